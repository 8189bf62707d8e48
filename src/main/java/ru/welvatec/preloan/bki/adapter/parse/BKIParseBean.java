/*
 * Finds a credit bureau's answer files in a folder and records each one as a finished BKIResponse
 * document under the client it concerns. read collects the folder's .txt files and loads each into
 * a BKIAnswerFile, and both parse methods use it unchanged. writeToBase looks up the bureau's
 * glossary id once, then for each answer finds the client, records the document, and moves the
 * file into a done subfolder next to it.
 */
package ru.welvatec.preloan.bki.adapter.parse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.preloan.PreloanConfig;

@Stateless
public class BKIParseBean implements BKIParse {

	private static final Logger LOG = Logger.getLogger(BKIParseBean.class.getName());

	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private GlossaryController ejbGloss;

	/**
	 * The .txt check ignores case, so "A.TXT" is included. listFiles returns null when the path is
	 * not a readable folder, which gives "no folder". One unreadable file makes BKIAnswerFile
	 * throw, so no list is returned at all.
	 */
	private static List<BKIAnswerFile> read(String path) {
		if (path == null)
			throw new BusinessLogicException("Не задана папка ответов бюро");
		File[] files = new File(path).listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".txt"));
		if (files == null)
			throw new BusinessLogicException("Нет папки %s", path);
		// File sorts by path name, so answers are handled in name order, e.g. a.txt before b.txt.
		Arrays.sort(files);
		List<BKIAnswerFile> ret = new ArrayList<>();
		for (File f : files)
			ret.add(new BKIAnswerFile(f));
		return ret;
	}

	@Override
	public List<BKIAnswerFile> parseNBKIResponses(String path) {
		return read(path);
	}

	@Override
	public List<BKIAnswerFile> parseOKBResponses(String path) {
		return read(path);
	}

	/**
	 * The INN is tried against legal entities first, then against clients. If neither matches, or
	 * there is no inn, the passport number is tried. DELETED documents never match. The result is
	 * null when there is no docNumber or no match.
	 */
	private PbDocument findClient(BKIAnswerFile a) {
		String inn = a.getAnswer().getProperty("inn");
		if (inn != null) {
			PbDocument c = ejbDoc.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).where().field("INN").eq(inn).and().state().ne("DELETED").getFirst();
			if (c == null)
				c = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().field("INN").eq(inn).and().state().ne("DELETED").getFirst();
			if (c != null)
				return c;
		}
		String number = a.getAnswer().getProperty("docNumber");
		if (number == null)
			return null;
		FindDocParsAnd q = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().field("PassportNumber").eq(number).and().state().ne("DELETED");
		String series = a.getAnswer().getProperty("docSeries");
		// The series only narrows the search when it is present. An answer with just docNumber
		// takes the first client with that number.
		if (series != null)
			q = q.and().field("PassportSeries").eq(series);
		return q.getFirst();
	}

	@Override
	public int writeToBase(List<BKIAnswerFile> answers, String bkiCode) {
		Long bkiId = ejbGloss.find("BKI", bkiCode).getId();
		int done = 0;
		for (BKIAnswerFile a : answers) {
			PbDocument client = findClient(a);
			if (client == null) {
				LOG.warning("Ответ бюро " + a.getFile().getName() + ": клиент не найден");
				continue;
			}
			Map<String, Object> values = new HashMap<>();
			values.put("BKI", bkiId);
			values.put("ClientId", client.getId());
			values.put("Records", a.obtainRecords());
			values.put("Result", a.obtainResultText());
			// The response is initiated under the client, dated with the server date, and moved
			// straight to FINISHED.
			ejbWorkFlow.moveStateAutomat(ejbDoc.initiate("BKIResponse", client.getId(), values, PbSystemData.getServerDate()), "FINISHED",
					null);
			File done2 = new File(a.getFile().getParentFile(), "done");
			done2.mkdirs();
			// A failed rename is only logged. The answer still counts as recorded, and its file
			// stays where the next read will find it.
			if (!a.getFile().renameTo(new File(done2, a.getFile().getName())))
				LOG.warning("Файл " + a.getFile().getName() + " не перенесен в папку done");
			done++;
		}
		return done;
	}
}
