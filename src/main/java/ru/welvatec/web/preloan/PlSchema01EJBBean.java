/*
 * Answers the loan application screens from stored documents. findByFilter narrows the application
 * query by dates, year, number and state. It then drops rows whose state the chosen role does not
 * answer for and rows whose main applicant fails the personal criteria, and builds each remaining
 * row through item. findSimilar and findAllChecks run their own queries, and
 * filterApplicationResponsible trims a caller's user list in place. The bean keeps no state of its
 * own.
 */
package ru.welvatec.web.preloan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.faces.model.SelectItem;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.findDoc.FindDocParsAnd;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.preloan.TemporalEntity.ApplcationSearchParameters01;
import ru.welvatec.web.preloan.TemporalEntity.Application01;

@Stateless(name = "PlSchema01EJB")
public class PlSchema01EJBBean implements PlSchema01EJB {

	/**
	 * These are the check document types scanned by findAllChecks; a type that findOrNull cannot
	 * find is skipped rather than queried.
	 */
	static final String[] CHECK_TYPES = { "CheckBKI", PreloanConfig.DOC_CODE_CHECK_SB, PreloanConfig.DOC_CODE_CHECK_LEGAL,
			PreloanConfig.DOC_CODE_CHECK_RISKS };

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private preloanGeneralLogic ejbLogic;

	@EJB
	private Utility ejbUtility;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@Override
	public List<Application01> findByFilter(ApplcationSearchParameters01 p) {
		List<Application01> ret = new ArrayList<>();
		// Nothing is searched until doSearch is TRUE; a null or FALSE flag, or a null filter,
		// gives an empty list.
		if (p == null || !Boolean.TRUE.equals(p.getDoSearch()))
			return ret;
		String type = Boolean.TRUE.equals(p.getIsAppJudical()) ? PreloanConfig.DOC_CODE_APPLICATION_JUDICAL
				: PreloanConfig.DOC_CODE_APPLICATION;
		FindDocParsAnd q = ejbDoc.find(type).where().state().ne("DELETED");
		// The day bounds apply only with dateImportant TRUE, and either may be null alone. dat
		// goes through setMinTime and dat2 through setMaxTime, on copies, so the filter's own Date
		// objects are not the ones passed in.
		if (Boolean.TRUE.equals(p.getDateImportant())) {
			if (p.getDat() != null)
				q = q.and().date().ge(PbUtils.setMinTime(new Date(p.getDat().getTime())));
			if (p.getDat2() != null)
				q = q.and().date().le(PbUtils.setMaxTime(new Date(p.getDat2().getTime())));
		}
		// The year filter is independent of dateImportant and adds to any day bounds. For year Y
		// it spans from midnight of 1 January of Y to one millisecond before midnight of 1 January
		// of Y+1.
		if (p.getYear() != null)
			q = q.and().date().between(yearStart(p.getYear()), PbUtils.addMiliSeconds(yearStart(p.getYear() + 1), -1));
		if (p.getNomer() != null)
			q = q.and().field("Nomer").eq(p.getNomer());
		if (p.getIdState() != null)
			q = q.and().state().eq(ejbDocType.findState(p.getIdState()).getCode());
		Set<String> roleStates = null;
		// Role filtering happens after the query, against the state codes the role answers for. An
		// id of 0 becomes the empty role code, so only states whose responsible role is the empty
		// string pass.
		if (p.getIdResponsibleRole() != null)
			roleStates = obtainStatesByResponsibleRole(type,
					p.getIdResponsibleRole() == 0L ? "" : ejbGloss.find(p.getIdResponsibleRole()).getCode());
		for (PbDocument app : q.readAllFields().getAll()) {
			if (roleStates != null && !roleStates.contains(app.getState().getCode()))
				continue;
			PbDocument client = ejbLogic.obtainApplicant(app, false, true);
			// An application without an applicant still passes when none of the personal criteria
			// is set.
			if (!matches(client, p))
				continue;
			ret.add(item(app, client));
		}
		return ret;
	}

	/**
	 * Calendar.clear resets every field, including the hour and millisecond, so the result is
	 * exactly midnight at the start of the year in the default time zone.
	 */
	private static Date yearStart(int year) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, java.util.Calendar.JANUARY, 1);
		return c.getTime();
	}

	/**
	 * A null criterion matches anything; a set one fails when there is no client, no such field or
	 * no value. Strings compare trimmed and case-insensitive, so ' ab ' matches 'AB'.
	 */
	private static boolean same(PbDocument client, String field, Object wanted) {
		if (wanted == null)
			return true;
		if (client == null || !client.isValidFieldCode(field) || client.obtainFieldValue(field) == null)
			return false;
		Object v = client.obtainFieldValue(field);
		if (wanted instanceof String)
			return ((String) wanted).trim().equalsIgnoreCase(v.toString().trim());
		if (wanted instanceof Date && v instanceof Date)
			return PbUtils.setMinTime(new Date(((Date) wanted).getTime())).equals(PbUtils.setMinTime(new Date(((Date) v).getTime())));
		// Other types need plain equals, so a Long criterion never matches an Integer value.
		return wanted.equals(v);
	}

	private static boolean matches(PbDocument client, ApplcationSearchParameters01 p) {
		return same(client, "FamilyName", p.getFamilyName()) && same(client, "GivenName", p.getGivenName())
				&& same(client, "Patronic", p.getPatronic()) && same(client, "BirthDate", p.getBirthDate())
				&& same(client, "PassportSeries", p.getPassportSeries()) && same(client, "PassportNumber", p.getPassportNumber());
	}

	/**
	 * Each optional field is read only if the document type defines it, and is null otherwise, so
	 * applications of any type fit one row class.
	 */
	private Application01 item(PbDocument app, PbDocument client) {
		Application01 item = new Application01();
		item.setId(app.getId());
		item.setDoc(app);
		item.setDat(app.getDat());
		item.setNomer(app.isValidFieldCode("Nomer") ? app.obtainStringField("Nomer") : null);
		item.setStateCode(app.getState().getCode());
		item.setStateName(app.getState().getVisibleValue());
		item.setSumLoan(app.isValidFieldCode("SumLoan") ? app.obtainMoneyField("SumLoan") : null);
		item.setTermLoan(app.isValidFieldCode("TermLoan") ? app.obtainIntgrField("TermLoan") : null);
		Glossary product = app.isValidFieldCode("LoanProduct") ? app.obtainGlossary("LoanProduct") : null;
		item.setProductName(product == null ? null : product.getVisibleValue());
		Long responsible = ejbLogic.obtainResponsibleUserId(app);
		item.setResponsibleName(responsible == null ? null : ejbUtility.obtainUserName(responsible));
		// The two client flags are never null: they are false without a client, without the field,
		// or unless the field holds TRUE.
		if (client != null) {
			item.setClientFIO(ejbUtility.obtainFIO(client));
			item.setIsTerroristClient(client.isValidFieldCode("IsTerrorist") && Boolean.TRUE.equals(client.obtainLogicalField("IsTerrorist")));
			item.setIsSuspiciousClient(client.isValidFieldCode("IsSuspicious") && Boolean.TRUE.equals(client.obtainLogicalField("IsSuspicious")));
		} else {
			item.setIsTerroristClient(false);
			item.setIsSuspiciousClient(false);
		}
		return item;
	}

	@Override
	public List<Application01> findSimilar(PbDocument application) {
		List<Application01> ret = new ArrayList<>();
		PbDocument client = ejbLogic.obtainApplicant(application, false, true);
		if (client == null)
			return ret;
		// seen starts with the application itself, so it is never listed, and it keeps an
		// application met again under another type from appearing twice.
		Set<Long> seen = new HashSet<>();
		seen.add(application.getId());
		for (String type : ejbLogic.obtainAllApplicationTypeCodes())
			for (PbDocument app : ejbDoc.find(type).where().state().ne("DELETED").readAllFields().getAll()) {
				if (seen.contains(app.getId()))
					continue;
				PbDocument other = ejbLogic.obtainApplicant(app, false, true);
				// Only applications with their own applicant and a non-empty similarity result are
				// kept; the similarity is computed on the two applications, not their clients.
				if (other != null && !ejbLogic.obtainSimilarity(application, app).isEmpty()) {
					seen.add(app.getId());
					ret.add(item(app, other));
				}
			}
		return ret;
	}

	@Override
	public List<? extends TaskItem> findAllChecks() {
		List<TaskItem> ret = new ArrayList<>();
		Long user = ejbMainSingleton.obtainCurrentUserId();
		for (String type : CHECK_TYPES) {
			if (ejbDocType.findOrNull(type) == null)
				continue;
			// Only checks in state CREATED or PROCESSED count. A check shows when nobody is
			// responsible yet or when the current user is; with a null user, only unassigned ones
			// show.
			for (PbDocument check : ejbDoc.find(type).where().state().eq("CREATED", "PROCESSED").readAllFields().getAll()) {
				Long responsible = check.isValidFieldCode("Responsible") ? check.obtainDictField("Responsible") : null;
				if (responsible == null || responsible.equals(user))
					ret.add(new TaskItem(check.getId(), check.getDat()));
			}
		}
		return ret;
	}

	@Override
	public Set<String> obtainStatesByResponsibleRole(String typeCode, String roleCode) {
		Set<String> ret = new HashSet<>();
		// roleCode must not be null, since equals is called on it. A state whose responsible role
		// is null is never included.
		for (State s : ejbDocType.findAllStates(ejbDocType.find(typeCode).getId()))
			if (roleCode.equals(ejbLogic.obtainResponsibleRole(typeCode, s.getCode())))
				ret.add(s.getCode());
		return ret;
	}

	@Override
	public void filterApplicationResponsible(List items, Date dat, String roleCode, boolean includeHeads, boolean judical) {
		if (roleCode == null || roleCode.isEmpty())
			return;
		Set<String> allowed = new HashSet<>();
		// Each comma-separated code is trimmed. With judical, a code starting with PreLoan and
		// lacking Judical is rewritten, e.g. PreLoanManager becomes PreLoanJudicalManager, and
		// includeHeads also allows PreLoanJudicalManagerRUK.
		for (String code : roleCode.split(",")) {
			code = code.trim();
			String role = judical && code.startsWith("PreLoan") && !code.contains("Judical")
					? "PreLoanJudical" + code.substring("PreLoan".length()) : code;
			allowed.add(role);
			if (includeHeads)
				allowed.add(role + "RUK");
		}
		// Items are removed through the iterator, so the list must allow removal. A SelectItem's
		// value or a Glossary's id is taken as the user id; entries whose value is not a Long are
		// kept unchecked.
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			Object o = it.next();
			Object v = o instanceof SelectItem ? ((SelectItem) o).getValue() : o instanceof Glossary ? ((Glossary) o).getId() : o;
			if (!(v instanceof Long))
				continue;
			Glossary user = ejbGloss.find((Long) v, dat);
			Long position = user.obtainAddFieldValue("POSITION");
			// A user stays when any of their roles is allowed or their position's code is; users
			// and positions are read as of dat.
			if (Collections.disjoint(ejbMainSingleton.obtainUserRoles(user.getCode()), allowed)
					&& (position == null || !allowed.contains(ejbGloss.find(position, dat).getCode())))
				it.remove();
		}
	}

	@Override
	public String obtainRateTypeName(Glossary rateType) {
		return rateType == null ? "" : rateType.getVisibleValue();
	}
}
