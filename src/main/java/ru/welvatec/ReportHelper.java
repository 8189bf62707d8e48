package ru.welvatec;

import javax.ejb.Local;

import ru.welvatec.reports.aml.AMLAnaliticClientReport;
import ru.welvatec.reports.aml.AMLCheckDetailsReport;
import ru.welvatec.reports.aml.AMLScoringDetailsReport;
import ru.welvatec.reports.aml.AMLScoringReport;
import ru.welvatec.reports.mfo.Form3719UReport;
import ru.welvatec.reports.mfo.Form3979UFinOrgReport;
import ru.welvatec.reports.mfo.Form3979UReport;
import ru.welvatec.reports.schema03.CreditBureauPaymentHistory;
import ru.welvatec.reports.schema03.DebtSpravka;
import ru.welvatec.reports.schema03.DebtsListReport;
import ru.welvatec.reports.schema03.UgInvestUniversalBlank;
import ru.welvatec.reports.schema03.UniversalBlankUral;
import ru.welvatec.reports.frontOffice.FrontOfficeReport;
import ru.welvatec.reports.preloan.ApplicationReport;
import ru.welvatec.reports.preloan.QuestionaryReport;
import ru.welvatec.reports.preloan.ScoringReport;
import ru.welvatec.reportsBBR.UnifiedReport;

/**
 * The reports of the application, each made by its report object.
 */
@Local
public interface ReportHelper {

	AMLAnaliticClientReport getAMLAnaliticClientReport();

	AMLScoringDetailsReport getAMLScoringDetails();

	AMLScoringReport getAMLScoringReport();

	AMLCheckDetailsReport getAMLCheckDetails();

	Form3979UReport getForm3979U();

	Form3979UFinOrgReport getForm3979UFinOrg();

	Form3719UReport getForm3719U();

	// ---- loan applications: each report by its template code (see ApplicationReport)

	ApplicationReport getAppList();

	ApplicationReport getApplicationEKK();

	ApplicationReport getApplicationUrLic();

	ApplicationReport getCBReportsAktiv();

	ApplicationReport getConclusionSB();

	ApplicationReport getDecisionEKK();

	ApplicationReport getExcerptDecision();

	ApplicationReport getFullUrInformation();

	ApplicationReport getKredDog();

	ApplicationReport getLoanApp();

	ApplicationReport getLoanAppList();

	QuestionaryReport getQuestionary();

	ScoringReport getScoringAktiv();

	ApplicationReport getUnifiedDoc();

	ApplicationReport getUniversalBlankAktiv();

	ApplicationReport getVotingProtEKK();

	ApplicationReport getVotingProtEKKBBR();

	ScoringReport getScoring();

	UnifiedReport getUnifiedReport();

	/** The certificate of debts (collection). */
	DebtSpravka getDebtSpravka();

	/** The list of debts with their payments and promises (collection). */
	DebtsListReport getDebtsList();

	/** A client's credit history from a credit bureau (collection). */
	CreditBureauPaymentHistory getCreditBureauPaymentHistory();

	/** The Word and spreadsheet reports of debts (collection, schema 06). */
	UgInvestUniversalBlank getUgInvestUniversalBlank();

	/** The Word papers of a debt (collection, schema 05). */
	UniversalBlankUral getUniversalBlankUral();

	// ---- front office (see FrontOfficeReport)

	/** The cash book of the business date. */
	FrontOfficeReport getCashBook();

	/** The receipt (flag true) or expense (false) cash order of a financial transaction. */
	FrontOfficeReport getOrders();

	/** The deposit agreement (flag: with its closing terms). */
	FrontOfficeReport getDepositDog();

	/** The receipt (flag true) or expense (false) cash orders of a deposit. */
	FrontOfficeReport getDepositOrders();

	/** The card of the signatures of a deposit's holder. */
	FrontOfficeReport getCardSignatures();

	/** The form attached to a deposit agreement. */
	FrontOfficeReport getFormAccessoryDPL();
}
