/*
 * Loads the budget classification codes of every file in a folder into glossary KBK, in file-name
 * order. The glossary is marked updated only when at least one code was stored.
 */
package ru.welvatec.kbk;

import java.io.File;
import java.util.Arrays;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;

@Stateless
public class KbkControllerBean implements KbkController {

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public void update(File dir) {
		File[] files = dir.listFiles(File::isFile);
		if (files == null || files.length == 0)
			throw new BusinessLogicException("В папке %s нет файлов", dir.getPath());
		Arrays.sort(files);
		int count = 0;
		for (File f : files)
			for (String[] row : DictionaryLoad.rows(f)) {
				String code = DictionaryLoad.part(row, 0);
				// Spaces inside a code are dropped before the check, so "182 1 01 02010 01 1000
				// 110" is stored as the 20 digits 18210102010011000110. Headers and codes of other
				// lengths are skipped.
				if (code == null || !code.replace(" ", "").matches("\\d{20}"))
					continue;
				DictionaryLoad.store(ejbGloss, ejbGlossList, "KBK", code.replace(" ", ""), DictionaryLoad.part(row, 1), null, null);
				count++;
			}
		if (count == 0)
			throw new BusinessLogicException("В файлах папки %s нет кодов бюджетной классификации", dir.getPath());
		DictionaryLoad.markUpdated(ejbGloss, ejbGlossList, "Kbk");
	}
}
