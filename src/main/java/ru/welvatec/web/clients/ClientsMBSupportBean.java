/*
 * Runs the clients' background work against company information services.
 * loadExternalServiceClientData asks CompanyServiceRecords for a Card record and reads its Answer
 * text as properties into a one-entry company map. complexCreateClientFromExternalReport reads
 * that record again by id, finds or initiates the client with its INN, copies card fields and
 * moves it through the workflow. Both are asynchronous, report progress in an optional UpdateModel
 * and return failures inside the result. refreshJudicalEntityRoles makes the role connector
 * children match a set of role ids.
 */
package ru.welvatec.web.clients;

import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Future;

import javax.ejb.AsyncResult;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.general.UpdateModel;
import ru.welvatec.preloan.external.CompanyServiceRecords;
import ru.welvatec.preloan.external.ExternalServiceClient;
import ru.welvatec.preloan.spark.TemporalEntity.SparkResponseData;

@Stateless(name = "ClientsMBSupport")
public class ClientsMBSupportBean implements ClientsMBSupport {

	static final String ROLES_CONNECTOR = "JudicalEntityRolesConnector";

	@EJB
	private PbDocumentController ejbDoc;

	@EJB
	private PbDocumentWorkFlowWeb ejbWorkFlow;

	/**
	 * Any code other than INTEGRUM or KONTUR, lowercase ones included, gives SparkRecord; a null
	 * code throws NullPointerException.
	 */
	private static String recordType(String serviceCode) {
		switch (serviceCode) {
		case "INTEGRUM":
			return "IntegrumRecord";
		case "KONTUR":
			return "KonturRecord";
		default:
			return "SparkRecord";
		}
	}

	@Override
	public Boolean obtainExternalServiceActivity(String serviceCode) {
		return ExternalServiceClient.isActive(serviceCode.toLowerCase());
	}

	/**
	 * A null model is skipped; a null message moves only the value and leaves the previous text.
	 */
	private static void progress(UpdateModel model, int val, String mess) {
		if (model != null) {
			model.setVal(val);
			if (mess != null)
				model.setMess(mess);
		}
	}

	@Override
	@Asynchronous
	public Future<SparkResponseData> loadExternalServiceClientData(String serviceCode, UpdateModel progress,
			boolean isNewClient, Long idClient, String inn, String ogrn) {
		SparkResponseData ret = new SparkResponseData();
		try {
			progress(progress, 10, "Поиск...");
			PbDocument record = CompanyServiceRecords.request(ejbDoc, ejbWorkFlow, serviceCode.toLowerCase(),
					recordType(serviceCode), idClient, "Card", inn, ogrn);
			// Set before the state check, so the caller gets the record id even when the record is
			// in ERROR.
			ret.setSparkDocId(record.getId());
			if ("ERROR".equals(record.getState().getCode())) {
				ret.setMapCompanies(Collections.<String, String>emptyMap());
			} else {
				Properties card = card(record);
				Map<String, String> companies = new HashMap<>();
				// The key is the card's inn, else the requested INN; the value is the name, else
				// that key. A card with no name and inn 7700000000 gives {7700000000=7700000000}.
				companies.put(card.getProperty("inn", inn), card.getProperty("name", card.getProperty("inn", inn)));
				ret.setMapCompanies(companies);
			}
			progress(progress, 50, null);
		} catch (RuntimeException e) {
			ret.setError(e.getMessage());
			ret.setErrorObj(e);
		}
		return new AsyncResult<>(ret);
	}

	private static Properties card(PbDocument record) {
		Properties p = new Properties();
		try {
			// A missing Answer loads as empty text, so every lookup takes its default; IOException
			// becomes IllegalStateException so the callers' RuntimeException handlers report it.
			p.load(new StringReader(record.obtainStringField("Answer") == null ? "" : record.obtainStringField("Answer")));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return p;
	}

	@Override
	@Asynchronous
	public Future<SparkResponseData> complexCreateClientFromExternalReport(String serviceCode, UpdateModel progress,
			boolean isNewClient, String clientTypeCode, String idCompany, Long idRecord, String message) {
		SparkResponseData ret = new SparkResponseData();
		try {
			progress(progress, 70, message);
			Properties card = card(ejbDoc.find(idRecord));
			String inn = card.getProperty("inn", idCompany);
			PbDocument client = ejbDoc.find(clientTypeCode).where().field("INN").eq(inn).and().state().ne("DELETED")
					.readAllFields().getFirst();
			if (client == null)
				client = ejbDoc.initiate(clientTypeCode, null, new HashMap<>(), PbSystemData.getServerDate());
			// A value is copied only when the client type has the field and the card has the key,
			// so absent keys leave existing values.
			for (String[] f : new String[][] { { "INN", "inn" }, { "OGRN", "ogrn" }, { "Name", "name" }, { "NameShort", "nameShort" },
					{ "Address", "address" }, { "FamilyName", "familyName" }, { "GivenName", "givenName" }, { "Patronic", "patronic" } })
				if (client.isValidFieldCode(f[0]) && card.getProperty(f[1]) != null)
					client.put(f[0], card.getProperty(f[1]));
			// An unsaved client (null id) goes to CREATED; a found one is passed its own current
			// state code.
			ret.setDocClient(ejbWorkFlow.moveState(client, client.getId() == null ? "CREATED" : client.getState().getCode(), null));
			ret.setSparkDocId(idRecord);
			progress(progress, 100, null);
		} catch (RuntimeException e) {
			ret.setError(e.getMessage());
			ret.setErrorObj(e);
		}
		return new AsyncResult<>(ret);
	}

	@Override
	public boolean refreshJudicalEntityRoles(PbDocument judicalEntity, Set<Long> roleIds) {
		boolean changed = false;
		Set<Long> present = new HashSet<Long>();
		// A live connector is kept only for the first occurrence of a wanted role; the others go
		// to DELETED. With roles {1,2} and connectors 1, 1, 3, the first 1 stays, the second 1 and
		// the 3 are deleted, and the next loop creates 2.
		for (PbDocument connector : ejbDoc.find(ROLES_CONNECTOR).where().parent().eq(judicalEntity.getId()).and().state()
				.ne("DELETED").readAllFields().getAll()) {
			Long role = connector.obtainFieldValue("Role");
			if (roleIds.contains(role) && present.add(role))
				continue;
			ejbWorkFlow.moveState(connector, "DELETED", null);
			changed = true;
		}
		for (Long role : roleIds) {
			if (present.contains(role))
				continue;
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("Role", role);
			ejbWorkFlow.moveState(ejbDoc.initiate(ROLES_CONNECTOR, judicalEntity.getId(), values), "CREATED", null);
			changed = true;
		}
		return changed;
	}
}
