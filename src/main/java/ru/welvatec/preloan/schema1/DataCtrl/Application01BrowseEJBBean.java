/*
 * Builds the rows of the lists on a loan application's card from the stored documents. Each list
 * reads the live children of a document by type through children, copies fields into a row object
 * and, for dictionary and document references, looks up display names through the glossary and
 * utility beans. A field the type lacks or did not fetch becomes null instead of failing, through
 * string and the isValidFieldCode guards. The bean is stateless: the injected controllers are its
 * only state, and the methods need no order of calls.
 */
package ru.welvatec.preloan.schema1.DataCtrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.TemporalEntity.AccountReservationItem;
import ru.welvatec.preloan.schema1.TemporalEntity.BkiItem01;
import ru.welvatec.preloan.schema1.TemporalEntity.ElcItem;
import ru.welvatec.preloan.schema1.TemporalEntity.PhonesItem01;
import ru.welvatec.preloan.schema1.TemporalEntity.CheckBankruptItem;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.CheckItem;
import ru.welvatec.web.preloan.TemporalEntity.JudicalAppCreditItem;

@Stateless(name = "Application01BrowseEJB")
public class Application01BrowseEJBBean implements Application01BrowseEJB {

	/** The types of the checks of an application. */
	static final String[] CHECK_TYPES = { "CheckBKI", PreloanConfig.DOC_CODE_CHECK_SB, PreloanConfig.DOC_CODE_CHECK_LEGAL,
			PreloanConfig.DOC_CODE_CHECK_RISKS, "CheckCronos", "CheckCKKI" };

	/**
	 * The four beans below are injected by the container and are the only state the methods share.
	 */
	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private Utility ejbUtility;

	/**
	 * Children of the type under the parent, not DELETED, with all fields read. The result is an
	 * empty list when the type is not installed or the parent has no id, so each list method copes
	 * with both without a check of its own.
	 */
	private List<PbDocument> children(String type, Long parentId) {
		if (ejbDocType.findOrNull(type) == null || parentId == null)
			return new ArrayList<>();
		return ejbDoc.find(type).where().parent().eq(parentId).and().state().ne("DELETED").readAllFields().getAll();
	}

	/**
	 * Null when the type has no such field or the query did not fetch it, so a row never fails on
	 * a type lacking a field.
	 */
	private static String string(PbDocument d, String field) {
		return d.isValidFieldCode(field) && d.isFieldFetched(field) ? d.obtainStringField(field) : null;
	}

	@Override
	public List<ElcItem> listElc(PbDocument application) {
		List<ElcItem> ret = new ArrayList<>();
		for (PbDocument d : children(PreloanConfig.DOC_CODE_ELC, application.getId())) {
			ElcItem item = new ElcItem();
			item.setId(d.getId());
			item.setDoc(d);
			item.setDat(d.getDat());
			item.setStateName(d.getState().getVisibleValue());
			// A vote with no Decision yet shows null; otherwise the visible name of the glossary
			// record, not its id.
			item.setDecision(d.isValidFieldCode("Decision") && d.obtainGlossary("Decision") != null
					? d.obtainGlossary("Decision").getVisibleValue() : null);
			item.setComment(string(d, "Comment"));
			ret.add(item);
		}
		return ret;
	}

	@Override
	public List<CheckItem> listChecks(PbDocument application) {
		List<CheckItem> ret = new ArrayList<>();
		// Rows come grouped by type in CHECK_TYPES order, CheckBKI first, each group in the order
		// the query returns. A type this installation lacks adds nothing.
		for (String type : CHECK_TYPES)
			for (PbDocument d : children(type, application.getId())) {
				CheckItem item = new CheckItem();
				item.setId(d.getId());
				item.setDoc(d);
				item.setTypD(d.getTypD());
				item.setStateId(d.getStateId());
				item.setTypeName(d.getType().getVisibleValue());
				item.setStateName(d.getState().getVisibleValue());
				item.setDat(d.getDat());
				// Responsible holds a user id, turned into a user name here; null when the type
				// lacks the field or it is unset.
				Long responsible = d.isValidFieldCode("Responsible") ? d.obtainDictField("Responsible") : null;
				item.setResponsibleName(responsible == null ? null : ejbUtility.obtainUserName(responsible));
				item.setResult(string(d, "Result"));
				ret.add(item);
			}
		return ret;
	}

	@Override
	public List<PhonesItem01> listPhoneCalls(PbDocument check) {
		List<PhonesItem01> ret = new ArrayList<>();
		for (PbDocument d : children("PhoneCall", check.getId())) {
			PhonesItem01 item = new PhonesItem01();
			item.setId(d.getId());
			item.setDat(d.getDat());
			item.setPhone(string(d, "Phone"));
			item.setResult(string(d, "Result"));
			// The user stays a raw id here, unlike listChecks, which turns it into a name.
			item.setUserId(d.isValidFieldCode("UserId") ? d.obtainDictField("UserId") : null);
			item.setComment(string(d, "Comment"));
			ret.add(item);
		}
		return ret;
	}

	@Override
	public List<ItemParent> listBKIResponses(PbDocument doc) {
		List<ItemParent> ret = new ArrayList<>();
		List<PbDocument> responses = new ArrayList<>();
		// For an application, individual or legal, the answers sit two levels down (application,
		// then CheckBKI, then BKIResponse) and become BkiItem04 rows. For any other document they
		// are its direct children and become BkiItem01 rows. Both go through the same fill, since
		// BkiItem01 extends BkiItem04.
		if (PreloanConfig.DOC_CODE_APPLICATION.equals(doc.getType().getCode())
				|| PreloanConfig.DOC_CODE_APPLICATION_JUDICAL.equals(doc.getType().getCode())) {
			for (PbDocument check : children("CheckBKI", doc.getId()))
				responses.addAll(children("BKIResponse", check.getId()));
			for (PbDocument r : responses)
				ret.add(fill(new BkiItem04(), r));
		} else {
			for (PbDocument r : children("BKIResponse", doc.getId()))
				ret.add(fill(new BkiItem01(), r));
		}
		return ret;
	}

	@Override
	public List<ItemParent> listCheckBankrupt(PbDocument client) {
		List<ItemParent> ret = new ArrayList<>();
		for (PbDocument d : children("BankruptcyCheck", client.getId())) {
			CheckBankruptItem item = new CheckBankruptItem();
			item.setId(d.getId());
			item.setDat(d.getDat());
			item.setStateName(d.getState().getVisibleValue());
			// Null, not false, when the type has no IsBankrupt field.
			item.setIsBankrupt(d.isValidFieldCode("IsBankrupt") ? d.obtainLogicalField("IsBankrupt") : null);
			item.setResult(string(d, "Result"));
			ret.add(item);
		}
		return ret;
	}

	/**
	 * BKI is a glossary id named as of the response's date; ClientId is a document whose FIO is
	 * shown. BKI, ClientId and Result are read without the isValidFieldCode guard that
	 * IdMultiMedia gets.
	 */
	private ItemParent fill(BkiItem04 item, PbDocument r) {
		Long bki = r.obtainDictField("BKI");
		String bkiName = bki == null ? null : ejbGloss.find(bki, r.getDat()).getVisibleValue();
		Long clientId = r.obtainPbDocIdField("ClientId");
		String fio = clientId == null ? null : ejbUtility.obtainFIO(ejbDoc.find(clientId));
		Long mm = r.isValidFieldCode("IdMultiMedia") ? r.obtainMultiMediaIdField("IdMultiMedia") : null;
		item.setId(r.getId());
		item.setBkiName(bkiName);
		item.setFio(fio);
		item.setDat(r.getDat());
		item.setStateName(r.getState().getVisibleValue());
		item.setIdMultiMedia(mm);
		item.setResult(r.obtainStringField("Result"));
		return item;
	}

	@Override
	public List<JudicalAppCreditItem> listJudicalAppCredits(PbDocument application) {
		List<JudicalAppCreditItem> ret = new ArrayList<>();
		// When this record is missing, the borrower test below never matches, so every connector
		// counts as a guarantor.
		Glossary borrower = ejbGloss.findOrNull("ZAYAVSTAT", "0Zaem");
		for (PbDocument credit : children("PrelCredit04", application.getId())) {
			JudicalAppCreditItem item = new JudicalAppCreditItem();
			item.setId(credit.getId());
			item.setDoc(credit);
			item.setOrderNumber(string(credit, "OrderNumber"));
			item.setSumLoan(credit.isValidFieldCode("SumLoan") ? credit.obtainMoneyField("SumLoan") : null);
			item.setTermLoan(credit.isValidFieldCode("TermLoan") ? credit.obtainIntgrField("TermLoan") : null);
			item.setPrcStav(credit.isValidFieldCode("PrcStav") ? credit.obtainFltField("PrcStav") : null);
			Long cur = credit.isValidFieldCode("Currency") ? credit.obtainDictField("Currency") : null;
			// Currency is shown as the glossary record's code, as of the credit's date.
			item.setCurrency(cur == null ? null : ejbGloss.find(cur, credit.getDat()).getCode());
			// Connectors under the application whose IdCredit points at this credit, not DELETED.
			for (PbDocument conn : ejbDoc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().parent()
					.eq(application.getId()).and().field("IdCredit").eq(credit.getId()).and().state().ne("DELETED")
					.readAllFields().getAll()) {
				// A legal client in IdClientJudical is taken when the field exists and is set;
				// otherwise the individual in IdClient.
				Long client = conn.isValidFieldCode("IdClientJudical") && conn.obtainFieldValue("IdClientJudical") != null
						? conn.obtainPbDocIdField("IdClientJudical") : conn.obtainPbDocIdField("IdClient");
				// A connector whose Status equals the borrower record gives the main client. If
				// several do, the last one read wins. Every other connector adds its client id to
				// the guarantors, and that id may be null.
				if (borrower != null && borrower.getId().equals(conn.obtainDictField("Status"))) {
					item.setMainClientConnId(conn.getId());
					item.setMainClientName(client == null ? null : ejbUtility.obtainFIO(client));
				} else {
					item.getGuarantorIds().add(client);
				}
			}
			ret.add(item);
		}
		return ret;
	}

	@Override
	public List<AccountReservationItem> findAccountReservationsByFilter(ApplcationSearchParameters01 p) {
		List<AccountReservationItem> ret = new ArrayList<>();
		// An installation without this type gets an empty list instead of an error.
		PbDocumentType type = ejbDocType.findOrNull("PrelAccountReservation");
		if (type == null)
			return ret;
		FindDocParsAnd q = ejbDoc.find(type.getCode()).where().state().ne("DELETED");
		// Both bounds are optional and inclusive by whole days. With dat and dat2 both set to day
		// D, the query runs from D's minimum to its maximum time, so it keeps all of day D. With
		// neither set, every reservation that is not DELETED is returned. Copies of the dates are
		// passed, so the filter's own values are never handed to PbUtils.
		if (p.getDat() != null)
			q = q.and().date().ge(PbUtils.setMinTime(new Date(p.getDat().getTime())));
		if (p.getDat2() != null)
			q = q.and().date().le(PbUtils.setMaxTime(new Date(p.getDat2().getTime())));
		for (PbDocument d : q.readAllFields().getAll()) {
			AccountReservationItem item = new AccountReservationItem();
			item.setId(d.getId());
			item.setDoc(d);
			item.setDat(d.getDat());
			item.setStateName(d.getState().getVisibleValue());
			Long clientId = d.isValidFieldCode("ClientId") ? d.obtainPbDocIdField("ClientId") : null;
			// ClientId is a document id; the client document is read to get its FIO.
			item.setClientFIO(clientId == null ? null : ejbUtility.obtainFIO(ejbDoc.find(clientId)));
			item.setAccountNumber(string(d, "AccountNumber"));
			Long cur = d.isValidFieldCode("Currency") ? d.obtainDictField("Currency") : null;
			item.setCurrency(cur == null ? null : ejbGloss.find(cur, d.getDat()).getCode());
			ret.add(item);
		}
		return ret;
	}
}
