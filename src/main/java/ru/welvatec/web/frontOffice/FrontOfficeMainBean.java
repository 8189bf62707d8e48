/*
 * Answers the front office's queries over the document store. Each search builds a query with
 * ejbDoc.find, narrows it with exact field conditions, then filters or enriches the rows in memory
 * before wrapping each in a result item. Person names are matched in memory; applications are
 * reached through their client connectors; deposits are combined with their currency parts and
 * balances from SavingsGeneralLogic. The FIN_TRANS table maps each kind of cash transaction to its
 * document type, both for listing planned ones and for counting overdue ones.
 */
package ru.welvatec.web.frontOffice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.xml.findSaldos.FindSaldosSaldo;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.expiredPassport.ExpiredPassportController;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogicBean;
import ru.welvatec.GlossaryController;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchParameters;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchResult;
import ru.welvatec.web.frontOffice.clients.temporalEntity.ClientSearchResultItem;
import ru.welvatec.web.frontOffice.clients.temporalEntity.JudicalEntitySearchResultItem;
import ru.welvatec.web.frontOffice.collection.temporalEntity.DebtSearchResultItem;
import ru.welvatec.web.frontOffice.preloan.temporalEntity.LoanAppSearchResultItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingCurrencySearchResultItem;
import ru.welvatec.web.frontOffice.savings.temporalEntity.SavingSearchResultItem;
import ru.welvatec.web.frontOffice.temporalEntity.FinTransItem;

@Stateless(name = "FrontOfficeMain")
public class FrontOfficeMainBean implements FrontOfficeMain {

	/** The financial transactions: kind, document type and what the cashier sees. */
	static final String[][] FIN_TRANS = { { "ADD", "FinTransAdd", "Взнос наличными" },
			{ "WITHDRAW", "FinTransWithdraw", "Выдача наличных" }, { "MOVE", "FinTransMove", "Перевод между счетами" },
			{ "MOVEOUT", "FinTransMoveOut", "Перевод в другой банк" } };

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private ExpiredPassportController ejbExpiredPassport;

	@EJB
	private CollectionGeneralLogic ejbCollection;

	@EJB
	private SavingsGeneralLogic ejbSavings;

	/**
	 * An unset criterion matches anything. Otherwise both sides are trimmed and compared ignoring
	 * case, so " abc" matches "ABC", while a missing field never matches a given value.
	 */
	private static boolean sameText(String wanted, Object value) {
		return wanted == null || value != null && wanted.trim().equalsIgnoreCase(value.toString().trim());
	}

	@Override
	public ClientSearchResult findClients(ClientSearchParameters params) {
		ClientSearchResult ret = new ClientSearchResult();
		// Deleted persons are excluded by the query itself.
		FindDocParsAnd find = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().state().ne("DELETED");
		if (params != null) {
			if (params.getPassportSeries() != null)
				find = find.and().field("PassportSeries").eq(params.getPassportSeries());
			if (params.getPassportNumber() != null)
				find = find.and().field("PassportNumber").eq(params.getPassportNumber());
			if (params.getPassportType() != null)
				find = find.and().field("DocTypemain").eq(params.getPassportType());
			if (params.getBirthDate() != null)
				find = find.and().field("BirthDate").eq(new java.sql.Date(PbUtils.setMinTime(params.getBirthDate()).getTime()));
			if (params.getPhoneNumber() != null)
				find = find.and().field("Phone").eq(params.getPhoneNumber());
		}
		// Names are matched here in memory rather than in the query, so case and surrounding
		// spaces don't matter. With no other criterion, every non-deleted person is read with all
		// fields first.
		for (PbDocument client : find.readAllFields().getAll()) {
			if (params == null || sameText(params.getFamilyName(), client.obtainFieldValue("FamilyName"))
					&& sameText(params.getGivenName(), client.obtainFieldValue("GivenName"))
					&& sameText(params.getPatronic(), client.obtainFieldValue("Patronic")))
				ret.getItems().add(new ClientSearchResultItem(client));
		}
		return ret;
	}

	/**
	 * A null text matches. Otherwise the text must occur, ignoring case, in at least one listed
	 * field that the document's type has; fields the type lacks are skipped. Unlike sameText,
	 * nothing is trimmed.
	 */
	private static boolean contains(String wanted, PbDocument doc, String... fields) {
		if (wanted == null)
			return true;
		for (String f : fields) {
			Object value = doc.isValidFieldCode(f) ? doc.obtainFieldValue(f) : null;
			if (value != null && value.toString().toLowerCase().contains(wanted.toLowerCase()))
				return true;
		}
		return false;
	}

	@Override
	public ClientSearchResult findClients(JudicalEntitySearchParameters01 params) {
		ClientSearchResult ret = new ClientSearchResult();
		FindDocParsAnd find = ejbDoc.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).where().state().ne("DELETED");
		if (params != null) {
			if (params.getInn() != null)
				find = find.and().field("INN").eq(params.getInn());
			if (params.getOgrn() != null)
				find = find.and().field("OGRN").eq(params.getOgrn());
			if (params.getKpp() != null)
				find = find.and().field("KPP").eq(params.getKpp());
		}
		for (PbDocument entity : find.readAllFields().getAll())
			if (params == null || contains(params.getName(), entity, "Name", "NameShort", "NameFull"))
				ret.getJudicalItems().add(new JudicalEntitySearchResultItem(entity));
		return ret;
	}

	@Override
	public String[] validateExpiredPassport(String series, String number) {
		String[] err = new String[2];
		// Without a number both slots stay null and the series alone is never looked up.
		if (PbUtils.isStringEmpty(number))
			return err;
		if (ejbExpiredPassport.isExpired(series, number)) {
			err[0] = "Недействительный паспорт";
			// With no series, the message names the number alone, without a leading space.
			err[1] = "Паспорт " + (series == null ? "" : series + " ") + number + " есть в списке недействительных паспортов";
		}
		return err;
	}

	@Override
	public List<LoanAppSearchResultItem> findLoanApps(PbDocument client) {
		Map<Long, LoanAppSearchResultItem> apps = new LinkedHashMap<Long, LoanAppSearchResultItem>();
		// When this document type is not defined, an empty list is returned without querying.
		if (ejbDocType.findOrNull(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR) == null)
			return new ArrayList<LoanAppSearchResultItem>();
		for (PbDocument connector : ejbDoc.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR).where().state().ne("DELETED")
				.and().field("IdClient").eq(client.getId()).getAll()) {
			// Connectors without a parent are skipped. An application tied to the client by
			// several connectors appears once, in the order first met.
			if (connector.getParentId() == null || apps.containsKey(connector.getParentId()))
				continue;
			// The application is read without an access check, then kept only if it is not DELETED
			// and the user has access to its state.
			PbDocument app = ejbDoc.findNoAccessCheck(connector.getParentId(), null);
			if (!"DELETED".equals(app.getState().getCode()) && ejbDocType.hasStateAccess(app.getStateId()))
				apps.put(app.getId(), new LoanAppSearchResultItem(app));
		}
		return new ArrayList<LoanAppSearchResultItem>(apps.values());
	}

	@Override
	public List<DebtSearchResultItem> findDebts(PbDocument client) {
		List<DebtSearchResultItem> ret = new ArrayList<DebtSearchResultItem>();
		// The list is exactly what CollectionGeneralLogic.findDebts returns for the client, in its
		// order.
		for (PbDocument debt : ejbCollection.findDebts(client, null, false))
			ret.add(new DebtSearchResultItem(debt));
		return ret;
	}

	@Override
	public List<SavingSearchResultItem> findSavings(PbDocument client) {
		List<SavingSearchResultItem> ret = new ArrayList<SavingSearchResultItem>();
		// When the deposit type is not defined, the empty list is returned without querying.
		if (ejbDocType.findOrNull(SavingsGeneralLogicBean.SAVING) == null)
			return ret;
		for (PbDocument saving : ejbDoc.find(SavingsGeneralLogicBean.SAVING).where().state().ne("DELETED").and()
				.field("SaverId").eq(client.getId()).readAllFields().getAll()) {
			SavingSearchResultItem item = new SavingSearchResultItem(saving,
					ejbSavings.findProduct((Long) saving.obtainFieldValue("Product")), (Date) saving.obtainFieldValue("DatEnd"));
			List<PbDocument> currencies = ejbSavings.findSavingCurrencies(saving);
			// A deposit still in CREATED gets no balance lookup, so its currency parts show a null
			// balance.
			Map<Long, FindSaldosSaldo> saldos = "CREATED".equals(saving.getState().getCode())
					? new LinkedHashMap<Long, FindSaldosSaldo>() : ejbSavings.obtainSavingSaldos(currencies);
			for (PbDocument cur : currencies) {
				// The currency is resolved from the glossary as of the server date.
				Glossary currency = ejbGloss.find((Long) cur.obtainFieldValue("Currency"), PbSystemData.getServerDate());
				// A part missing from the balances map gets a null balance, not zero.
				BigDecimal saldo = saldos.containsKey(cur.getId()) ? ejbSavings.obtainSaldo(saldos.get(cur.getId())) : null;
				item.getSavingCurrencyList()
						.add(new SavingCurrencySearchResultItem(cur, currency, saldo, (BigDecimal) cur.obtainFieldValue("Rate")));
			}
			ret.add(item);
		}
		return ret;
	}

	/**
	 * Looks up the FIN_TRANS row by kind: column 0 is the kind, column 1 the document type code,
	 * column 2 the label put on each FinTransItem. An unknown kind throws, which ends
	 * findAllPlanFinTrans for the whole array rather than skipping that kind.
	 */
	private static String[] finTrans(String kind) {
		for (String[] ft : FIN_TRANS)
			if (ft[0].equals(kind))
				return ft;
		throw new BusinessLogicException("Неизвестный вид операции %s", kind);
	}

	@Override
	public List<FinTransItem> findAllPlanFinTrans(String[] types) {
		List<FinTransItem> ret = new ArrayList<FinTransItem>();
		for (String kind : types) {
			String[] ft = finTrans(kind);
			// A kind whose document type is not defined is skipped without error.
			if (ejbDocType.findOrNull(ft[1]) == null)
				continue;
			for (PbDocument doc : ejbDoc.find(ft[1]).where().state().eq("PLAN").readAllFields().getAll())
				ret.add(new FinTransItem(doc, ft[2]));
		}
		return ret;
	}

	@Override
	public void checkFinTransDocs() {
		int left = 0;
		for (String[] ft : FIN_TRANS) {
			if (ejbDocType.findOrNull(ft[1]) == null)
				continue;
			// Counts documents still in PLAN whose date is before the server date, so a
			// transaction planned for today does not count.
			left += ejbDoc.find(ft[1]).where().state().eq("PLAN").and().date().lt(PbSystemData.getServerDate()).count();
		}
		// The message carries the total over all kinds: 2 deposits and 1 withdrawal left give 3.
		if (left > 0)
			throw new BusinessLogicException("Не исполнены операции прошлых дней: %s", left);
	}
}
