/*
 * Builds each report object of the application on demand. Every getter creates a new instance on
 * each call and hands it the injected beans it needs, so nothing is cached or shared between
 * callers. Loan application reports all go through applicationReport with a template code, and
 * collection reports through a fresh CollectionReportData. Front office reports pass a code, an
 * optional second code and the document controller. The AML scoring, questionary, scoring and
 * unified reports each wrap another report built here.
 */
package ru.welvatec;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.general.Utility;
import ru.welvatec.reports.aml.AMLAnaliticClientReport;
import ru.welvatec.reports.aml.AMLCheckDetailsReport;
import ru.welvatec.reports.aml.AMLScoringDetailsReport;
import ru.welvatec.reports.aml.AMLScoringReport;
import ru.welvatec.reports.mfo.Form3719UReport;
import ru.welvatec.reports.mfo.Form3979UFinOrgReport;
import ru.welvatec.reports.mfo.Form3979UReport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.reports.schema03.CollectionReportData;
import ru.welvatec.reports.schema03.CreditBureauPaymentHistory;
import ru.welvatec.reports.schema03.DebtSpravka;
import ru.welvatec.reports.schema03.DebtsListReport;
import ru.welvatec.reports.schema03.UgInvestUniversalBlank;
import ru.welvatec.reports.schema03.UniversalBlankUral;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.frontOffice.FrontOfficeReport;
import ru.welvatec.reports.preloan.ApplicationReport;
import ru.welvatec.reports.preloan.QuestionaryReport;
import ru.welvatec.reports.preloan.ScoringReport;
import ru.welvatec.reportsBBR.UnifiedReport;

@Stateless
public class ReportHelperBean implements ReportHelper {

	/**
	 * Injected by the container; each getter below passes some of these to the report it builds.
	 */
	@EJB
	private AntiMoneyLaunderingLogic ejbAMLLogic;
	@EJB
	private Utility ejbUtility;
	@EJB
	private PbDocumentController ejbDoc;
	@EJB
	private CollectionGeneralLogic ejbCollectionLogic;
	@EJB
	private preloanGeneralLogic ejbPreloanLogic;

	@Override
	public AMLAnaliticClientReport getAMLAnaliticClientReport() {
		return new AMLAnaliticClientReport(ejbUtility);
	}

	@Override
	public AMLScoringDetailsReport getAMLScoringDetails() {
		return new AMLScoringDetailsReport(ejbAMLLogic, ejbUtility);
	}

	@Override
	public AMLScoringReport getAMLScoringReport() {
		// Builds its own details report through getAMLScoringDetails, so each scoring report gets
		// a separate details instance rather than one shared with other callers.
		return new AMLScoringReport(ejbAMLLogic, getAMLScoringDetails(), ejbUtility);
	}

	@Override
	public AMLCheckDetailsReport getAMLCheckDetails() {
		// Takes no beans, unlike the other AML reports.
		return new AMLCheckDetailsReport();
	}

	@Override
	public Form3979UReport getForm3979U() {
		return new Form3979UReport(ejbDoc);
	}

	@Override
	public Form3979UFinOrgReport getForm3979UFinOrg() {
		return new Form3979UFinOrgReport(ejbDoc);
	}

	@Override
	public Form3719UReport getForm3719U() {
		return new Form3719UReport(ejbDoc);
	}

	/**
	 * Shared by every loan application report: the code picks the report's template (getKredDog
	 * passes KredDog), while the document, preloan and utility beans passed are always the same.
	 */
	private ApplicationReport applicationReport(String code) {
		return new ApplicationReport(code, ejbDoc, ejbPreloanLogic, ejbUtility);
	}

	@Override
	public ApplicationReport getAppList() {
		return applicationReport("AppList");
	}

	@Override
	public ApplicationReport getApplicationEKK() {
		return applicationReport("ApplicationEKK");
	}

	@Override
	public ApplicationReport getApplicationUrLic() {
		return applicationReport("ApplicationUrLic");
	}

	@Override
	public ApplicationReport getCBReportsAktiv() {
		return applicationReport("CBReportsAktiv");
	}

	@Override
	public ApplicationReport getConclusionSB() {
		return applicationReport("ConclusionSB");
	}

	@Override
	public ApplicationReport getDecisionEKK() {
		return applicationReport("DecisionEKK");
	}

	@Override
	public ApplicationReport getExcerptDecision() {
		return applicationReport("ExcerptDecision");
	}

	@Override
	public ApplicationReport getFullUrInformation() {
		return applicationReport("FullUrInformation");
	}

	@Override
	public ApplicationReport getKredDog() {
		return applicationReport("KredDog");
	}

	@Override
	public ApplicationReport getLoanApp() {
		return applicationReport("LoanApp");
	}

	@Override
	public ApplicationReport getLoanAppList() {
		return applicationReport("LoanAppList");
	}

	@Override
	public QuestionaryReport getQuestionary() {
		// The questionary wraps an application report of code Questionary and also gets the
		// document and utility beans directly.
		return new QuestionaryReport(applicationReport("Questionary"), ejbDoc, ejbUtility);
	}

	@Override
	public ScoringReport getScoringAktiv() {
		// Uses the code Scoring, the same as getScoring, so both getters yield scoring reports
		// built the same way.
		return new ScoringReport(applicationReport("Scoring"), ejbDoc);
	}

	@Override
	public ApplicationReport getUnifiedDoc() {
		return applicationReport("UnifiedDoc");
	}

	@Override
	public ApplicationReport getUniversalBlankAktiv() {
		return applicationReport("UniversalBlankAktiv");
	}

	@Override
	public ApplicationReport getVotingProtEKK() {
		return applicationReport("VotingProtEKK");
	}

	@Override
	public ApplicationReport getVotingProtEKKBBR() {
		return applicationReport("VotingProtEKKBBR");
	}

	@Override
	public ScoringReport getScoring() {
		return new ScoringReport(applicationReport("Scoring"), ejbDoc);
	}

	@Override
	public UnifiedReport getUnifiedReport() {
		// Only the application report of code UnifiedReport is passed; the unified report gets no
		// beans of its own.
		return new UnifiedReport(applicationReport("UnifiedReport"));
	}

	/**
	 * A new data holder per call, so two collection reports obtained separately never share one;
	 * each holder wraps the document, collection and utility beans.
	 */
	private CollectionReportData collectionData() {
		return new CollectionReportData(ejbDoc, ejbCollectionLogic, ejbUtility);
	}

	@Override
	public DebtSpravka getDebtSpravka() {
		return new DebtSpravka(collectionData());
	}

	@Override
	public DebtsListReport getDebtsList() {
		return new DebtsListReport(collectionData());
	}

	@Override
	public CreditBureauPaymentHistory getCreditBureauPaymentHistory() {
		return new CreditBureauPaymentHistory(collectionData());
	}

	@Override
	public UgInvestUniversalBlank getUgInvestUniversalBlank() {
		return new UgInvestUniversalBlank(collectionData());
	}

	@Override
	public UniversalBlankUral getUniversalBlankUral() {
		return new UniversalBlankUral(collectionData());
	}

	@Override
	public FrontOfficeReport getCashBook() {
		// The cash book and the orders pass null as the second code, while the four deposit
		// reports below pass SavingCurrency.
		return new FrontOfficeReport("CashBook", null, ejbDoc);
	}

	@Override
	public FrontOfficeReport getOrders() {
		return new FrontOfficeReport("Orders", null, ejbDoc);
	}

	@Override
	public FrontOfficeReport getDepositDog() {
		return new FrontOfficeReport("DepositDog", "SavingCurrency", ejbDoc);
	}

	@Override
	public FrontOfficeReport getDepositOrders() {
		return new FrontOfficeReport("DepositOrders", "SavingCurrency", ejbDoc);
	}

	@Override
	public FrontOfficeReport getCardSignatures() {
		return new FrontOfficeReport("CardSignatures", "SavingCurrency", ejbDoc);
	}

	@Override
	public FrontOfficeReport getFormAccessoryDPL() {
		return new FrontOfficeReport("FormAccessoryDPL", "SavingCurrency", ejbDoc);
	}
}
