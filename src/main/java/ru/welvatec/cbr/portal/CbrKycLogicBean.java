/*
 * Reads and writes the risk levels the Bank of Russia gives clients, kept as CbrRisk documents
 * under each client with fields RiskLevel, RiskDate and MsgId. reSaveClientRiskData parses the
 * files of a portal message and adds a new ACTIVE level document for each client whose INN a line
 * names. risksByClient reads these documents back per client, newest first, so the first is the
 * current level and the second the previous one. checkCbrRiskLevel maps the current levels to
 * CbrRiskLevel, and obtainRiskChangeItems builds filtered rows of clients with both levels. Three
 * asynchronous methods move level documents to DELETED in bulk.
 */
package ru.welvatec.cbr.portal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.cbr.portal.items.RiskChangeFilter;
import ru.welvatec.cbr.portal.items.RiskChangeItem;
import ru.welvatec.clients.TemporalEntity.ClientActivityStatus;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.MultiMedia;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.general.Utility;

@Stateless
public class CbrKycLogicBean implements CbrKycLogic {

	/**
	 * Type of the level documents written by reSaveClientRiskData and read by risksByClient; each
	 * is a child of a client document.
	 */
	static final String CBR_RISK = "CbrRisk";
	static final String BANK_RISK = "BankRisk";
	/**
	 * Glossary whose record codes are matched against the second part of each portal file line.
	 */
	static final String LEVELS = "CBRRiskLevel";

	@EJB
	private GlossaryController ejbGloss;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;
	@EJB
	private Utility ejbUtility;

	/** The level documents of the clients, newest first, by client id. */
	private Map<Long, List<PbDocument>> risksByClient(Set<Long> clientIds) {
		// Returning before the query leaves clients with no level documents simply absent from the
		// map, and an empty id set costs no query.
		Map<Long, List<PbDocument>> ret = new HashMap<>();
		if (clientIds.isEmpty())
			return ret;
		ret.putAll(ejbDoc.find(CBR_RISK).where().state().ne("DELETED").and().parent().eq(clientIds)
				.readFields("RiskLevel", "RiskDate").getAllMapByParent());
		// The key is RiskDate with nulls first, then id, and the whole order is reversed: later
		// dates first, on equal dates the higher id first, undated documents last. With dates A
		// before B, documents (B, id 5), (B, id 9), (A, id 3), (no date, id 7) sort as ids 9, 5,
		// 3, 7.
		for (List<PbDocument> risks : ret.values())
			risks.sort(Comparator.comparing((PbDocument d) -> d.obtainDateField("RiskDate"),
					Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(PbDocument::getId).reversed());
		return ret;
	}

	@Override
	public Map<Long, CbrRiskLevel> checkCbrRiskLevel(List<PbDocument> participants) {
		Set<Long> ids = new HashSet<>();
		for (PbDocument participant : participants)
			ids.add(participant.getId());
		Map<Long, CbrRiskLevel> ret = new HashMap<>();
		for (Map.Entry<Long, List<PbDocument>> e : risksByClient(ids).entrySet()) {
			// Index 0 is the current level after the sort in risksByClient.
			Long levelId = e.getValue().get(0).obtainDictField("RiskLevel");
			// A missing RiskLevel, or a glossary code other than 0, 1 or 2, gives null and leaves
			// the client out of the result.
			CbrRiskLevel level = levelId == null ? null : CbrRiskLevel.obtainByCode(ejbGloss.find(levelId).getCode());
			if (level != null)
				ret.put(e.getKey(), level);
		}
		return ret;
	}

	private Glossary dict(PbDocument doc, String field) {
		// A document type without the field yields null rather than a read of a field it does not
		// have.
		Long id = doc.isValidFieldCode(field) ? doc.obtainDictField(field) : null;
		return id == null ? null : ejbGloss.find(id);
	}

	private static boolean inPeriod(Date date, Date from, Date to) {
		// Both bounds are inclusive and a null bound is open; a null date never matches, so with
		// from and to both equal to D, only D matches.
		return date != null && (from == null || !date.before(from)) && (to == null || !date.after(to));
	}

	@Override
	public List<RiskChangeItem> obtainRiskChangeItems(RiskChangeFilter filter) {
		// Clients of every listed type are gathered first so one risk query covers them all; an
		// empty type list yields no rows.
		List<PbDocument> clients = new ArrayList<>();
		for (String type : filter.getClientTypes())
			clients.addAll(ejbDoc.find(type).where().state().ne("DELETED").readAllFields().getAll());
		Set<Long> ids = new HashSet<>();
		for (PbDocument client : clients)
			ids.add(client.getId());
		Map<Long, List<PbDocument>> risks = risksByClient(ids);
		List<RiskChangeItem> ret = new ArrayList<>();
		for (PbDocument client : clients) {
			List<PbDocument> clientRisks = risks.getOrDefault(client.getId(), new ArrayList<>());
			PbDocument current = clientRisks.isEmpty() ? null : clientRisks.get(0);
			Glossary level = current == null ? null : dict(current, "RiskLevel");
			Date riskDate = current == null ? null : current.obtainDateField("RiskDate");
			// Applies only when the INN is non-blank, and compares the trimmed text exactly with
			// the client's INN field.
			if (filter.getInn() != null && !filter.getInn().trim().isEmpty()
					&& !filter.getInn().trim().equals(client.obtainStringFieldValue("INN")))
				continue;
			// An empty id list means no filter; once ids are given, a client with no current level
			// is dropped.
			if (!filter.getRiskIdsCBR().isEmpty() && (level == null || !filter.getRiskIdsCBR().contains(level.getId())))
				continue;
			Glossary kyc = dict(client, "KYCCheckStatus");
			if (!filter.getIdsStatusKYC().isEmpty() && (kyc == null || !filter.getIdsStatusKYC().contains(kyc.getId())))
				continue;
			// Only the date of the current level is tested, so a client whose newest level falls
			// outside the period is dropped even if an older one fell inside.
			if (Boolean.TRUE.equals(filter.getRiskChangeInPeriod()) && !inPeriod(riskDate, filter.getFrom(), filter.getTo()))
				continue;
			// With a single level document previous is null, so onlyChanged drops such clients as
			// well as those whose two newest levels are the same glossary record.
			Glossary previous = clientRisks.size() > 1 ? dict(clientRisks.get(1), "RiskLevel") : null;
			if (Boolean.TRUE.equals(filter.getOnlyChanged()) && (previous == null || previous.equals(level)))
				continue;
			if (filter.getListActivityStatus() != null && !filter.getListActivityStatus().isEmpty()) {
				// A client without the ActivityStatus field or value counts as ACTIVE; a stored
				// name that is not a ClientActivityStatus constant makes valueOf throw
				// IllegalArgumentException.
				String status = client.isValidFieldCode("ActivityStatus") ? client.obtainStringFieldValue("ActivityStatus") : null;
				if (!filter.getListActivityStatus()
						.contains(status == null ? ClientActivityStatus.ACTIVE : ClientActivityStatus.valueOf(status)))
					continue;
			}
			ret.add(new RiskChangeItem(client, ejbUtility.obtainFIO(client), level, riskDate, previous, kyc,
					dict(client, "Priority")));
		}
		return ret;
	}

	@Override
	public void reSaveClientRiskData(PbDocument message) {
		// Read once, stamped on every level document created and named in the read error.
		String msgId = message.obtainStringFieldValue("MsgId");
		for (PbDocument file : ejbDoc.find("CbrPortalFile").where().state().ne("DELETED").and().parent().eq(message.getId())
				.readAllFields().getAll()) {
			MultiMedia mm = ejbDoc.findMultiMedia(file.obtainMultiMediaIdField("IdMultiMedia"));
			String text;
			// The stream is closed by try-with-resources; an I/O or SQL failure becomes a
			// BusinessLogicException naming the message.
			try (InputStream in = mm.getData().getBinaryStream()) {
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			} catch (IOException | SQLException e) {
				throw new BusinessLogicException("Не удалось прочитать файл сообщения " + msgId, e);
			}
			// Lines split on LF or CRLF, then each is trimmed and cut on semicolons: "
			// 1234567890;2 " gives parts "1234567890" and "2", ten digits pass, and "2" is looked
			// up as a level code.
			for (String line : text.split("\\r?\\n")) {
				String[] parts = line.trim().split(";");
				// A line with fewer than two parts, or whose first part is not exactly 10 or 12
				// digits, is skipped.
				if (parts.length < 2 || !parts[0].matches("\\d{10}|\\d{12}"))
					continue;
				// An unknown level code skips the line.
				Glossary level = ejbGloss.findOrNull(LEVELS, parts[1].trim());
				if (level == null)
					continue;
				// Both client types are searched without access checks, so every live client with
				// that INN gets the level; an INN with no client adds nothing.
				for (String type : new String[] { "JudicalEntity", "Client" })
					for (PbDocument client : ejbDoc.find(type).where().state().ne("DELETED").and().field("INN").eq(parts[0])
							.dontCheckAccess().getAll()) {
						Map<String, Object> values = new HashMap<>();
						values.put("RiskLevel", level.getId());
						values.put("RiskDate", PbSystemData.getServerDate());
						values.put("MsgId", msgId);
						// Each line adds a new document rather than changing one; dated with the
						// server date, it comes first in risksByClient unless another has a later
						// date or, on the same date, a higher id.
						ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(CBR_RISK, client.getId(), values), "ACTIVE", null);
					}
			}
		}
	}

	/**
	 * Documents move to DELETED one at a time through the workflow.
	 */
	private void deleteAll(List<PbDocument> docs) {
		for (PbDocument doc : docs)
			ejbWorkFlow.moveStateAutomat(doc, "DELETED", null);
	}

	/**
	 * A void asynchronous method: it runs on a container thread after the caller returns, and an
	 * exception it throws does not reach the caller.
	 */
	@Override
	@Asynchronous
	public void removeDeletedCbrRiskDocsAsync() {
		// Only live level documents are read, so deleted ones are not moved again.
		List<PbDocument> risks = ejbDoc.find(CBR_RISK).where().state().ne("DELETED").dontCheckAccess().getAll();
		Set<Long> parents = new HashSet<>();
		for (PbDocument risk : risks)
			parents.add(risk.getParentId());
		Set<Long> deleted = new HashSet<>();
		// Parents are loaded in one call; a parent not returned is not counted as deleted, so its
		// level documents stay.
		for (PbDocument parent : ejbDoc.find(new ArrayList<>(parents), new ArrayList<>()))
			if (parent.stateEquals("DELETED"))
				deleted.add(parent.getId());
		List<PbDocument> toDelete = new ArrayList<>();
		for (PbDocument risk : risks)
			if (deleted.contains(risk.getParentId()))
				toDelete.add(risk);
		deleteAll(toDelete);
	}

	@Override
	@Asynchronous
	public void deleteAllCbrRiskDocsAsync() {
		// Every live CbrRisk document of every client goes, with no access check.
		deleteAll(ejbDoc.find(CBR_RISK).where().state().ne("DELETED").dontCheckAccess().getAll());
	}

	@Override
	@Asynchronous
	public void deleteAllBankRiskDocsAsync() {
		// Same as above for BankRisk documents.
		deleteAll(ejbDoc.find(BANK_RISK).where().state().ne("DELETED").dontCheckAccess().getAll());
	}
}
