package ru.welvatec.clients.schema1;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.ejb.Local;

import ru.welvatec.clients.TemporalEntity.ClientPassport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.PbDocumentType;

/**
 * The logic of clients: persons (Client) and legal entities (JudicalEntity), their role documents
 * (children of the client of the type "Role" + the role's code), their connectors (children of the
 * client or of an application), relatives, properties and accounts.
 */
@Local
public interface ClientsGeneralLogic {

	Boolean obtainClientIsJudicalEntity(PbDocument client);

	/** A person registered as a sole trader: it has the role IP. */
	Boolean obtainClientIsIP(PbDocument client);

	/** The type code of the role documents of the role (record of glossary ClientRoles, else "Role" + code). */
	String obtainClientRoleDocumentCode(String roleCode);

	List<PbDocument> obtainListAllRolesDocuments(PbDocument client);

	/** The client's Debtor role document; null when it has none. */
	PbDocument obtainDebtorRoleDocument(PbDocument client);

	/** The client's debtor role document with the fields; null when it has none. */
	PbDocument obtainDebtorRoleDocument(String[] fieldCodes, PbDocument client);

	/** The client's IP (sole trader) role document; null when it has none. */
	PbDocument obtainIPRoleDocument(PbDocument client);

	/** Gives the legal entity the role (record of JudicalEntityRoles) unless it has it. */
	PbDocument attachJudicalEntityRole(PbDocument client, Long roleId);

	/** The first child of the client of the type, or a new (unsaved) one. */
	PbDocument obtainOrInitiateChildrenConnector(PbDocument client, String typeCode);

	/** The type of the connectors between a client and an application. */
	PbDocumentType obtainConnectorDocType(PbDocument client, PbDocument application);

	PbDocumentType obtainConnectorDocType(Long idClient, PbDocument application);

	PbDocumentType obtainConnectorDocType(PbDocument application, Boolean isJudicalClient);

	/** The spouse among the client's relatives (documents of the relative type with Relation SPOUSE). */
	PbDocument obtainClientSpouse(Long idClient, Date dat, boolean checkAccess, String relativeTypeCode);

	/** The text of why the client (or a relative) is in a list of terrorists; null when it is not. */
	String checkTerrorFields(PbDocument client, boolean checkRelated, boolean onlyBlocking);

	List<PbDocument> findClientsByInn(String typeCode, String inn);

	/** The documents of the client's properties (children of the types Realty, Auto, Machinery). */
	List<PbDocument> findAllProperties(PbDocument client);

	/** Full years between the birth date and the date. */
	Integer obtainClientAge(Date birthDate, Date dat);

	/** The ids of the client's groups (its field Groups: ids separated by commas). */
	List<Long> obtainClientGroupIdList(Long idClient);

	/** True when the client is dead: its field DeathDate is set. */
	Boolean isClientDead(PbDocument client);

	List<PbDocument> obtainClientBankAccounts(Long idClient, List<?> fields, boolean onlyActive);

	List<PbDocument> obtainClientBankCards(Long idClient, Date dat, boolean onlyActive);

	List<PbDocument> findClientAccounts(Long idClient, boolean includeClosed, Date dat);

	/** Reads the accounts the clients have now, in the background. */
	Future<ClientsGeneralLogicBean.ImportResult> importListClientAccounts(List<Long> idClients, Long idFilial);

	/** The document types of clients. */
	enum DocTypes {
		CLIENT(PreloanConfig.DOC_CODE_CLIENT), JUDICAL_ENTITY(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);

		private final String code;

		DocTypes(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/** Gives the client the role (its role document, CREATED) unless it has it; returns the role document. */
	PbDocument attachClientRole(PbDocument client, String roleCode);

	/** Takes the role away from the client: its role document moves to DELETED. */
	void detachClientRole(PbDocument client, PbDocument roleDoc);

	/**
	 * Depersonalizes the client: its personal data (the fields the type ClientCopy has too) are
	 * emptied; when blocking, they are kept first in an ACTIVE ClientCopy child, from which
	 * repersonalizeClient restores them, else they are deleted.
	 */
	void depersonalizeClient(PbDocument client, Date date, boolean block);

	/** Gives back the personal data blocked by depersonalizeClient; the copy stays ACTIVE when keepCopy. */
	void repersonalizeClient(PbDocument client, Date date, boolean keepCopy);

	/** The data of an identity document read from the image by the passport reader with the template. */
	ClientPassport buildPassportByReader(byte[] image, String fileName, String templateCode);

	/** The data of an identity document scanned by the scanner and read with the template. */
	ClientPassport scanAndBuildPassportByReader(String scannerCode, String fileName, String templateCode);

	/** The client's address of registration (field AddrReg); null when it has none. */
	PbAddress obtainClientAddrReg(PbDocument client);

	/** The client's actual address (field AddrFact); null when it has none. */
	PbAddress obtainClientAddrFact(PbDocument client);

	/**
	 * The code of the client's status (record of ZAYAVSTAT) in the related document: an application
	 * (by its connector PrelCreditClientConnector) or a credit (by CreditClientConnector); null without
	 * a related document or a connector of the client in it.
	 */
	String obtainStatusInRelatedDoc(PbDocument client, PbDocument relatedDoc);

	/** True when the legal entity has the role (code of ClientRoles): a role document that is not DELETED. */
	Boolean hasJudicalEntityRole(Long clientId, String roleCode);

	/** The client's phone (field Phone), read with or without the read access check. */
	String obtainClientPhone(Long clientId, boolean checkAccess);

	/** The users (records of glossary USER) the client may be handed to: the other front office users (role TO). */
	List<Glossary> obtainPossibleManagers(PbDocument client);

	/** Which fields of the two clients hold the same values (for similar clients). */
	String obtainSimilarity(PbDocument client, PbDocument other);

	/**
	 * False when the legal entity has the role (record of JudicalEntityRoles) and the user may not
	 * take it away.
	 */
	Boolean canDetachJudicalEntityRole(Long clientId, Long roleId);

	/**
	 * The statements of the client's active accounts for the period in the format (PDF or XLSX) from
	 * the core banking system: Base64 text by account number.
	 */
	Map<String, String> obtainClientAccountReports(PbDocument client, Date dateFrom, Date dateTo, String format);

	/** The client's role document of the role (code of glossary ClientRoles); null when it has none. */
	PbDocument obtainRoleDocument(PbDocument client, String roleCode);

	/** The relatives (ClientRelative children) of the clients in the states (any but DELETED when null). */
	List<PbDocument> findRelatives(List<PbDocument> clients, String[] stateCodes);

	/** True when the relative's relation may inherit (additional field CanBeInheritor of the relation, true when unset). */
	Boolean obtainRelativeCanBeInheritor(PbDocument relative);

	/**
	 * The heirs of the client: his active relatives marked Inheritor whose relation may inherit, each as the
	 * client it is in the base (IdClientInBase) when it is one.
	 */
	List<PbDocument> findHeirs(PbDocument client);

	/** The owners of the property: the client it belongs to and those tied to it by PropertyClientConnector. */
	List<Long> obtainPropertyOwnerIdList(PbDocument property);

	/** The connectors of the type (not DELETED) whose field names the client, in the states (any when null). */
	List<PbDocument> listClientsConnectors(Long idClient, String connectorTypeCode, String clientFieldCode, String[] stateCodes);

	/**
	 * Saves the unsorted scans of the client: the files of the folder named by the client's id in the
	 * folder of general option PATH_SCANS become the client's files, and are removed from the folder.
	 */
	void importPackScans(Long clientId);

	/**
	 * Loads the clients of the core banking system's ids: a client already known by its IdABS is
	 * refreshed, another is created (state CREATED) and filled from the core banking system.
	 */
	List<PbDocument> importListClients(List<String> idsAbs);

	/**
	 * Refreshes from the core banking system every client of the kinds that has an IdABS (sole traders
	 * and natural persons are the Client documents with and without a ClientIPRole); in the background
	 * when inBackground.
	 */
	void importListClientsByType(List<ru.welvatec.clients.ClientType> types, boolean inBackground);
}
