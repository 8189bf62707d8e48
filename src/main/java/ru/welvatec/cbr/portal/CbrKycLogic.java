package ru.welvatec.cbr.portal;

import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.cbr.portal.items.RiskChangeFilter;
import ru.welvatec.cbr.portal.items.RiskChangeItem;

/**
 * The levels of risk of the clients given by the Bank of Russia (KYC): each level a client gets is
 * a document CbrRisk under it (fields RiskLevel, a record of glossary CBRRiskLevel, RiskDate and
 * MsgId); the levels the bank gives itself are documents BankRisk.
 */
@Local
public interface CbrKycLogic {

	/** The current level of each participant that has one, by the participant's id. */
	Map<Long, CbrRiskLevel> checkCbrRiskLevel(List<PbDocument> participants);

	/** The clients of the filter with their current level. */
	List<RiskChangeItem> obtainRiskChangeItems(RiskChangeFilter filter);

	/**
	 * Reads again the files of the message (lines "INN;level code") and gives the clients of those
	 * INNs the levels.
	 */
	void reSaveClientRiskData(PbDocument message);

	/** Deletes the levels of the clients that are deleted. */
	void removeDeletedCbrRiskDocsAsync();

	/** Deletes every level given by the Bank of Russia. */
	void deleteAllCbrRiskDocsAsync();

	/** Deletes every level the bank gave. */
	void deleteAllBankRiskDocsAsync();
}
