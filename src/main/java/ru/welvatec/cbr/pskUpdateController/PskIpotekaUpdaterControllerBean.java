/*
 * Loads mortgage PSK values into glossary PSKIpoteka through PskFile.load, either from every
 * regular file of a folder in sorted name order or from one downloaded file that is removed
 * afterwards.
 */
package ru.welvatec.cbr.pskUpdateController;

import java.io.File;
import java.util.Arrays;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.service.DictionaryLoad;

@Stateless
public class PskIpotekaUpdaterControllerBean implements PskIpotekaUpdaterController {

	static final String DICT = "PSKIpoteka";

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private GlossaryListController ejbGlossList;

	@Override
	public void update(File dir) {
		File[] files = dir.listFiles(File::isFile);
		// listFiles returns null when the path is not a directory or cannot be read; both cases,
		// like an empty folder, raise the error.
		if (files == null || files.length == 0)
			throw new BusinessLogicException("В папке %s нет файлов", dir.getPath());
		Arrays.sort(files);
		// A file without values throws from PskFile.load and stops the loop.
		for (File f : files)
			PskFile.load(f, DICT, ejbGloss, ejbGlossList);
	}

	@Override
	public void update() {
		File file = DictionaryLoad.download(DictionaryLoad.address(ejbGloss, "PskIpotekaUrl"));
		try {
			PskFile.load(file, DICT, ejbGloss, ejbGlossList);
		} finally {
			// The temporary download is removed even when loading throws.
			file.delete();
		}
	}
}
