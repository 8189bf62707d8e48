package ru.welvatec.backing.preloan.schema01;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.sql.rowset.serial.SerialException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.esia.EsiaReports;
import ru.welvatec.findDoc.exception.SeveralDocsFoundException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.TemporalEntity.CoApplicant;
import ru.welvatec.preloan.cb.calc.CalculatePdn;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.reports.ReportHelperWeb;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.servlet.ReportViewerPDF;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Backing bean for viewing and acting on a loan application. Its getters compute values on first
 * call and cache them in fields, and its report actions open the result in repPopup or hand it to
 * ReportHelperWeb.
 */
public class ApplicationEditMB extends PbAbstractWebBeanWithTransport {
	
	protected preloanGeneralLogic ejbLogic = PbTransportUtils.getEjb(preloanGeneralLogic.class);
	protected ReportHelper ejbReportHelper = PbTransportUtils.getEjb(ReportHelper.class);
	protected CalculatePdn ejbCalcPdn = PbTransportUtils.getEjb(CalculatePdn.class);
    protected final EsiaReports ejbEsiaReports = PbTransportUtils.getEjb(EsiaReports.class);


	protected String btnName;
	protected PbDocument application;
	protected Long applicationId;
	protected PbDocument mainApplicant;
	protected List<CoApplicant> coApplicants;
	protected Timestamp timeApply2;
	protected Timestamp timeDecide1;
	protected Timestamp timeDecide2;
	protected Timestamp timeInfo1;
	protected Timestamp timeInfo2;
	protected Long userInformed1;
	protected Long userInformed2;
	protected Long underWrighter2;
	private Boolean canChangeResponsible;
	protected RichPopup cntrPopReturn;
	private String similarity;
	private Boolean isSimilar;

	protected RichPopup repPopup;
	protected String reportURL;
	protected String reportName;
	
	public void setTimeApply2(Timestamp timeApply2) {
		this.timeApply2 = timeApply2;
	}
	
	public void setTimeDecide1(Timestamp timeDecide1) {
		this.timeDecide1 = timeDecide1;
	}
	
	public void setTimeDecide2(Timestamp timeDecide2) {
		this.timeDecide2 = timeDecide2;
	}

	public void setTimeInfo1(Timestamp timeInfo1) {
		this.timeInfo1 = timeInfo1;
	}
	/**
	 * Lazily takes the later of the approval (APPROVED1 to WAIT) and rejection (REJECTED1 to
	 * REJINFORMED) times. For example, approved at 10:00 and rejected at 11:00 gives 11:00. If
	 * neither happened, it stays null and is looked up again on every call.
	 */
	public Timestamp getTimeInfo1() {
		if (timeInfo1 == null) {
			timeInfo1 = ejbDoc.obtainActionTime(application.getId(), "APPROVED1", "WAIT");
	    	Timestamp rejectTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED1", "REJINFORMED");
	    	if (timeInfo1 == null) 
	    		timeInfo1 = rejectTime;
	    	else if (rejectTime != null && rejectTime.after(timeInfo1)) 
	    		timeInfo1 = rejectTime;
		}
		return timeInfo1;
	}
	
	public void setTimeInfo2(Timestamp timeInfo2) {
		this.timeInfo2 = timeInfo2;
	}
	/**
	 * Same rule as getTimeInfo1, for the second stage: APPROVED2 to SIGNED against REJECTED2 to
	 * REJINFORMED. The later one wins, and null is looked up again on the next call.
	 */
	public Timestamp getTimeInfo2() {
		if (timeInfo2 == null) {
	    	timeInfo2 = ejbDoc.obtainActionTime(application.getId(), "APPROVED2", "SIGNED");
	    	Timestamp rejectTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED2", "REJINFORMED");
	    	if (timeInfo2 == null) 
	    		timeInfo2 = rejectTime;
	    	else if (rejectTime != null && rejectTime.after(timeInfo2)) 
	    		timeInfo2 = rejectTime;
		}
		return timeInfo2;
	}

	public void setUserInformed1(Long userInformed1) {
		this.userInformed1 = userInformed1;
	}
	/**
	 * Picks the user from the same outcome getTimeInfo1 picks, so the informing user and the time
	 * agree. Equal times go to the approval, because after() is strict. With no approval time, the
	 * rejecting user is taken, and it may be null.
	 */
	public Long getUserInformed1() {
		if (userInformed1 == null) {
			Timestamp approvedTime = ejbDoc.obtainActionTime(application.getId(), "APPROVED1", "WAIT");
	    	Timestamp rejectedTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED1", "REJINFORMED");
	    	if (approvedTime == null) 
	    		userInformed1 = ejbDoc.obtainActionUserId(applicationId, "REJECTED1", "REJINFORMED");
	    	else if (rejectedTime != null && rejectedTime.after(approvedTime)) 
	    		userInformed1 = ejbDoc.obtainActionUserId(application.getId(), "REJECTED1", "REJINFORMED");
	    	else 
	    		userInformed1 = ejbDoc.obtainActionUserId(application.getId(), "APPROVED1", "WAIT");
		}
		return userInformed1;
	}
	
	public void setUserInformed2(Long userInformed2) {
		this.userInformed2 = userInformed2;
	}
	/**
	 * Second-stage twin of getUserInformed1. On equal times it also takes the approving user.
	 */
	public Long getUserInformed2() {
		if (userInformed2 == null) {
	    	Timestamp approvedTime = ejbDoc.obtainActionTime(application.getId(), "APPROVED2", "SIGNED");
	    	Timestamp rejectedTime = ejbDoc.obtainActionTime(application.getId(), "REJECTED2", "REJINFORMED");
	    	if (approvedTime == null) 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "REJECTED2", "REJINFORMED");
	    	else if (rejectedTime != null && rejectedTime.after(approvedTime)) 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "REJECTED2", "REJINFORMED");
	    	else 
	    		userInformed2 = ejbDoc.obtainActionUserId(applicationId, "APPROVED2", "SIGNED");
		}		
		return userInformed2;
	}
	
	public String getActionForward() {
		return ejbLogic.obtainNextStepName(application);
	}

	public String getActionReturn() {
		return ejbLogic.obtainReturnStepName(application);
	}

	public void setCntrPopReturn(RichPopup cntrPopReturn) {
		this.cntrPopReturn = cntrPopReturn;
	}
	public RichPopup getCntrPopReturn() {
		return cntrPopReturn;
	}	
	
	
	public void setUnderWrighter2(Long underWrighter2) {
		this.underWrighter2 = underWrighter2;
	}
	/**
	 * Read from the application field "UnderWrighter2" on first use and kept afterwards.
	 */
	public Long getUnderWrighter2() {
		if (underWrighter2 == null)
			underWrighter2 = (Long) application.obtainFieldValue("UnderWrighter2");
		return underWrighter2;			
	}


	/**
	 * Chooses the confirmation text by the button name set in setBtnName. Unknown names get a text
	 * asking the user to cancel.
	 */
	public String getMsgBox() {
		if (btnName.equals("chButton")) 
			return "Подтвердите смену ответственного за рассмотрение заявки";
		else 
			if (btnName.equals("retButton")) 
				return "Подтвердите возврат на корректировку заявки";
			else 
				if (btnName.equals("buttonReSendCKKI")) 
					return "Подтвердите переотправку запроса ЦККИ";
				else
					return "Ошибка! Нажмите отмена!";
	}
	
	public void setBtnName(String btnName) {
		this.btnName = btnName;
	}
	public String getBtnName() {
		return btnName;
	}
	
	
	
	/**
	 * Cached once per bean. testCanMove is only called for TarRuk or admin users, and everyone
	 * else always gets false.
	 */
	public Boolean getCanChangeResponsible() {
		if (canChangeResponsible == null) {
			if (getIsTarRuk() || getIsAdmin())
				canChangeResponsible = testCanMove(null);
			else
				canChangeResponsible = false;
		}
		return canChangeResponsible;
	}
	
	/**
	 * Always true when the current user may not see scoring, whatever the scoring result is.
	 */
	public Boolean getIsGoodMainApplicant() {
		return ejbLogic.isGoodClient(mainApplicant) || !ejbLogic.canSeeScoring();
	}

	/**
	 * The main document type defaults to Passport only when client identification has to be added.
	 */
	public void addDefaultClientFields(Map<String, Object> fldValues, Long idStatus) {
		if (getNeedAddClientIdentification())
			fldValues.put("DocTypemain", ejbGloss.find("DocType", "Passport").getId());
	}


	public void setCoApplicants(List<CoApplicant> coApplicants) {
		this.coApplicants = coApplicants;
	}


	public Boolean isUserInRoles(String roles) {
		return ejbMainSingleton.isUserInRoles(roles);
	}


	public void setSimilarity(String similarity) {
		this.similarity = similarity;
	}
	/**
	 * Cached. An empty string records that there is no parent application in pageFlowScope, so
	 * that case is not checked again.
	 */
	public String getSimilarity() {
		if (similarity == null) {
			Long parentApplicationId = JSFUtils.getELValue("#{pageFlowScope.parentApplicationId}", Long.class);
			if (parentApplicationId != null)
				similarity = ejbLogic.obtainSimilarity (application, ejbDoc.find(parentApplicationId));
			else
				similarity = "";
		}
		return similarity;
	}
	
	public Boolean getIsSimilar() {
		return isSimilar;
	}
	
	
	public void showMultimedia(ActionEvent actionEvent) {
		Long idDocument = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
		Long mmId = (Long) actionEvent.getComponent().getAttributes().get("mmid");
		// The mmid parameter is added only when the component carries that attribute.
		String url = JSFUtils.obtainUrl() + "pbmultimediaservlet?pbid=" + idDocument + (mmId != null ? "&mmid=" + mmId : "");
		url = obtainMultimediaUrlSpecial(url,  actionEvent);
		JSFUtils.executeScript("window.open(\"" + url + "\",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
	}
	/**
	 * Adds bkicode to the URL. specialviewer is only added when bkicode is present.
	 */
	protected String obtainMultimediaUrlSpecial(String url, ActionEvent actionEvent){
		if (actionEvent.getComponent().getAttributes().get("bkicode")!=null){
			String bkiCode = (String) actionEvent.getComponent().getAttributes().get("bkicode");
			url = url + "&bkicode=" + bkiCode;
			String specialviewer = actionEvent.getComponent().getAttributes().get("specialviewer")==null?null:(String) actionEvent.getComponent().getAttributes().get("specialviewer");
			if (specialviewer!=null) url = url + "&specialviewer="+specialviewer;
		}
		return url;
	}

	public void setRepPopup(RichPopup repPopup) {
		this.repPopup = repPopup;
	}


	public RichPopup getRepPopup() {
		return repPopup;
	}


	public void setReportURL(String reportURL) {
		this.reportURL = reportURL;
	}


	public String getReportURL() {
		return reportURL;
	}
	
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}


	public String getReportName() {
		return reportName;
	}
	
	
	/**
	 * In scheme seven the questionnaire is passed to ReportHelperWeb and no popup opens. Other
	 * schemes set reportURL and then open repPopup. Returning null keeps the current view.
	 */
	public String doRepLoanApp() throws JRException, IOException, SeveralDocsFoundException {
		if (getIsSchemeSeven()){
			JasperPrint report = ejbReportHelper.getUniversalBlankAktiv().obtainReport("Questionary", application.getId());
			ReportHelperWeb.addReport(report, "Questionary.pdf");
		}else{
			JasperPrint report = ejbReportHelper.getLoanApp().obtainReport(application.getId());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "LoanApp", null);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	/**
	 * Builds one merged PDF in a fixed order: the credit agreement first, then one surety
	 * agreement per co-applicant with status "2Poruchitel", then the pledge agreement, but only
	 * when listZalog returns at least one item.
	 */
	public String doPackageRep () throws JRException, IOException, SerialException {
		List<JasperPrint> listReports = new ArrayList<JasperPrint>();
		JasperPrint report = ejbReportHelper.getKredDog().obtainReport(application.getId());		
		listReports.add(report);
		
		List<CoApplicant> lstCoAppl = getCoApplicants();
		for (CoApplicant oneCoAppl:lstCoAppl){
			if (!"2Poruchitel".equals(oneCoAppl.getClientStatus())) continue;
			report = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), oneCoAppl.getDoc().getId());
			listReports.add(report);
		}
		if (ejbLogic.listZalog(application, new HashSet<PbDocument>(), true).size()>0) {
			report = ejbReportHelper.getKredDog().obtainReportZalog(application.getId());
			listReports.add(report);
		}
		reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(listReports);		
		
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
    	return null;
	}
	
	/**
	 * Scheme seven produces a .docx through ReportHelperWeb. Other schemes show a PDF in repPopup.
	 */
	public String doRepKredDog() throws JRException, IOException {
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getKredDog().obtainReportObj(application.getId());
			ReportHelperWeb.addReportXDocReport("CreditDog", "CreditDog.docx",report);			
			
		}else{
			JasperPrint report = ejbReportHelper.getKredDog().obtainReport(application.getId());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "KredDog", null);
		
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	public String doRepPoruchDog(CoApplicant poruch) throws JRException, IOException {
		JasperPrint report = ejbReportHelper.getKredDog().obtainReportPoruch(application.getId(), poruch.getDoc().getId());
		reportURL = ReportViewerPDF.obtainReportUrl(report, "PoruchDog", null);
		if (getIsSchemeSeven()){
		}
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		return null;
	}
	
	/**
	 * Hidden in scheme seven and shown in every other scheme.
	 */
	public Boolean getCanViewRepByClient() {
		if (getIsSchemeSeven())
			return false;
		else
			return true;
	}
		

	/**
	 * Only admins and the PreLoanTO or PreLoanJudicalTO roles qualify. Outside scheme seven, the
	 * state must also be CREATED, WAIT or CORRECT.
	 */
	public Boolean getCanDoRepLoanApp() {
		if (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanTO") || ejbMainSingleton.isUserInRoles("PreLoanJudicalTO")) {
			if (getIsSchemeSeven())
				return true;
			else
				return application.getState().getCode().equals("CREATED") || application.getState().getCode().equals("WAIT") || application.getState().getCode().equals("CORRECT");
		}
		else 
			return false;
	}
	
	/**
	 * Offered only while PDN calculation is active and the application needs it.
	 */
	public Boolean getCanDoRepActualCalcPDN() {
		if (ejbCalcPdn.isCalcPdnActive())
	    	return ejbCalcPdn.isNeedCalcPDN(application);
		return Boolean.FALSE;
	}
	/**
	 * Failures, including having no PDN calculation, are only logged. Nothing is thrown back to
	 * the page.
	 */
	public void doRepActualCalcPDN() {
		try {
			PbDocument pdn = ejbCalcPdn.findLastPDN(application);
			if (pdn == null) 
				throw new IllegalStateException("По заявке " + application + " нет ни одного Расчета ПДН");
			Object modelReport = ejbCalcPdn.makeLogCalcPDN(pdn);
			ReportHelperWeb.addReportXDocReport("CalculatePDN", "CalculatePDN.docx",modelReport);			
		} catch (Throwable e) {
			JSFUtils.logError(e);
		}
	}
	public String doRepZalogDog() throws JRException, IOException {
		if (getIsSchemeSeven())
			ejbLogic.throwExceptionOnUnusedMethod("doRepZalogDog");
		JasperPrint report = ejbReportHelper.getKredDog().obtainReportZalog(application.getId());
		Map<String,Object> repParams = new HashMap<String, Object>();
		repParams.put("docID", application.getId());
		repParams.put("date", PbSystemData.getServerDate());
		reportURL = ReportViewerPDF.obtainReportUrl(report, "ZalogDog", repParams);
		RichPopup.PopupHints hints = new RichPopup.PopupHints();
		repPopup.show(hints);
		return null;
	}
	
	/**
	 * Requires an ELCDONE log record for the application. In scheme seven the user must also be an
	 * admin or hold one of the listed roles.
	 */
	public Boolean getCanDoRepVotingProtEKK() {
		Boolean canViewRep = false;
		if (application!=null && ejbDoc.obtainLogRecord(application.getId(), null, "ELCDONE", true)!=null) 
			canViewRep=true;
		return getIsSchemeSeven() ? canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO")) : canViewRep; 
	}	
	
	public String doRepVotingProtEKK() throws JRException, IOException, SeveralDocsFoundException {
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getVotingProtEKK().obtainReportWord(application.getId());
			ReportHelperWeb.addReportXDocReport("VotingProtEKK", "VotingProtEKK.docx",report);			
		}else{
			JasperPrint report = ejbReportHelper.getVotingProtEKK().obtainReport(application.getId());
			Map<String,Object> repParams = new HashMap<String, Object>();
			repParams.put("docID", application.getId());
			repParams.put("date", PbSystemData.getServerDate());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
	public void doRepScoring() {
		Object report = ejbReportHelper.getScoringAktiv().obtainReport(application,mainApplicant);
		ReportHelperWeb.addReportXDocReport("Scoring", "Scoring.docx",report);			
	}
	
	
	public Boolean getCanDoRepScoring() {
		if (getIsSchemeSeven()){
			String stateCode=application.getState().getCode();
			// Membership is a substring test on this space-separated list, so the codes must stay
			// separated by spaces.
			if ("FINISHED CONFIRMED APPROVED2 ELC ELCDONE HEADS".contains(stateCode)){
				return true;
			}
		}
		return false;
	}
	
	
	public Boolean getCanDoClientEsiaReport() {
		if (application != null )
			return true;
		return false;
	}
	
	public String doClientEsiaReport() {
		try {
		
		PbDocument mainClient = ejbLogic.obtainApplicant(application, true, true);
        // Loads the client's fields before the INN is read from them below.
        ejbDoc.obtainFields(mainClient);
        ByteArrayOutputStream outPdf = ejbEsiaReports.obtainClientEsiaReport(mainClient);
        // The INN is wrapped in underscores. For example, INN 7701234567 gives
        // "EsiaReport_7701234567_", and an empty INN gives plain "EsiaReport".
        String name = "EsiaReport" + (PbUtils.isStringEmpty(mainClient.obtainStringFieldValue("INN")) ? "" : "_" + mainClient.obtainStringFieldValue("INN") + "_");
        reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf, name);
        RichPopup.PopupHints hints = new RichPopup.PopupHints();
        repPopup.show(hints);
		
        } catch(Exception ex) {
        	// ошибка при запуске отчета (вероятно не все поля заявки заполнены)
        	FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
        			"Ошибка при запуске отчета", "Возможно заполнены не все поля заявки");		
			JSFUtils.addMessage(msg);
        }
		return null;
	}
	
	/**
	 * Offered only in scheme seven, after a HEADS log record exists, to admins or the listed
	 * roles.
	 */
	public Boolean getCanDoRepVotingProtADM() {
		if (getIsSchemeSeven()){
			Boolean canViewRep = false;
			if (application!=null && ejbDoc.obtainLogRecord(application.getId(), null, "HEADS", true)!=null) 
				canViewRep=true;
			return (canViewRep && (ejbMainSingleton.isAdmin() || ejbMainSingleton.isUserInRoles("PreLoanELC,PreLoanTAR,PreLoanTARRUK,PreLoanTO")));
		}else{
			return false;
		}
	}	
	
	/**
	 * Uses the same voting-protocol helper as the EKK report with the "VotingProtADM" template.
	 * Outside scheme seven it opens under the "ELCProtocol" viewer name.
	 */
	public String doRepVotingProtADM() throws JRException, IOException, SeveralDocsFoundException {
		if (getIsSchemeSeven()){
			Object report = ejbReportHelper.getVotingProtEKK().obtainReportWord(application.getId(),"VotingProtADM");
			ReportHelperWeb.addReportXDocReport("VotingProtADM", "VotingProtADM.docx",report);			
		}else{
			JasperPrint report = ejbReportHelper.getVotingProtEKK().obtainReport(application.getId(),"VotingProtADM");
			Map<String,Object> repParams = new HashMap<String, Object>();
			repParams.put("docID", application.getId());
			repParams.put("date", PbSystemData.getServerDate());
			reportURL = ReportViewerPDF.obtainReportUrl(report, "ELCProtocol", repParams);
			RichPopup.PopupHints hints = new RichPopup.PopupHints();
			repPopup.show(hints);
		}
		return null;
	}
	
}
