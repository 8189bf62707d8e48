/*
 * Downloads the SWIFT directory from the address in general option SwiftDictionaryUrl and stores
 * every row that has a well-formed BIC in glossary SWIFT with its Country field. The downloaded
 * file is deleted whether the load succeeds or fails.
 */
package ru.welvatec.swift;

import java.io.File;
import java.util.Collections;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;

@Stateless
public class SwiftLibraryBean implements SwiftLibrary {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public int updateSwiftDictionary() {
		File file = DictionaryLoad.download(DictionaryLoad.address(ejbGloss, "SwiftDictionaryUrl"));
		try {
			int count = 0;
			for (String[] row : DictionaryLoad.rows(file)) {
				String bic = DictionaryLoad.part(row, 0);
				// A BIC must be 8 or 11 characters: "ABCDEF12" and "ABCDEF12XYZ" pass, while
				// lower-case or 10-character codes are skipped.
				if (bic == null || !bic.matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?"))
					continue;
				DictionaryLoad.store(ejbGloss, ejbGlossList, "SWIFT", bic, DictionaryLoad.part(row, 1),
						Collections.<String, Object>singletonMap("Country", DictionaryLoad.part(row, 2)), null);
				count++;
			}
			if (count == 0)
				throw new BusinessLogicException("В загруженном справочнике нет кодов SWIFT");
			return count;
		} finally {
			file.delete();
		}
	}
}
