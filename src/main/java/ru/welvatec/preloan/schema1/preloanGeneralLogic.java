package ru.welvatec.preloan.schema1;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.entity.State;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.TemporalEntity.PreLoanAbstractCalcEnteredData;
import ru.welvatec.preloan.schema1.TemporalEntity.PreLoanCalcResults;
import ru.welvatec.preloan.schema4.TemporalEntity.PrcStavExtendedData;

/**
 * The logic of loan applications (pre-loan): the products and their limits, the calculation of a
 * loan, the applicants of an application and their connectors, the application's route through its
 * states and the checks before a move.
 */
@Local
public interface preloanGeneralLogic {

	// ---- products and their limits (glossary of the products, record of the product's code)

	BigDecimal obtainMinimumSum(String productGlossCode, String productCode, Date dat);

	BigDecimal obtainMaximumSum(String productGlossCode, String productCode, Date dat);

	Integer obtainMinimumTerm(String productGlossCode, String productCode, Date dat);

	Integer obtainMaximumTerm(String productGlossCode, String productCode, Date dat);

	BigDecimal obtainMinimumPrcStav(String productGlossCode, String productCode, Date dat);

	BigDecimal obtainMaximumPrcStav(String productGlossCode, String productCode, Date dat);

	Boolean obtainPrcStavIsVariable(String productGlossCode, String productCode, Date dat);

	Long obtainDefaultCurrency(String productGlossCode, String productCode, Date dat);

	Glossary obtainProductrecord(String productGlossCode, String productCode, Date dat);

	/** The currencies the product allows (its Currencies add field, else the default one). */
	List<Long> obtainAvailableCurrencyList(Long idProduct, Date dat);

	/** A limit (MINSUM, MAXSUM, MINTERM, MAXTERM...) of the product for the sum, term and guarantors given. */
	Object obtainProductLimitProperty(String limitCode, Long idProduct, Long idFilial, Long idCurrency, Long idProperty,
			BigDecimal sumZalog, Integer term, Integer nmbPoruch, Date dat);

	Object obtainProductLimitProperty(String limitCode, Long idProduct, Long idFilial, Long idProperty,
			BigDecimal sumZalog, Date dat);

	/** The products whose limits admit the entered data. */
	List<Glossary> findAvailable(PreLoanAbstractCalcEnteredData data);

	Glossary obtainLoanTermType(PreLoanAbstractCalcEnteredData data);

	Glossary obtainLoanTermType(PbDocument application);

	BigDecimal obtainPrcStav(PreLoanAbstractCalcEnteredData data);

	/** The rate with the changes that made it (discounts of the product); extended is kept for the callers' form. */
	PrcStavExtendedData obtainPrcStav(PreLoanAbstractCalcEnteredData data, boolean extended);

	Glossary obtainPrcStavType(PreLoanAbstractCalcEnteredData data);

	/** The minimum age of a client of the status (record of ZAYAVSTAT). */
	Integer obtainClientMinimumAge(Long idStatus);

	Integer obtainClientMaximumAge(Long idStatus);

	Integer obtainClientMinimumAge(Long idProduct, Long idStatus, Boolean isJudical, Date dat);

	Integer obtainClientMaximumAge(Long idProduct, Long idStatus, Boolean isJudical, Date dat);

	// ---- calculation

	PreLoanCalcResults calcLoanParameters(PreLoanAbstractCalcEnteredData data, BigDecimal prcStav);

	/** The interest on the sum at the rate for a year, or for the term (months) when it is shorter. */
	BigDecimal obtainInterestSumForYear(BigDecimal sum, Long termMonths, BigDecimal prcStav);

	BigDecimal obtainSumMaxLoan(PreLoanAbstractCalcEnteredData data, BigDecimal prcStav);

	/** The term in units of the term type between the dates. */
	Integer calcLoanTerm(String termTypeCode, Date dateBeg, Date dateEnd);

	/** The date the application's loan ends (its date plus its term), or the date given when set. */
	java.sql.Date obtainLoanDateEnd(PbDocument application, Date dateBeg);

	/** The date a loan of the term (in units of the term type) started on the date ends. */
	java.sql.Date obtainLoanDateEnd(String termTypeCode, Integer term, Date dateBeg);

	<T extends PreLoanAbstractCalcEnteredData> T formEnteredData(PbDocument client, PbDocument debtorRole,
			PbDocument appConnector, PbDocument application, PbDocument zalog, List<PbDocument> coApplicants,
			List<PbDocument> connectors, List<PbDocument> roles, String codeKredProgram);

	// ---- applicants

	PbDocument obtainApplicant(PbDocument application, boolean checkAccess, boolean readAllFields);

	PbDocument obtainApplicant(PbDocument application, List<PbDocumentFieldDescription> fields, boolean checkAccess,
			boolean readAllFields);

	List<PbDocument> obtainCoApplicants(PbDocument application, List<PbDocumentFieldDescription> fields,
			boolean checkAccess, boolean readAllFields);

	/** The code of the client's status in the application (record of ZAYAVSTAT); null when not in it. */
	String obtainApplicantStatus(PbDocument client, PbDocument application);

	Long obtainApplicantStatusId(PbDocument client, PbDocument application);

	/** The connectors of the type under the parent whose field refers to the document. */
	List<PbDocument> obtainDocumentConnectors(String connectorTypeCode, Long parentId, Long docId, String fieldCode,
			String[] excludeStateCodes);

	/** The documents of the type whose field refers to the document, in the states given. */
	List<PbDocument> obtainListRelatedConnectors(String typeCode, Long docId, String fieldCode,
			String[] excludeStateCodes, String[] includeStateCodes);

	Map<String, Object> obtainDefaultConnectorFields(Boolean isNewClient, Boolean isJudicalApp, Boolean isJudicalClient,
			Long idStatus);

	/** Joins the client to the application with the status (code of ZAYAVSTAT). */
	PbDocument attachClientToApplication(Long idClient, Long idApplication, String statusCode);

	void detachClientFromApplication(Long idClient, Long idApplication, List<PbDocument> documentsToSave);

	PbDocument initiateClientFromCalc(PbDocument application, Long idClient, Date dat, Map<String, Object> values);

	Boolean isApplicationOfJudicalEntity(PbDocument application);

	Boolean isApplicationOfIP(PbDocument application);

	/** True when the connector's checks found nothing against the client. */
	Boolean isGoodClient(PbDocument appConnector);

	List<PbDocument> listRelatedForCheckTerror(PbDocument client);

	Boolean checkTerrorApplicantAndRealted(PbDocument client, boolean blocking, boolean informing);

	// ---- pledges

	List<PbDocument> listZalog(PbDocument application, Set<PbDocument> excluded, boolean checkAccess);

	PbDocument obtainApplicationPropertyConnector(Long idApplication, Long idProperty);

	// ---- saving

	PbDocument saveApplication(PbDocument application, PbDocument client, Map<String, Object> values, Boolean isIP);

	PbDocument saveApplicationFromCalc(PbDocument application, PreLoanAbstractCalcEnteredData data);

	PbDocument cloneApplication(Long idApplication, Map<String, Object> values);

	Boolean canBeCloned(Long idApplication);

	// ---- route

	String obtainNextStateCodeApplication(PbDocument application);

	String obtainReturnStateCodeApplication(PbDocument application);

	String obtainRejectStateCodeApplication(PbDocument application);

	Boolean obtainNextStepIsAuto(PbDocument application);

	String obtainNextStepName(PbDocument application);

	String obtainReturnStepName(PbDocument application);

	String obtainMoveAppRetMessage(PbDocument application, String stateCode);

	String obtainStateFinishedElc();

	/** The codes of the states (its current one among them) in which the application's clients may be added or removed. */
	List<String> obtainListClientMoveAvailableStates(PbDocument application);

	List<String> obtainListZalogCorrectAvailableStates(PbDocument application);

	Timestamp obtainTimeOfApplication(PbDocument application);

	Timestamp obtainTimeOfDecision(PbDocument application);

	// ---- checks before a move

	List<String> validateApplication(PbDocument application, String stateCode, Boolean onlyCheckScan);

	List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes);

	List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes,
			PbDocument checkDoc, List<String> params, Boolean onlyCheckScan);

	List<String> validateApplication(PbDocument application, PbDocument client, List<CoApplicant> coApplicants,
			String stateCode, List<PbDocument> connectors, List<PbDocument> roles, String[] scanCodes, PbDocument checkDoc);

	// ---- responsibility and rights

	String obtainResponsibleRole(String typeCode, String stateCode);

	String obtainResponsibleFieldCode(PbDocument doc);

	Long obtainResponsibleUserId(PbDocument doc);

	Set<Long> obtainPermissibleSubdivisions(Date dat);

	Long obtainUserFilial();

	Boolean isUserInHeadUnit();

	Boolean checkIsFilialsUsed();

	Boolean useClientBase();

	Boolean canCallPhones();

	Boolean canViewElc();

	Boolean canViewChecks();

	Boolean canViewSimilar();

	Boolean canSeeScoring();

	Boolean canClaimApp(PbDocument doc);

	Boolean canAddScan(PbDocument client, PbDocument application);

	Boolean canDeleteScan(PbDocument client, PbDocument application);

	Boolean checkScanCategory(PbDocument scan, String categoryCode);

	/** The codes of the types of loan applications (of those this installation has). */
	List<String> obtainAllApplicationTypeCodes();

	PbDocument obtainApplicationFromCheck(PbDocument check, List<PbDocumentFieldDescription> fields);

	String obtainSimilarity(PbDocument application, PbDocument other);

	String obtainFieldComment(String fieldCode);

	void throwExceptionOnUnusedMethod(String methodName);

	// ---- schema 04: purpose for the central bank, incomes, insurance

	/** The loan purpose (record of CbrLoanType) by the product, sum, currency, term and the car being new. */
	Long obtainCbrTypeByParams(String productCode, BigDecimal sumLoan, Long idCurrency, Integer termLoan, Boolean isNewAuto,
			Date dat);

	Long obtainCbrTypeForApplication(PbDocument application, PbDocument zalog);

	BigDecimal obtainSumInsurancePrem(PbDocument application, List<PbDocument> clientConnectors,
			List<PbDocument> zalogConnectors, Boolean onlyIncludedInLoan);

	/** The property documents counted as income for the application (in the states given). */
	List<PbDocument> obtainActivsForIncome(Long idApplication, String[] includeStateCodes, String[] excludeStateCodes);

	/** The average income in the region for the sphere and category of job (glossary IncomeStatistics). */
	BigDecimal obtainIncomeStatistics(Long idRegion, Long idJobSphera, Long idJobCateg, Date dat);

	BigDecimal obtainAdditionalIncomeWithConfirmationModifiers(PbDocument client, PbDocument role, Long idStatus);

	/** The client's additional income (IncomeAdditional of its role Debtor, else of the client); zero when unset. */
	BigDecimal obtainAdditionalIncome(PbDocument client);

	/**
	 * The date of the client's consent to the requests to the credit bureaus (AgreeBKIDate of its
	 * connector to the application when one is given and has the field, else of the client); null when none.
	 */
	java.sql.Date obtainDateBkiConsent(PbDocument client, PbDocument application);

	/** True when the parameter is checked for a client of the status: the add field of the parameter's code of its ZAYAVSTAT record. */
	Boolean checkParamForValidate(String paramCode, String statusCode);

	/**
	 * The checks of the type under the application about the client (those with a client field IdClient
	 * naming another client are left out), in the states included (any when null) and not in the
	 * excluded ones; with checkAccess only those the user may read.
	 */
	List<PbDocument> obtainChecksList(PbDocument client, PbDocument application, String checkTypeCode,
			String[] excludeStateCodes, String[] includeStateCodes, boolean checkAccess, boolean readAllFields);

	/**
	 * Fills the applicant's scoring values into its connector to the application (the one of the
	 * connectors given, else the one in the application): IsGood, true when the client is in no list
	 * of terrorists, is alive and its age at the application's date is within its status's limits.
	 * With save the connector is saved in its state.
	 */
	void fillScoringValues(PbDocument client, PbDocument application, List<PbDocument> connectors, List<PbDocument> roles,
			boolean save);

	/** As fillScoringValues for the client and the application of the connector, into the connector (not saved). */
	void fillScoringValues(PbDocument appConnector);

	// ---- legal entities: the reported figures against each other

	List<String> validateJudicalContractDogs(PbDocument connector);

	List<String> validateJudicalDebitors(PbDocument connector);

	List<String> validateJudicalCreditors(PbDocument connector);

	List<String> validateJudicalFinInvestments(PbDocument connector);

	List<String> validateJudicalAssets(PbDocument connector);

	List<String> validateJudicalOtherLoans(PbDocument connector);

	List<String> validateJudicalRevenue(PbDocument connector);

	List<String> validateJudicalBalance(PbDocument connector);

	List<String> validateJudicalFinResReport(PbDocument connector);

	List<String> validateJudicalListZalog(PbDocument application);

	// ---- direct links, connectors and the electronic credit committees (ELC)

	/** True when the current user may read (readOnly) or change the document in its state. */
	Boolean checkDirectAccess(PbDocument doc, Boolean readOnly);

	/** The connector of the application to the client; null when the client is not in it. */
	PbDocument obtainApplicationClientConnector(PbDocument application, Long clientId);

	/**
	 * The memberships (records of glossary ElcMembers: add fields User, Elc and Active) of the user
	 * in the committees (any when null); with onlyActive those active at the date.
	 */
	List<Glossary> findElcMembershipsForUserAndComittees(Long userId, List<Long> comitteeIds, boolean onlyActive, Date dat);

	/** The memberships of the users (any when null) in the committee. */
	List<Glossary> findElcMembershipsForUsersAndComittee(List<Long> userIds, Long comitteeId, boolean onlyActive, Date dat);

	/**
	 * From the date the committee has the members given (the others leave it) and, when given, its
	 * new head and clerk; with delete every member leaves it and it ends. ValueInFutureExistException when a
	 * membership changes later than the date.
	 */
	void updateElcMembership(Date dat, Glossary comittee, Glossary prolocutor, Glossary cleric, List<Glossary> members,
			boolean delete);

	/** Drops the changes after the date of the memberships, so the committee's members can be set at it. */
	void resolveElcConflicts(List<Glossary> initialMembers, List<Glossary> selectedMembers,
			List<Glossary> membershipsToClear, Date dat);

	/**
	 * Makes the votes (ELC documents with the member in field Responsible, as the card reads it) of
	 * the applications on the committee (state ELC, field Elc) match its members at the date: votes
	 * of new members are made, unstarted votes of members who left are deleted.
	 */
	void synchronizeElcDocs(Date dat);

	/**
	 * Tells that the user responsible for the document (its field) changed from one user to the
	 * other: the change is written in the server's log.
	 */
	void notifyResponsibleChanged(PbDocument doc, String fieldCode, Long oldUserId, Long newUserId);
}
