/*
 * Builds the lists for the client screens: each method queries the document store or another bean
 * and wraps the documents into screen items. Most methods first check that the document types they
 * need are registered and return an empty list when they are not. findClientsWithDifferences and
 * findDifferencesByClient share differences, which reads the terminal states of
 * ExternalServiceDifference from its type on every call.
 */
package ru.welvatec.clients.schema1.DataCtrl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.clients.TemporalEntity.SimilarExternalItem;
import ru.welvatec.clients.TemporalEntity.WorkerItem;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pRejection;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.clients.TemporalEntity.JudicalEntityItem;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.BasicClientItem;
import ru.welvatec.collection.schema1.TemporalEntity.ClientItem;
import ru.welvatec.entity.State;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.clients.TemporalEntity.JudicalEntitySearchParameters01;
import ru.welvatec.web.frontOffice.FrontOfficeMain;
import ru.welvatec.web.frontOffice.clients.temporalEntity.JudicalEntitySearchResultItem;

@Stateless(name = "ClientsBrowse01")
public class ClientsBrowse01Bean implements ClientsBrowse01 {

	@EJB
	private FrontOfficeMain ejbFrontOffice;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private PbDocumentTypeController ejbDocType;
	@EJB
	private CollectionBrowse01 ejbCollectionBrowse;
	@EJB
	private Utility ejbUtility;
	@EJB
	private SparkLibrary ejbSpark;
	@EJB
	private IntegrumLibrary ejbIntegrum;
	@PersistenceContext(unitName = "PbMainDAO")
	private EntityManager em;

	@Override
	public List<JudicalEntityItem> findJudicalEntity(JudicalEntitySearchParameters01 params) {
		List<JudicalEntityItem> ret = new ArrayList<JudicalEntityItem>();
		// A null or cleared filter is passed on to findClients as null; each legal-entity hit is
		// wrapped by its document.
		for (JudicalEntitySearchResultItem found : ejbFrontOffice.findClients(params == null || params.isClear() ? null : params)
				.getJudicalItems())
			ret.add(new JudicalEntityItem(found.getDoc()));
		return ret;
	}

	@Override
	public List<BasicClientItem> findClientsWithDifferences(DebtSearchParameters01 filter) {
		List<BasicClientItem> ret = new ArrayList<BasicClientItem>();
		if (ejbDocType.findOrNull("ExternalServiceDifference") == null)
			return ret;
		for (ClientItem client : ejbCollectionBrowse.findClients(filter)) {
			// Queries the differences of each client found by the collection filter one by one, so
			// the cost grows with the number of clients.
			if (!differences(client.getId()).isEmpty())
				ret.add(new BasicClientItem(client.getDoc()));
		}
		return ret;
	}

	/** The client's ExternalServiceDifference children in a state that is not terminal. */
	private List<PbDocument> differences(Long clientId) {
		List<String> terminal = new ArrayList<String>();
		// States flagged terminal are gathered so that differences already closed are excluded
		// from the children query.
		for (State state : ejbDocType.findAllStates(ejbDocType.find("ExternalServiceDifference").getId()))
			if (Boolean.TRUE.equals(state.getTerminal()))
				terminal.add(state.getCode());
		return ejbDoc.findChildren(clientId, new String[0], "ExternalServiceDifference", null,
				terminal.toArray(new String[0]), true, false, null, null, null);
	}

	@Override
	public List<Cb550pRejection> listClientCB550PRejections(PbDocument client) {
		// The INN is re-read from the stored document by id; an unsaved client or a type without
		// INN gives an empty list.
		String inn = client.isValidFieldCode("INN") && client.getId() != null
				? ejbDoc.find(new String[] { "INN" }, client.getId()).obtainStringField("INN") : null;
		if (PbUtils.isStringEmpty(inn))
			return new ArrayList<Cb550pRejection>();
		// The INN is trimmed before matching. Ordering by date and then id keeps refusals with the
		// same date in a fixed order.
		return em.createQuery("select r from Cb550pRejection r where r.inn = :inn order by r.rejectionDate, r.id",
				Cb550pRejection.class).setParameter("inn", inn.trim()).getResultList();
	}

	@Override
	public List<PbDocument> findDifferencesByClient(PbDocument client) {
		if (client == null || client.getId() == null || ejbDocType.findOrNull("ExternalServiceDifference") == null)
			return new ArrayList<PbDocument>();
		return differences(client.getId());
	}

	@Override
	public List<WorkerItem> findWorkersByJudicalEntity(Long judicalEntityId) {
		List<WorkerItem> ret = new ArrayList<WorkerItem>();
		// Both the connector type and its IdEmployer field must exist, or the list is empty.
		if (ejbDocType.findOrNull("EmployerConnector") == null || ejbDocType.findField("EmployerConnector", "IdEmployer") == null)
			return ret;
		for (PbDocument connector : ejbDoc.find("EmployerConnector").where().field("IdEmployer").eq(judicalEntityId).and()
				.state().ne("DELETED").readAllFields().getAll()) {
			// The worker is the connector's parent document; Position is optional and null when
			// the type lacks it.
			PbDocument worker = ejbDoc.find(connector.getParentId());
			ret.add(new WorkerItem(worker, ejbUtility.obtainFIO(worker),
					connector.isValidFieldCode("Position") ? connector.obtainStringField("Position") : null));
		}
		return ret;
	}

	@Override
	public List<SimilarExternalItem> findSimilarExternal(PbDocument client) {
		List<SimilarExternalItem> ret = new ArrayList<SimilarExternalItem>();
		Map<String, List<PbDocument>> records = new LinkedHashMap<String, List<PbDocument>>();
		// The source labels are inserted SPARK first, so its records come before Integrum's. A
		// source whose record type is not registered contributes none.
		records.put("СПАРК", ejbDocType.findOrNull("SparkRecord") == null ? new ArrayList<PbDocument>()
				: ejbSpark.listServiceRecord(client, null, "FINISHED", null));
		records.put("ИНТЕГРУМ", ejbDocType.findOrNull("IntegrumRecord") == null ? new ArrayList<PbDocument>()
				: ejbIntegrum.listServiceRecord(client, null, "FINISHED", null));
		for (Map.Entry<String, List<PbDocument>> e : records.entrySet())
			for (PbDocument record : e.getValue()) {
				Properties answer = new Properties();
				try {
					// The Answer text is parsed as properties; a record that fails to parse is
					// skipped.
					answer.load(new StringReader(String.valueOf(record.obtainStringField("Answer"))));
				} catch (IOException ex) {
					continue;
				}
				ret.add(new SimilarExternalItem(record, e.getKey(), valueIgnoringCase(answer, "name"),
						valueIgnoringCase(answer, "inn"), valueIgnoringCase(answer, "ogrn")));
			}
		return ret;
	}

	private static String valueIgnoringCase(Properties p, String key) {
		// Returns the first key equal to the wanted one ignoring case. If several keys differ only
		// by case, which one is chosen is not fixed.
		for (String k : p.stringPropertyNames())
			if (k.equalsIgnoreCase(key))
				return p.getProperty(k);
		return null;
	}

	@Override
	public List<JudicalEntityItem> findSimilarClients(PbDocument client) {
		Map<Long, JudicalEntityItem> ret = new LinkedHashMap<Long, JudicalEntityItem>();
		// A saved client is reloaded so its stored fields are compared; an unsaved one is used as
		// given.
		PbDocument c = client.getId() == null ? client : ejbDoc.find(client.getId());
		for (String field : new String[] { "INN", "OGRN", "Name" }) {
			// Fields that are absent, not fetched or empty are not searched.
			if (!c.isValidFieldCode(field) || !c.isFieldFetched(field) || PbUtils.isStringEmpty(c.obtainStringField(field)))
				continue;
			for (PbDocument other : ejbDoc.find(PreloanConfig.DOC_CODE_JUDICAL_ENTITY).where().field(field)
					.eq(c.obtainStringField(field)).and().state().ne("DELETED").readAllFields().getAll())
				if (!other.equals(c) && !ret.containsKey(other.getId()))
					ret.put(other.getId(), new JudicalEntityItem(other));
		}
		return new ArrayList<JudicalEntityItem>(ret.values());
	}

	@Override
	public List<PbDocument> findPrincipalMessagesByClient(Long clientId) {
		if (clientId == null || ejbDocType.findOrNull("PrincipalMessage") == null)
			return new ArrayList<PbDocument>();
		// The messages are returned without reading their fields.
		return ejbDoc.find("PrincipalMessage").where().parent().eq(clientId).and().state().ne("DELETED").getAll();
	}
}
