package ru.welvatec.preloan.schema1.DataCtrl;

import java.util.List;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.preloan.TemporalEntity.AccountReservationItem;
import ru.welvatec.preloan.schema1.TemporalEntity.ElcItem;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;

/**
 * The lists shown on a loan application: its committee (ELC) documents, its checks, the phone calls
 * of a check, the answers of the credit bureaus, and the account reservations.
 */
@Local
public interface Application01BrowseEJB {

	List<ElcItem> listElc(PbDocument application);

	List<CheckItem> listChecks(PbDocument application);

	List<PhonesItem01> listPhoneCalls(PbDocument check);

	/** The answers of the credit bureaus under the document (a check or an application), as BkiItem01/BkiItem04 rows. */
	List<ItemParent> listBKIResponses(PbDocument doc);

	/** The client's checks in the register of bankruptcy information (BankruptcyCheck children), as CheckBankruptItem rows. */
	List<ItemParent> listCheckBankrupt(PbDocument client);

	/** The credits (PrelCredit04) of a legal entity's application with their borrowers and guarantors. */
	List<JudicalAppCreditItem> listJudicalAppCredits(PbDocument application);

	List<AccountReservationItem> findAccountReservationsByFilter(ApplcationSearchParameters01 params);
}
