package ru.welvatec.preloan.bki.adapter.parse;

import java.util.List;

import javax.ejb.Local;

/**
 * The bureaus' answers left as files in a folder (the folder of the bureau's record of glossary
 * ParseBKI), brought into the base.
 */
@Local
public interface BKIParse {

	/** The answers of the NBKI bureau in the folder (its files *.txt). */
	List<BKIAnswerFile> parseNBKIResponses(String path);

	/** The answers of the OKB bureau in the folder (its files *.txt). */
	List<BKIAnswerFile> parseOKBResponses(String path);

	/**
	 * Records each answer as a document BKIResponse (BKI, ClientId, Records, Result; FINISHED) under the
	 * client it is about (found by INN, or by passport series and number), and moves its file into the
	 * folder's subfolder done; an answer whose client is not found is left in its place. Returns how many
	 * were recorded.
	 */
	int writeToBase(List<BKIAnswerFile> answers, String bkiCode);
}
