/*
 * Backs the card for viewing, creating and editing one AML client, held as a document in the page
 * flow. The constructor gets or creates that document and gathers its role documents. It also
 * loads the active job link for a client that is not a legal entity, then sets the default tab and
 * the tab header. Saving hands the client, its roles and the job link to one service call. A
 * change of AMLCheckStatus on the client or its bank-correspondent role first shows a confirmation
 * popup instead of saving. Further actions send the saved client to the ABS, navigate to related
 * clients and download account reports within a chosen date range.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.abs.ABSUtils;
import ru.welvatec.abs.QueryABS;
import ru.welvatec.backing.UIManager;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

public class AMLClientEditMB extends AMLAbstractParticipantBackingBean
{
	/**
	 * Fields returned by getPatricipantSignFields, which the parent bean uses to decide which
	 * client fields count as significant for the participant.
	 */
	private static final List<String> SIGNIFICANT_FIELDS = Arrays.asList(
			"IsRespectable",
			"IsSuspicious",
			"AMLCheckStatus",
			"AMLResponsible",
			"IsActiveMonitoring",
			"IsRussianNKO",
			"IsForeignNKO",
			"PDLRelative");

	/**
	 * Service handles are looked up once per bean instance when it is built, before the
	 * constructor body runs.
	 */
	private CollectionGeneralLogic ejbCollectLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
	private ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
	private Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
	private ColMBSupport01 ejbColSupport = (ColMBSupport01) PbUtils.lookupEjb(ColMBSupport01.class);
	private ABSUtils ejbAbs = (ABSUtils) PbUtils.lookupEjb(ABSUtils.class);
	private QueryABS ejbQueryAbs = (QueryABS) PbUtils.lookupEjb(QueryABS.class);

	
	/**
	 * Blank document created lazily by getDocForCompTmp and kept for the life of the bean.
	 */
	private PbDocument docForCompTmp;
	/**
	 * Id of the client after a save made directly from doSave; it stays null until such a save
	 * succeeds.
	 */
	private Long addedClientId;
	
	/**
	 * Role documents saved together with the client: existing roles, the IP role attached to a new
	 * individual entrepreneur, and roles demanded by the page flow.
	 */
	private List<PbDocument> clientRoles = new ArrayList<>();
    private PbDocument jobConnector;
	
	private RichPopup cntrAccRepPopup;
	
	/**
	 * Both report dates start at the server date, so by default the report covers a single day.
	 */
	private Date dateFromAccReport = PbSystemData.getServerDate();
	private Date dateToAccReport = PbSystemData.getServerDate();
	private String fileFormatAccReport = "XLSX";
	private List<SelectItem> accReportFileFormtas;
	
	protected RichPopup repPopup;

    public AMLClientEditMB()
    {
        // CreateNew and clientIsIP are unboxed directly, so the page flow must set both as
        // Booleans when a new client is requested.
        if ((Boolean) JSFUtils.getELValue("#{pageFlowScope.CreateNew}",
                Boolean.class))
        {
            if ((Boolean) JSFUtils.getELValue("#{pageFlowScope.clientIsIP}",
                    Boolean.class))
            {
                // A new individual entrepreneur is a client-type document with an "IP" role
                // attached, and that role is kept so it is saved with the client.
                doc = ejbDoc.initiate(PreloanConfig.DOC_CODE_CLIENT, null, null);
                PbDocument docIPRole = ejbClientLogic.attachClientRole(doc, "IP");
                clientRoles.add(docIPRole);
            } else
            {
                doc = ejbDoc.initiate(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, null);
            }
            // The new document is published to the page flow so components reading
            // #{pageFlowScope.client} see the same object as this bean.
            JSFUtils.setELValue("#{pageFlowScope.client}", doc);
        } else {
        	doc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.client}", PbDocument.class);
        }
        // A new client's marks shown twice (the card's own box and the client component's) start unticked, as a saved
        // client's are read: the box left unticked then sends no change, and the tick in the other one is stored.
        // Unticked is the card's start: left so, the marks are no unsaved change (they are still saved with the client).
        if (doc.getId() == null)
        {
            ejbDoc.putFieldValue(doc, "IsSuspicious", false);
            ejbDoc.putFieldValue(doc, "IsRespectable", false);
        }
        
        // Roles already stored for the client are appended after any IP role added above.
        List<PbDocument> listRoles = ejbClientLogic.obtainListAllRolesDocuments(doc);
        if (listRoles != null && listRoles.size() > 0)
        {
            clientRoles.addAll(listRoles);
        }
        // The roles of the list the client is opened from (the credit organisations': BankCorrespondent) that the
        // client lacks are made for it, saved with it.
        List<String> roleCodes = (List<String>) JSFUtils.getELValue("#{pageFlowScope.clientRoleCodes}", List.class);
        if (roleCodes != null)
        {
            // A role is created only when the client has none with that code, so opening the card
            // twice from the same list adds no duplicates.
            for (String roleCode : roleCodes)
                if (ejbClientLogic.obtainRoleDocument(doc, roleCode) == null)
                    clientRoles.add(ejbDoc.initiate(ejbClientLogic.obtainClientRoleDocumentCode(roleCode), doc.getId(), null));
        }

        // Legal entities have no job link; for others jobConnector is passed to saveClient and may
        // be null.
        if (!getIsJudicalEntity())
        {
            jobConnector = ejbCollectLogic.obtainActiveJobConnector(doc);
        }
        
        String defaultTabCode = (String) JSFUtils.getELValue("#{pageFlowScope.defaultClientTab}", String.class);
        // With the Deutsche scheme and no tab requested, the card opens on the AML tab.
        if (StringUtils.isBlank(defaultTabCode) && getIsDeutscheScheme())
        	JSFUtils.setELValue("#{pageFlowScope.defaultClientTab}", "AML");
        
        if (Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.changeTabName}", Boolean.class)))
        {
	        UIManager uiManager = (UIManager) JSFUtils.getELValue(
	                "#{pageFlowScope.uiManager}", UIManager.class);
	        if (uiManager != null)
	        {
	        	// The tab header prefers the person's name; without one it falls back to "ИНН: "
	        	// plus the INN, and with neither the header is left unchanged.
	        	String header = ejbUtility.obtainFIO(doc);
	        	if (StringUtils.isBlank(header))
	        	{
	        		String inn = doc.obtainStringField("INN");
	        		if (StringUtils.isNoneBlank(inn))
	        			header = "ИНН: " + inn;
	        	}
	        	if (StringUtils.isNoneBlank(header))
	        		uiManager.setTabHeader(header);
	        }
        }

    }

    public void setDoc(PbDocument doc)
    {
        this.doc = doc;
    }

    public PbDocument getDoc()
    {
        return doc;
    }

	public PbDocument getDocForCompTmp()
	{
		// The document created is of the opposite kind to the edited client: a client-type
		// document for a legal entity and a legal-entity document otherwise.
		if (docForCompTmp == null)
			docForCompTmp = ejbDoc.initiate(getIsJudicalEntity() ? PreloanConfig.DOC_CODE_CLIENT : PreloanConfig.DOC_CODE_JUDICAL_ENTITY, null, null);
		
		return docForCompTmp;
	}

	public void setAddedClientId(Long addedClientId) {
		this.addedClientId = addedClientId;
	}

	public Long getAddedClientId() {
		return addedClientId;
	}
   
	
	public void doSave(ActionEvent actionEvent)
	{
		PbDocument clientBankCorrRoleDoc = getClientBankCorrRoleDoc();
		// A status change on either the client or its bank-correspondent role needs confirmation,
		// so the popup is shown and nothing is saved here.
		boolean stausChanged = doc.isFieldChanged("AMLCheckStatus") ||
				clientBankCorrRoleDoc != null && clientBankCorrRoleDoc.isFieldChanged("AMLCheckStatus");
		
		if (stausChanged)
			popupConfirm.show(new RichPopup.PopupHints());
		else
		{
			if (save(null))
				addedClientId = doc.getId();
		}
	}
	
	@Override
	protected boolean save(String reason)
	{
		boolean ret;
        try
        {
			// The confirmation reason goes to the client when the client's own status changed,
			// otherwise to the bank-correspondent role; at most one of the two is non-null.
			String clientReason = doc.isFieldChanged("AMLCheckStatus") ? reason : null;
			String bankCorrReason = doc.isFieldChanged("AMLCheckStatus") ? null : reason;
        	ejbColSupport.saveClient(doc, getClientRoles(), jobConnector, true, clientReason, bankCorrReason);
        	ret = true;
            
            // A non-null reason means a confirmed status change, so the cached comment list is
            // cleared and component pt1 is repainted to show the new comment.
            if (reason != null)
            {
    			PbTransportUtils.clear(new String[]{"ru.welvatec.lowerlevel.CommentListComponent"});
    			AdfFacesContext.getCurrentInstance().addPartialTarget(JSFUtils.findComponent("pt1"));
            }
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ сохранен", "Документ сохранен."));
        } catch (Exception ex)
        {
            JSFUtils.logError("Ошибка при сохранении", "Ошибка при сохранении. ", ex);
            ret = false;
        }
        return ret;
	}
	
	public void doSaveAndSendAbs(ActionEvent actionEvent)
	{
		doSave(actionEvent);
		
		// If the confirmation popup was shown or the save failed, the document still has changed
		// fields and nothing is sent to the ABS.
		if (!doc.isAnyFieldChanged())  // сохранение выполнено
			try
			{
				// A blank IdABS means the ABS does not know the client yet, so it is created;
				// otherwise it is updated as of the server date.
				if (StringUtils.isBlank(doc.obtainStringField("IdABS")))
					ejbQueryAbs.createClient(doc);
				else
					ejbQueryAbs.updateClient(doc, PbSystemData.getServerDate());
			
				JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Документ отправлен в АБС", "Документ отправлен в АБС."));
			} catch (Exception ex)
			{
				JSFUtils.logError("Ошибка при отправке в АБС", "Ошибка при отправке в АБС. ", ex);
			}
	}
   
	public String getHeader()
	{
		String header;
		
		// Under the Deutsche scheme a legal entity shows NameAbs, or NameShort when that is blank;
		// a person shows the full name. For example, NameAbs "Alfa" and IdABS "123" give "Alfa.
		// УНК: 123".
		if (getIsDeutscheScheme())
		{
			if (doc.typeEquals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)) {
				header = (String) doc.obtainFieldValue("NameAbs");
				if (StringUtils.isBlank(header)) {
					header = (String) doc.obtainFieldValue("NameShort");
				}
			} else {
				header = ejbUtility.obtainFIO(doc);
			}
			header += ". УНК: " + doc.obtainStringFieldValue("IdABS");
		}
		else
		if (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equalsIgnoreCase(doc.getType().getCategoryCode()))
			header = (String) doc.obtainFieldValue("NameShort");
		else
			header = ejbUtility.obtainFIO(doc);
		
		return header;
	}

    public Boolean getShowAnaliticReport()
    {
        // Both module licence checks and the general option must agree; the option must equal "1"
        // exactly.
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCLIENTS);
        return hasLicence && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ANALITIC_REPORT"));
    }

    public Boolean getShowAccountStatementReport()
    {
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCLIENTS) && ejbMainSingleton.checkModule(PbModule.AMLPAYMENTS);
        return hasLicence && ejbAbs.isAbsOmega() && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ACCOUNT_STATEMENT_REPORT"));
    }

   public void doViewContragent(Long idClient)
    {
        if (idClient != null)
        {
            // The related document is kept in relatedDoc for the target page. The outcome depends
            // on its type code: a contragent, a legal entity, or any other client.
            relatedDoc = ejbDoc.find(idClient);
            defaultRelatedTab = null;
            String target = "ClientContragent".equals(relatedDoc.getType().getCode()) ?
                    "viewRelatedContragent" :
                    (PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(relatedDoc.getType().getCode()) ?
                            "viewRelatedClientJudical" :
                            "viewRelatedClientMain");
            NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
            navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null,
                                      target);
        }
    }

    public Boolean getIsJudicalEntity()
    {
        return PreloanConfig.DOC_CODE_JUDICAL_ENTITY.equals(doc.getType().getCode());
    }

   	public void setJobConnector(PbDocument jobConnector) {
   		this.jobConnector = jobConnector;
   	}

   	public PbDocument getJobConnector() {
   		return jobConnector;
   	}

   	public void setClientRoles(List<PbDocument> clientRoles) {
   		this.clientRoles = clientRoles;
   	}

   	public List<PbDocument> getClientRoles() {
   		return clientRoles;
   	}
   
	public void doActivityScoringReport()
	{
		doActivityScoringReport(doc, false);
	}
   
	public void doActivityScoringDetailsReport()
	{
		doActivityScoringReport(doc, true);
	}
   
	public Boolean getShowActivityScoringReport()
	{
		return ejbMainSingleton.checkModule(PbModule.AMLCLIENTS) && !getIsSchemeFour() && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ACTIVITY_CLIENT_REPORT"));
	}
	   
	public Boolean getShowActivityScoringDetailsReport()
	{
		// The details report needs everything the basic activity report needs, plus either the
		// admin flag or the PreLoanMethodologistUFM role.
		return getShowActivityScoringReport() && (getIsAdmin() || ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM"));
	}
   
	public void setDateFromAccReport(Date dateFromAccReport) {
		this.dateFromAccReport = dateFromAccReport;
	}

	public Date getDateFromAccReport() {
		return dateFromAccReport;
	}

	public void setDateToAccReport(Date dateToAccReport) {
		this.dateToAccReport = dateToAccReport;
	}

	public Date getDateToAccReport() {
		return dateToAccReport;
	}

	public void setFileFormatAccReport(String fileFormatAccReport) {
		this.fileFormatAccReport = fileFormatAccReport;
	}

	public String getFileFormatAccReport() {
		return fileFormatAccReport;
	}
   
	public List<SelectItem> getFileFormatsAccReport()
	{
		// The two format choices are built on first use and reused afterwards; their values match
		// the default "XLSX" of fileFormatAccReport.
		if (accReportFileFormtas == null)
		{
			accReportFileFormtas = new ArrayList<SelectItem>();
			accReportFileFormtas.add(new SelectItem("XLSX", "XLSX"));
			accReportFileFormtas.add(new SelectItem("PDF", "PDF"));
		}
		return accReportFileFormtas;
	}

	public void setCntrAccRepPopup(RichPopup cntrAccRepPopup) {
		this.cntrAccRepPopup = cntrAccRepPopup;
	}

	public RichPopup getCntrAccRepPopup() {
		return cntrAccRepPopup;
	}
	
	public void accReportsListener(DialogEvent dialogEvent)
	{
		// Only the OK outcome downloads; the popup is closed after either success or failure so it
		// never stays open over an error.
		if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome()))
			try
			{
				downloadClientAccReports(getDoc(), dateFromAccReport, dateToAccReport, fileFormatAccReport);
				cntrAccRepPopup.cancel();
			} catch (Exception ex)
			{
				JSFUtils.logError("Ошибка при загрузке отчетов по счетам клиента", "Ошибка при загрузки", ex);
				cntrAccRepPopup.cancel();
			}
	}

	@Override
	public PbDocument getClientBankCorrRoleDoc()
	{
		// Returns the first role whose type code is ClientBankCorrespondentRole, or null when
		// there is none or the role list is null.
		PbDocument clientBankCorrRoleDoc = null;
		if (getClientRoles() != null)
			for (PbDocument role : getClientRoles())
				if (role.getType().getCode().equals("ClientBankCorrespondentRole"))
				{
					clientBankCorrRoleDoc = role;
					break;
				}
		return clientBankCorrRoleDoc;
	}

	@Override
	protected List<String> getPatricipantSignFields()
	{
		return SIGNIFICANT_FIELDS;
	}

	public Boolean getIsSchemeFour()
	{
		// Compares two configuration constants, so the result is the same for every client.
		return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
	}

	public String getConfirmMsg()
	{
		String ret = "Требуется подтверждение смены статуса";
		// Under the Deutsche scheme the message also warns that the client will be escalated for
		// the named rule.
		if (getIsDeutscheScheme())
			ret += " и эскалация клиента в KУС для правила '1431-2 - ОКВЭД из 28-Т'";
		
		return ret;
	}

	@Override
	public void setRepPopup(RichPopup repPopup)
	{
		this.repPopup = repPopup;
	}

	@Override
	public RichPopup getRepPopup()
	{
		return repPopup;
	}
}
