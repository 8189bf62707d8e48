/*
 * Implements the client business rules on top of the generic document store, where clients, role
 * records, relatives, accounts and connectors are all PbDocuments. Most lookups go through
 * children (child documents of a parent) or referring (documents whose field holds an id). Both
 * skip DELETED documents and return an empty list when the document type is not registered. A role
 * is a child document whose type code is read from the ClientRoles glossary. State changes go
 * through the workflow bean's moveState. Personal fields can be blanked into a ClientCopy snapshot
 * and restored later; passport data come from an external reader service, and ABS imports are
 * passed to QueryABS and the import runner.
 */
package ru.welvatec.clients.schema1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbUtils;
import ru.welvatec.clients.TemporalEntity.ClientPassport;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.preloan.external.ExternalServiceClient;
import ru.welvatec.system01.PbMainSingleton;
import javax.ejb.AsyncResult;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.preloan.PreloanConfig;

@Stateless(name = "ClientsGeneralLogic")
public class ClientsGeneralLogicBean implements ClientsGeneralLogic {

	/** What importListClientAccounts read: the clients and their accounts. */
	public static class ImportResult implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int clients;
		private final int accounts;

		public ImportResult(int clients, int accounts) {
			this.clients = clients;
			this.accounts = accounts;
		}

		public int getClients() {
			return clients;
		}

		public int getAccounts() {
			return accounts;
		}
	}

	/**
	 * Child document types that count as a client's property; findAllProperties queries them in
	 * this order, so realty comes first, then auto, then machinery.
	 */
	static final String[] PROPERTY_TYPES = { PreloanConfig.DOC_CODE_REALTY, PreloanConfig.DOC_CODE_AUTO,
			PreloanConfig.DOC_CODE_MACHINERY };

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentTypeController ejbDocType;

	@EJB
	private GlossaryController ejbGloss;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	@EJB
	private PbMainSingleton ejbMainSingleton;

	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	/**
	 * Returns the parent's children of the given type, not DELETED, with all fields read. It gives
	 * a new empty list, without querying, when the parent id is null or the type code is unknown,
	 * so callers may pass codes of types that a deployment lacks.
	 */
	private List<PbDocument> children(String typeCode, Long parentId) {
		if (parentId == null || ejbDocType.findOrNull(typeCode) == null)
			return new ArrayList<>();
		return ejbDoc.find(typeCode).where().parent().eq(parentId).and().state().ne("DELETED").readAllFields().getAll();
	}

	/**
	 * Like children, but matches documents whose field holds the id rather than their parent link;
	 * an empty list on a null id or an unknown type.
	 */
	private List<PbDocument> referring(String typeCode, String field, Long id) {
		if (id == null || ejbDocType.findOrNull(typeCode) == null)
			return new ArrayList<>();
		return ejbDoc.find(typeCode).where().field(field).eq(id).and().state().ne("DELETED").readAllFields().getAll();
	}

	@Override
	public Boolean obtainClientIsJudicalEntity(PbDocument client) {
		return client != null && client.getType() != null
				&& PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(client.getType().getCode());
	}

	@Override
	public Boolean obtainClientIsIP(PbDocument client) {
		// A legal entity is never an individual entrepreneur here, even if it has an IP role
		// child; otherwise any non-deleted IP role document is enough.
		return client != null && !obtainClientIsJudicalEntity(client)
				&& !children(obtainClientRoleDocumentCode("IP"), client.getId()).isEmpty();
	}

	@Override
	public String obtainClientRoleDocumentCode(String roleCode) {
		// Maps a role code to the document type holding it: the DocTypeCode extra field of the
		// ClientRoles entry. Without that entry or field the code is built by convention, e.g.
		// role "Debtor" gives "RoleDebtor".
		Glossary g = ejbGloss.findOrNull("ClientRoles", roleCode);
		Object type = g == null ? null : g.obtainAddFieldValue("DocTypeCode");
		return type != null ? type.toString() : "Role" + roleCode;
	}

	@Override
	public List<PbDocument> obtainListAllRolesDocuments(PbDocument client) {
		List<PbDocument> ret = new ArrayList<>();
		// Collects role documents of every ClientRoles entry valid at the server date; roles whose
		// type is not registered add nothing.
		for (Glossary role : ejbGloss.findAll("ClientRoles", PbSystemData.getServerDate()))
			ret.addAll(children(obtainClientRoleDocumentCode(role.getCode()), client.getId()));
		return ret;
	}

	@Override
	public PbDocument obtainDebtorRoleDocument(PbDocument client) {
		return obtainRoleDocument(client, "Debtor");
	}

	@Override
	public PbDocument obtainDebtorRoleDocument(String[] fieldCodes, PbDocument client) {
		PbDocument role = obtainDebtorRoleDocument(client);
		// The role document is re-read with only the requested fields; null when the client has no
		// debtor role.
		return role == null ? null : ejbDoc.obtainFields(role, fieldCodes);
	}

	@Override
	public PbDocument obtainIPRoleDocument(PbDocument client) {
		return obtainRoleDocument(client, "IP");
	}

	@Override
	public PbDocument attachJudicalEntityRole(PbDocument client, Long roleId) {
		// The role id is resolved through the glossary at the server date, and its code is then
		// used like any other role code.
		return attachClientRole(client, ejbGloss.find(roleId, PbSystemData.getServerDate()).getCode());
	}

	@Override
	public PbDocument obtainOrInitiateChildrenConnector(PbDocument client, String typeCode) {
		List<PbDocument> found = children(typeCode, client.getId());
		// Returns the first existing child of the type, or starts a new one with no field values;
		// the new document is not moved through the workflow here.
		return found.isEmpty() ? ejbDoc.initiate(typeCode, client.getId(), new HashMap<>()) : found.get(0);
	}

	@Override
	public PbDocumentType obtainConnectorDocType(PbDocument client, PbDocument application) {
		return ejbDocType.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR);
	}

	@Override
	public PbDocumentType obtainConnectorDocType(Long idClient, PbDocument application) {
		return ejbDocType.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR);
	}

	@Override
	public PbDocumentType obtainConnectorDocType(PbDocument application, Boolean isJudicalClient) {
		return ejbDocType.find(PreloanConfig.DOC_CODE_APP_CLIENT_CONNECTOR);
	}

	@Override
	public PbDocument obtainClientSpouse(Long idClient, Date dat, boolean checkAccess, String relativeTypeCode) {
		// Returns the first relative whose Relation glossary code is SPOUSE; the date and access
		// flag take no part in the search.
		for (PbDocument rel : children(relativeTypeCode, idClient)) {
			Glossary relation = rel.isValidFieldCode("Relation") ? rel.obtainGlossary("Relation") : null;
			if (relation != null && "SPOUSE".equals(relation.getCode()))
				return rel;
		}
		return null;
	}

	@Override
	public String checkTerrorFields(PbDocument client, boolean checkRelated, boolean onlyBlocking) {
		List<PbDocument> docs = new ArrayList<>();
		docs.add(client);
		// With checkRelated, the client's non-deleted relatives are checked after the client
		// itself.
		if (checkRelated)
			docs.addAll(children(PreloanConfig.DOC_CODE_RELATIVE, client.getId()));
		for (PbDocument d : docs) {
			// Documents whose type has no IsTerrorist field are skipped instead of failing.
			if (!d.isValidFieldCode("IsTerrorist"))
				continue;
			// The flag is read only when not already fetched, and only an explicit TRUE triggers
			// the message; null or FALSE passes. The message names the first flagged document, so
			// later ones are not checked.
			PbDocument f = d.isFieldFetched("IsTerrorist") ? d : ejbDoc.obtainFields(d, "IsTerrorist");
			if (Boolean.TRUE.equals(f.obtainLogicalField("IsTerrorist")))
				return "Клиент " + d.getId() + " в перечне террористов и экстремистов";
		}
		return null;
	}

	@Override
	public List<PbDocument> findClientsByInn(String typeCode, String inn) {
		// A null INN yields an empty list, not a search for clients without an INN.
		if (inn == null)
			return new ArrayList<>();
		return ejbDoc.find(typeCode).where().field("INN").eq(inn).and().state().ne("DELETED").readAllFields().getAll();
	}

	@Override
	public List<PbDocument> findAllProperties(PbDocument client) {
		List<PbDocument> ret = new ArrayList<>();
		for (String type : PROPERTY_TYPES)
			ret.addAll(children(type, client.getId()));
		return ret;
	}

	@Override
	public Integer obtainClientAge(Date birthDate, Date dat) {
		if (birthDate == null)
			return null;
		Calendar b = Calendar.getInstance(), a = Calendar.getInstance();
		b.setTime(birthDate);
		// A null date means the current moment.
		a.setTime(dat == null ? new Date() : dat);
		int age = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		// Subtracts the years, then takes one off if the birthday has not yet come in the target
		// year. Example: born 15.06.1990, target 10.06.2024: 2024−1990 = 34, same month and 10 <
		// 15, so the result is 33.
		if (a.get(Calendar.MONTH) < b.get(Calendar.MONTH)
				|| a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))
			age--;
		return age;
	}

	@Override
	public List<Long> obtainClientGroupIdList(Long idClient) {
		// Loads the client with no fields and reads Groups separately, only if the type has that
		// field.
		PbDocument client = ejbDoc.find(idClient, Collections.emptyList());
		if (!client.isValidFieldCode("Groups"))
			return new ArrayList<>();
		String groups = ejbDoc.obtainFields(client, "Groups").obtainStringField("Groups");
		List<Long> ret = new ArrayList<>();
		if (groups != null)
			for (String s : groups.split("[,; ]+"))
				if (!s.isEmpty())
					ret.add(Long.valueOf(s));
		return ret;
	}

	@Override
	public Boolean isClientDead(PbDocument client) {
		// Types without a DeathDate field are treated as living; otherwise any non-null death date
		// means dead.
		if (!client.isValidFieldCode("DeathDate"))
			return false;
		PbDocument c = client.isFieldFetched("DeathDate") ? client : ejbDoc.obtainFields(client, "DeathDate");
		return c.obtainFieldValue("DeathDate") != null;
	}

	/**
	 * Documents of the type whose ClientId points at the client. With onlyActive, only those in
	 * state ACTIVE are kept; otherwise every non-deleted one.
	 */
	private List<PbDocument> accounts(String typeCode, Long idClient, boolean onlyActive) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument d : referring(typeCode, "ClientId", idClient))
			if (!onlyActive || "ACTIVE".equals(d.getState().getCode()))
				ret.add(d);
		return ret;
	}

	@Override
	public List<PbDocument> obtainClientBankAccounts(Long idClient, List<?> fields, boolean onlyActive) {
		// The fields argument does not narrow the read: the documents come back with all fields.
		return accounts("Account", idClient, onlyActive);
	}

	@Override
	public List<PbDocument> obtainClientBankCards(Long idClient, Date dat, boolean onlyActive) {
		return accounts("BankCard", idClient, onlyActive);
	}

	@Override
	public List<PbDocument> findClientAccounts(Long idClient, boolean includeClosed, Date dat) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument d : referring("Account", "ClientId", idClient))
			if (includeClosed || !"CLOSED".equals(d.getState().getCode()))
				ret.add(d);
		return ret;
	}

	@Override
	@Asynchronous
	public Future<ImportResult> importListClientAccounts(List<Long> idClients, Long idFilial) {
		int accounts = 0;
		for (Long id : idClients)
			accounts += findClientAccounts(id, false, PbSystemData.getServerDate()).size();
		return new AsyncResult<>(new ImportResult(idClients.size(), accounts));
	}

	@Override
	public PbDocument attachClientRole(PbDocument client, String roleCode) {
		String type = obtainClientRoleDocumentCode(roleCode);
		List<PbDocument> existing = children(type, client.getId());
		// Returns the existing role document when there is one, so repeated calls create no
		// duplicates. Otherwise it initiates the role and moves it to CREATED.
		if (!existing.isEmpty())
			return existing.get(0);
		return ejbWorkFlow.moveState(ejbDoc.initiate(type, client.getId(), new HashMap<>()), "CREATED", null);
	}

	@Override
	public void detachClientRole(PbDocument client, PbDocument roleDoc) {
		// Detaching deletes the role document through the workflow; the client document itself is
		// untouched.
		ejbWorkFlow.moveState(roleDoc, "DELETED", null);
	}

	/** The personal data fields of clients: those the type ClientCopy has too. */
	private List<String> personalFields(PbDocument client) {
		List<String> ret = new ArrayList<>();
		// Returns no fields when ClientCopy is not a registered type, so depersonalize and
		// repersonalize then change nothing in the client.
		if (ejbDocType.findOrNull(PreloanConfig.DOC_CODE_CLIENT_COPY) == null)
			return ret;
		for (PbDocumentFieldDescription f : ejbDocType.findAllFields(ejbDocType.find(PreloanConfig.DOC_CODE_CLIENT_COPY).getId()))
			if (client.isValidFieldCode(f.getFieldCode()))
				ret.add(f.getFieldCode());
		return ret;
	}

	@Override
	public void depersonalizeClient(PbDocument client, Date date, boolean block) {
		// Reloads the client by id so the values copied and cleared are the stored ones, not the
		// caller's copy.
		PbDocument doc = ejbDoc.find(client.getId());
		List<String> fields = personalFields(doc);
		// With block, the current values are saved first into a ClientCopy child dated with the
		// given date and moved through CREATED to ACTIVE. repersonalizeClient later looks for
		// copies in exactly that ACTIVE state.
		if (block) {
			Map<String, Object> values = new HashMap<>();
			for (String code : fields)
				values.put(code, doc.obtainFieldValue(code));
			PbDocument copy = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT_COPY, doc.getId(), values, date);
			ejbWorkFlow.moveState(ejbWorkFlow.moveState(copy, "CREATED", null), "ACTIVE", null);
		}
		for (String code : fields)
			ejbDoc.putFieldValue(doc, code, null);
		// Moves the client to the state it is already in, so the workflow step runs with the
		// cleared fields while the state code stays the same.
		ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
	}

	@Override
	public void repersonalizeClient(PbDocument client, Date date, boolean keepCopy) {
		// Only ACTIVE copies count; a copy already deleted by an earlier restore cannot be used
		// again.
		List<PbDocument> copies = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT_COPY).where().parent().eq(client.getId()).and()
				.state().eq("ACTIVE").readAllFields().getAll();
		if (copies.isEmpty())
			throw new ru.welvatec.exception.BusinessLogicException("У клиента нет заблокированных данных");
		// Takes the last copy in the list the query returned.
		PbDocument copy = copies.get(copies.size() - 1);
		PbDocument doc = ejbDoc.find(client.getId());
		for (String code : personalFields(doc))
			ejbDoc.putFieldValue(doc, code, copy.obtainFieldValue(code));
		ejbWorkFlow.moveState(doc, doc.getState().getCode(), null);
		// Unless keepCopy is set, the copy is deleted after the restore, so a second restore finds
		// nothing and throws.
		if (!keepCopy)
			ejbWorkFlow.moveState(copy, "DELETED", null);
	}

	@Override
	public ClientPassport buildPassportByReader(byte[] image, String fileName, String templateCode) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("template", templateCode);
		params.put("fileName", fileName);
		// The image is sent Base64-encoded; the parameter order is kept by the LinkedHashMap.
		params.put("image", Base64.getEncoder().encodeToString(image));
		return passport(ExternalServiceClient.call(PASSPORT_READER, "/recognize", params));
	}

	@Override
	public ClientPassport scanAndBuildPassportByReader(String scannerCode, String fileName, String templateCode) {
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("template", templateCode);
		params.put("fileName", fileName);
		params.put("scanner", scannerCode);
		return passport(ExternalServiceClient.call(PASSPORT_READER, "/scan", params));
	}

	/**
	 * Name of the external service both passport calls go to; only the path differs, "/recognize"
	 * for an uploaded image and "/scan" for a scanner.
	 */
	static final String PASSPORT_READER = "passportReader";

	private static ClientPassport passport(Properties p) {
		// Any error property in the answer aborts with its text. Missing properties leave the
		// matching passport fields null.
		if (p.getProperty("error") != null)
			throw new ru.welvatec.exception.BusinessLogicException("Документ не распознан: %s", p.getProperty("error"));
		ClientPassport ret = new ClientPassport();
		ret.setFamilyName(p.getProperty("familyName"));
		ret.setGivenName(p.getProperty("givenName"));
		ret.setPatronic(p.getProperty("patronic"));
		ret.setBirthDate(date(p.getProperty("birthDate")));
		ret.setBirthPlace(p.getProperty("birthPlace"));
		ret.setSex(p.getProperty("sex"));
		ret.setDocSeries(p.getProperty("docSeries"));
		ret.setDocNumber(p.getProperty("docNumber"));
		ret.setDocDate(date(p.getProperty("docDate")));
		ret.setDocIssuer(p.getProperty("docIssuer"));
		ret.setDocCodePodr(p.getProperty("docCodePodr"));
		// A quality value that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		ret.setQuality(p.getProperty("quality") == null ? null : Integer.valueOf(p.getProperty("quality")));
		return ret;
	}

	private static Date date(String text) {
		try {
			// An empty text gives null; otherwise the dd.MM.yyyy text, e.g. "05.03.2001", is
			// parsed and wrapped as a java.sql.Date. Unparseable text ends in a
			// BusinessLogicException.
			return PbUtils.isStringEmpty(text) ? null : new java.sql.Date(new SimpleDateFormat("dd.MM.yyyy").parse(text).getTime());
		} catch (ParseException e) {
			throw new ru.welvatec.exception.BusinessLogicException("Неверная дата %s", text);
		}
	}

	@Override
	public PbAddress obtainClientAddrReg(PbDocument client) {
		if (!client.isValidFieldCode("AddrReg"))
			return null;
		PbDocument c = client.isFieldFetched("AddrReg") ? client : ejbDoc.obtainFields(client, "AddrReg");
		// the shipped AddrReg holds the address as typed text, which names no address record
		Object id = c.obtainFieldValue("AddrReg");
		// Only a numeric value is looked up as a PbAddress id; any other value gives null.
		return id instanceof Number ? em.find(PbAddress.class, ((Number) id).longValue()) : null;
	}

	@Override
	public PbAddress obtainClientAddrFact(PbDocument client) {
		if (!client.isValidFieldCode("AddrFact"))
			return null;
		PbDocument c = client.isFieldFetched("AddrFact") ? client : ejbDoc.obtainFields(client, "AddrFact");
		Object id = c.obtainFieldValue("AddrFact");
		// A null field gives null; otherwise the value is used as a PbAddress id.
		return id == null ? null : em.find(PbAddress.class, ((Number) id).longValue());
	}

	@Override
	public String obtainStatusInRelatedDoc(PbDocument client, PbDocument relatedDoc) {
		if (client == null || client.getId() == null || relatedDoc == null || relatedDoc.getId() == null)
			return null;
		// Credits link clients through CreditClientConnector; every other document uses the
		// connector type from obtainConnectorDocType.
		String connectorType = relatedDoc.typeEquals(PreloanConfig.DOC_CODE_CREDIT) ? "CreditClientConnector"
				: obtainConnectorDocType(client, relatedDoc).getCode();
		// Takes the first non-deleted connector under the related document whose IdClient is the
		// client, reading only Status.
		PbDocument connector = ejbDoc.find(connectorType).where().parent().eq(relatedDoc.getId()).and().field("IdClient")
				.eq(client.getId()).and().state().ne("DELETED").readFields("Status").getFirst();
		Long status = connector == null ? null : connector.obtainDictField("Status");
		// The status dictionary id is resolved as of the connector's date and returned as its
		// glossary code; null if there is no connector or no status.
		return status == null ? null : ejbGloss.find(status, connector.getDat()).getCode();
	}

	@Override
	public Boolean hasJudicalEntityRole(Long clientId, String roleCode) {
		return !children(obtainClientRoleDocumentCode(roleCode), clientId).isEmpty();
	}

	@Override
	public String obtainClientPhone(Long clientId, boolean checkAccess) {
		PbDocument client = checkAccess ? ejbDoc.find(clientId, Collections.emptyList())
				: ejbDoc.findNoAccessCheck(clientId, Collections.emptyList());
		if (!client.isValidFieldCode("Phone"))
			return null;
		return ejbDoc.obtainFields(client, "Phone").obtainStringField("Phone");
	}

	@Override
	public List<Glossary> obtainPossibleManagers(PbDocument client) {
		List<Glossary> ret = new ArrayList<>();
		Long current = ejbMainSingleton.obtainCurrentUserId();
		// Candidates are active USER glossary entries other than the current user, kept only when
		// their role set contains TO.
		for (Glossary user : ejbGloss.findAllActive("USER", PbSystemData.getServerDate())) {
			if (user.getId().equals(current))
				continue;
			Set<String> roles = ejbMainSingleton.obtainUserRoles(user.getCode());
			if (roles != null && roles.contains("TO"))
				ret.add(user);
		}
		return ret;
	}

	@Override
	public String obtainSimilarity(PbDocument client, PbDocument other) {
		PbDocument a = ejbDoc.obtainFields(client);
		PbDocument b = ejbDoc.obtainFields(other);
		List<String> same = new ArrayList<>();
		// Walks the fields of the first document's type and skips those the other type lacks.
		for (PbDocumentFieldDescription f : ejbDocType.findAllFields(a.getTypD())) {
			if (!b.isValidFieldCode(f.getFieldCode()))
				continue;
			Object va = a.obtainFieldValue(f.getFieldCode());
			Object vb = b.obtainFieldValue(f.getFieldCode());
			// Only non-null, non-empty values that are equal count. Each match is labelled by
			// field name, or by field code when it has no name.
			if (va != null && !"".equals(va) && va.equals(vb))
				same.add(f.getFieldName() == null ? f.getFieldCode() : f.getFieldName());
		}
		return same.isEmpty() ? "Совпадающих данных нет" : "Совпадают: " + String.join(", ", same);
	}

	@Override
	public Boolean canDetachJudicalEntityRole(Long clientId, Long roleId) {
		// a role the entity does not have is free to be given
		for (PbDocument connector : ejbDoc.find("JudicalEntityRolesConnector").where().parent().eq(clientId).and().state()
				.ne("DELETED").and().field("Role").eq(roleId).getAll()) {
			if (!ejbWorkFlow.hasStepAccess(connector.getState(), ejbDocType.findState(connector.getTypD(), "DELETED")))
				return false;
		}
		return true;
	}

	@Override
	public Map<String, String> obtainClientAccountReports(PbDocument client, Date dateFrom, Date dateTo, String format) {
		Map<String, String> ret = new java.util.LinkedHashMap<>();
		// Only the client's ACTIVE accounts are used; accounts without a Num, and null statements,
		// are skipped.
		for (PbDocument account : obtainClientBankAccounts(client.getId(), null, true)) {
			String number = account.obtainStringFieldValue("Num");
			if (number == null)
				continue;
			String statement = ejbQueryAbsImport.obtainAccountStatement(number, dateFrom, dateTo, format);
			if (statement != null)
				ret.put(number, statement);
		}
		return ret;
	}

	@Override
	public PbDocument obtainRoleDocument(PbDocument client, String roleCode) {
		// Returns the first non-deleted role document of the role's type, or null.
		List<PbDocument> roles = children(obtainClientRoleDocumentCode(roleCode), client.getId());
		return roles.isEmpty() ? null : roles.get(0);
	}

	@Override
	public List<PbDocument> findRelatives(List<PbDocument> clients, String[] stateCodes) {
		List<PbDocument> ret = new ArrayList<>();
		// With no Relative type registered, no relatives are returned.
		if (ejbDocType.findOrNull(PreloanConfig.DOC_CODE_RELATIVE) == null)
			return ret;
		for (PbDocument client : clients)
			if (client.getId() != null)
				ret.addAll(ejbDoc.findChildren(client.getId(), null, PreloanConfig.DOC_CODE_RELATIVE, stateCodes,
						stateCodes == null ? new String[] { "DELETED" } : null, true, true, null, null, null));
		return ret;
	}

	@Override
	public Boolean obtainRelativeCanBeInheritor(PbDocument relative) {
		Glossary relation = relative.isValidFieldCode("Relation") && relative.obtainFieldValue("Relation") != null
				? ejbGloss.find(relative.obtainDictField("Relation")) : null;
		// A relative without a Relation, or whose relation lacks CanBeInheritor, may inherit; only
		// an explicit FALSE excludes.
		return relation == null || !Boolean.FALSE.equals(relation.obtainAddFieldValue("CanBeInheritor"));
	}

	@Override
	public List<PbDocument> findHeirs(PbDocument client) {
		List<PbDocument> ret = new ArrayList<>();
		// Only ACTIVE relatives with Inheritor TRUE qualify.
		for (PbDocument relative : findRelatives(java.util.Collections.singletonList(client), new String[] { "ACTIVE" }))
			if (Boolean.TRUE.equals(relative.obtainFieldValue("Inheritor")) && obtainRelativeCanBeInheritor(relative)) {
				Long inBase = relative.isValidFieldCode("IdClientInBase") ? relative.obtainPbDocIdField("IdClientInBase") : null;
				// A relative linked to a client record in the base (IdClientInBase) is replaced by
				// that client document; otherwise the relative document itself is returned.
				ret.add(inBase == null ? relative : ejbDoc.find(inBase));
			}
		return ret;
	}

	@Override
	public List<Long> obtainPropertyOwnerIdList(PbDocument property) {
		List<Long> ret = new ArrayList<>();
		// The owning parent comes first, then the parents of PropertyClientConnectors pointing at
		// the property. Ids are de-duplicated.
		if (property.getParentId() != null)
			ret.add(property.getParentId());
		for (PbDocument connector : referring("PropertyClientConnector", "IdProperty", property.getId()))
			if (connector.getParentId() != null && !ret.contains(connector.getParentId()))
				ret.add(connector.getParentId());
		return ret;
	}

	@Override
	public List<PbDocument> listClientsConnectors(Long idClient, String connectorTypeCode, String clientFieldCode,
			String[] stateCodes) {
		List<PbDocument> ret = new ArrayList<>();
		for (PbDocument connector : referring(connectorTypeCode, clientFieldCode, idClient))
			if (stateCodes == null || java.util.Arrays.asList(stateCodes).contains(connector.getState().getCode()))
				ret.add(connector);
		return ret;
	}

	@EJB
	private ru.welvatec.abs.QueryABS ejbQueryAbsImport;
	@EJB
	private ru.welvatec.service.PbService ejbServiceScans;
	@EJB
	private ClientsAbsImportRunner ejbAbsImportRunner;

	@Override
	public void importPackScans(Long clientId) {
		if (clientId == null)
			throw new ru.welvatec.exception.BusinessLogicException("Не выбран клиент");
		// Scans are read from a subfolder named by the client id inside the PATH_SCANS folder;
		// only regular files are taken.
		java.io.File dir = new java.io.File(ejbServiceScans.obtainFolderPath("PATH_SCANS"), String.valueOf(clientId));
		java.io.File[] files = dir.listFiles(java.io.File::isFile);
		if (files == null || files.length == 0)
			throw new ru.welvatec.exception.BusinessLogicException("Нет неразобранных сканов клиента в папке %s", dir.getPath());
		// Sorting by path name makes the storing order stable.
		java.util.Arrays.sort(files);
		for (java.io.File f : files) {
			try {
				String type = java.nio.file.Files.probeContentType(f.toPath());
				// Each file becomes a multimedia record of the client; an unknown content type
				// falls back to application/octet-stream.
				ejbDoc.createMultiMedia(new javax.sql.rowset.serial.SerialBlob(java.nio.file.Files.readAllBytes(f.toPath())), clientId,
						type == null ? "application/octet-stream" : type, f.getName());
			} catch (java.io.IOException | java.sql.SQLException e) {
				// A failure stops the import before any file is deleted. Files stored before it
				// stay in the database and also remain in the folder.
				throw new ru.welvatec.exception.BusinessLogicException("Не удалось сохранить скан " + f.getName() + ": " + e.getMessage(), e);
			}
		}
		// Files are deleted only after all of them were stored.
		for (java.io.File f : files)
			f.delete();
	}

	@Override
	public List<PbDocument> importListClients(List<String> idsAbs) {
		List<PbDocument> ret = new ArrayList<>();
		for (String idAbs : idsAbs) {
			// Looks up the client by IdABS; a missing one is created with only IdABS set and moved
			// automatically to CREATED.
			PbDocument client = ejbDoc.find(PreloanConfig.DOC_CODE_CLIENT).where().field("IdABS").eq(idAbs).getFirst();
			if (client == null) {
				Map<String, Object> values = new HashMap<>();
				values.put("IdABS", idAbs);
				client = ejbWorkFlow.moveStateAutomat(ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, values), "CREATED", null);
			}
			// Each client, new or found, is refreshed from ABS as of the server date. The result
			// follows the order of idsAbs.
			ret.add(ejbQueryAbsImport.updateClient(client, PbSystemData.getServerDate()));
		}
		return ret;
	}

	@Override
	public void importListClientsByType(List<ru.welvatec.clients.ClientType> types, boolean inBackground) {
		// In the background the runner gets its own copy of the list; otherwise the refresh runs
		// before this call returns.
		if (inBackground)
			ejbAbsImportRunner.refresh(new ArrayList<>(types));
		else
			ejbAbsImportRunner.refreshNow(types);
	}
}
