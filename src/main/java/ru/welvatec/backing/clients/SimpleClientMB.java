/*
 * Supplies the state and actions behind a client card page: a subclass provides the client
 * document, the related document and the IpRoleDoc role document, and this class derives from them
 * the flags, lists and permissions the page binds to. Most getters compute on first read and cache
 * the result in a field, where null means not yet computed. Action handlers call EJBs to move
 * documents through the workflow, ask external data services to refresh the client, run AML
 * scoring and set AML marks. Afterwards they merge the stored document back into the in-memory
 * copy and add bound ADF components as partial targets. The selected tab code and the
 * per-component force-refresh flags live in the transport map from getTransportThisObject, so they
 * persist after a transport clear. The filter and sort callbacks receive dropdown item lists and
 * change them in place.
 */
package ru.welvatec.backing.clients;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.fragment.UIXDeclarativeComponent;
import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.fragment.RichDeclarativeComponent;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.aml.AMLClientContragentMergeLogic;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfig;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlClientGroup;
import ru.welvatec.aml.config.entity.AmlControlledDescr;
import ru.welvatec.aml.temporalEntity.AMLScoringResult;
import ru.welvatec.aml.temporalEntity.ExternalUpdateStatus;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.clients.schema1.DataCtrl.ClientsBrowse01;
import ru.welvatec.compositeitem.ItemParent;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.PbAddress;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.bki.BKIUpdateLibrary;
import ru.welvatec.preloan.external.ExternalServiceLibrary;
import ru.welvatec.preloan.external.ExternalServiceSelector;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.preloan.integrum.IntegrumLibrary;
import ru.welvatec.preloan.kontur.KonturLibrary;
import ru.welvatec.preloan.schema1.DataCtrl.Application01BrowseEJB;
import ru.welvatec.preloan.schema1.TemporalEntity.CheckBankruptItem;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.schema4.TemporalEntity.BkiItem04;
import ru.welvatec.preloan.spark.SparkLibrary;
import ru.welvatec.reports.ReportOutputType;
import ru.welvatec.reports.ReportTypeValue;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.reports.TemporalEntity.RepAMLScoringDetails;
import ru.welvatec.security.PbUserController;
import ru.welvatec.security.temporalEntity.PbUser;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbComponentBackingBean;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.aml.AMLSupport;

/**
 * Общий ManagedBean для карточки Клиента
 */
public abstract class SimpleClientMB extends PbComponentBackingBean {
    
    /**
     * Immutable one-element list returned by getSignificantAttributes; Collections.singletonList
     * throws UnsupportedOperationException if a caller tries to add or remove an entry.
     */
    private final static List<String> SIGN_ATTRS = Collections.singletonList("client");
    
    
    /**
     * Working date, set to the server date in the constructor; getAgreeBkiMinDate counts months
     * back from it, and a setter lets the page change it.
     */
    protected Date dat;
    /**
     * Never null after construction, because the EL value is compared against Boolean.TRUE; a
     * missing or null PbReadOnly attribute therefore means editable. The getCanUpdateFrom* getters
     * unbox it with the ! operator.
     */
    protected Boolean pbReadOnly;
    //Клиент
    protected PbDocument client;
    //Связанный документ (заявка, кредит)
    protected PbDocument relatedDoc;
    //Коннектор предзайма
    protected PbDocument appConnector;
    //Коннектор Задолженности
    protected PbDocument debtConnector;
    //Роли клиента
    private List<PbDocument> roleDocs;
    //Роль "Банк-партнер"
    protected PbDocument clientBankCorrRoleDoc;
    //Флаг вхождения в роль
    protected Boolean isClientBankCorr;
    //Флаги
    protected Boolean isMainInRelated;
    /**
     * Tri-state caches: null means not computed yet, and the getters fill them on first read and
     * keep them for the life of the bean, so a later change in the related document is seen only
     * if the field is reset to null or set through a setter.
     */
    protected Boolean isSozaemInRelated;
    protected Boolean isPoruchitelInRelated;
    protected Boolean isZalogodatelInRelated;    
    protected Boolean isInApplication;
    protected Boolean isInDebt;
    //Есть ли отказы при проверках 550П
    protected Boolean hasRejections;
    //Доступ к AML
    private Boolean amlAvailable;
    /**
     * Cached status code of the client in the related document, for example "1Sozaem" or
     * "2Poruchitel"; read through getStatusInRelated by the role flags above.
     */
    protected String statusInRelated;
    /**
     * Filled lazily by getKycAvailable and getKycHrAvailable; the second can be true only when the
     * first is.
     */
    private Boolean kycAvailable, kycHrAvailable;
    // задействованные брокеры данных
    protected Boolean sparkActivity, integrumActivity, konturActivity, smevFnsEgrulActivity;
    /**
     * Cached permissions, each true only for a stored client whose user may enter state CREATED of
     * the matching record document type and whose service is active.
     */
    protected Boolean canAddSparkRecord, canAddIntegrumRecord, canAddKonturRecord, canAddSmevRecord;
    /**
     * Cache for getAgreeBkiRequired, which clears it on every read for a judical-entity client
     * without DontRequestBKI, so that case is recomputed each time while all others keep their
     * first result.
     */
    protected Boolean agreeBkiRequired;
    /**
     * Stays null in simple mode, and a null is not treated as cached, so in that mode the getter
     * re-reads the option on every call.
     */
    protected Date agreeBkiMinDate;
    protected Boolean canSetDontRequestBKI;
    /**
     * Read once in the constructor; getIsDeutscheScheme returns it without another EJB call.
     */
    protected Boolean isDeutscheScheme;
    //Код активной вкладки
    private String selectedTabCode;
    /**
     * ADF component bindings set by the page; handlers add them as partial targets only when
     * non-null, so a page that leaves one unbound just gets no repaint of it.
     */
    protected RichPanelGroupLayout cntrPanelAml;
    protected RichPanelGroupLayout cntrPanelAmlBankCorrClient;
    protected RichPanelGroupLayout cntrPanelAmlScoring;
    protected RichDeclarativeComponent cntrAmlResponsible;
    protected RichDeclarativeComponent cntrAmlResponsibleBankCorrClient;
    /**
     * Servlet URL of the last generated scoring report; the show methods set it before opening
     * repPopup, so the popup content reads the new URL.
     */
    protected String reportURL;
    protected RichPopup repPopup;
    // процессы, в которых рассматривался клиент (выпадающий список для сканирования)
    protected Map<PbDocument, List<Long>> docsRelatedForScanList;
    /**
     * When true, the next getDocsRelatedForScanList rebuilds the map and sets this flag back to
     * false.
     */
    protected Boolean refreshRelatedForScanList = false;
    protected RichDeclarativeComponent cntrMultimediaBrowse;
    /**
     * Both select lists are filled once in the constructor from the actual AML config and stay
     * empty when module AMLCLIENTS is not available.
     */
    protected List<SelectItem> clientAmlGroupItems;
    protected List<SelectItem> purposeTemplateGroupItems;
    private Boolean isSchemeSeven;
    /**
     * Reset to null by onExternalDiffDocChange so the next read queries the differences again.
     */
    protected Boolean hasAnyClientDifferences;
    private Boolean canEditMainData;
    /**
     * Stays null as long as there is no client, and getHasDuplicates then returns null.
     */
    protected Boolean hasDuplicates;
    /**
     * Built lazily by their getters and cached for the life of the bean; empty lists unless scheme
     * four applies and the client is not in an application.
     */
    private List<BkiItem04> bkiRecords;
    private List<CheckBankruptItem> checksBankrupt;

	//EJB
    protected PbDocumentController ejbDoc = PbTransportUtils.getEjb(PbDocumentController.class);
    protected PbDocumentTypeController ejbDocType = PbTransportUtils.getEjb(PbDocumentTypeController.class);
    protected GlossaryController ejbGloss = PbTransportUtils.getEjb(GlossaryController.class);
    protected GlossaryListController ejbGlossList = PbTransportUtils.getEjb(GlossaryListController.class);
    protected preloanGeneralLogic ejbPreLoanLogic = PbTransportUtils.getEjb(preloanGeneralLogic.class);
    protected ClientsGeneralLogic ejbClientLogic = PbTransportUtils.getEjb(ClientsGeneralLogic.class);
    protected ClientsBrowse01 ejbClientBrowse =  PbTransportUtils.getEjb(ClientsBrowse01.class);
    protected PbDocumentWorkFlowWeb ejbWorkFlow = PbTransportUtils.getEjb(PbDocumentWorkFlowWeb.class);
    protected SparkLibrary ejbSpark = PbTransportUtils.getEjb(SparkLibrary.class);
    protected IntegrumLibrary ejbIntegrum = PbTransportUtils.getEjb(IntegrumLibrary.class);
    protected KonturLibrary ejbKontur = PbTransportUtils.getEjb(KonturLibrary.class);
    protected AntiMoneyLaunderingLogic ejbAmlLogic = PbTransportUtils.getEjb(AntiMoneyLaunderingLogic.class);
    protected PbMainSingleton ejbMainSingleton = PbTransportUtils.getEjb(PbMainSingleton.class);
    protected ReportHelper ejbReportHelper = PbTransportUtils.getEjb(ReportHelper.class);
    protected ReportsController ejbReportsController = PbTransportUtils.getEjb(ReportsController.class);
    protected SmevFNS ejbSmevFns = PbTransportUtils.getEjb(SmevFNS.class);
    protected ExternalServiceSelector ejbExternalServiceSelector = PbTransportUtils.getEjb(ExternalServiceSelector.class);    
    protected BKIUpdateLibrary ejbBKIUpdateLibrary = PbTransportUtils.getEjb(BKIUpdateLibrary.class); 
    protected AMLClientContragentMergeLogic ejbMergeLogic = PbTransportUtils.getEjb(AMLClientContragentMergeLogic.class);
    protected Application01BrowseEJB ejbAppBrowse = PbTransportUtils.getEjb(Application01BrowseEJB.class);
    private final AmlConfigService ejbAmlConfig = PbTransportUtils.getEjb(AmlConfigService.class);
    protected AMLSupport ejbAMLSupport = PbTransportUtils.getEjb(AMLSupport.class);
    protected DeutscheCommonLogic ejbDeutsche = PbTransportUtils.getEjb(DeutscheCommonLogic.class);
    protected PbUserController ejbUserController = PbTransportUtils.getEjb(PbUserController.class);


    /**
     * Sets the working date, the read-only flag and the scheme flag, then builds the two AML
     * select lists, but only when module AMLCLIENTS is available; otherwise both lists remain
     * empty.
     */
    public SimpleClientMB() {
        dat = PbSystemData.getServerDate();  
        pbReadOnly = Boolean.TRUE.equals((Boolean)JSFUtils.getELValue("#{attrs.PbReadOnly}", Boolean.class ));
        isDeutscheScheme = ejbDeutsche.isDeutscheScheme();
        clientAmlGroupItems = new ArrayList<>();
        purposeTemplateGroupItems = new ArrayList<>();
        if (ejbMainSingleton.checkModule(PbModule.AMLCLIENTS)) {
            // The actual AML config is read once and used for both lists, so they come from the
            // same configuration.
            AmlConfig actualConfig = ejbAmlConfig.obtainActualConfig().getConfig();
            for (AmlClientGroup clientGroup : actualConfig.getAmlClientGroups()) {
                clientAmlGroupItems.add(new SelectItem(clientGroup.getCode(), clientGroup.getName(), clientGroup.getDescription()));
            }
            // The leading SelectItem(null) gives the purpose-template dropdown an empty first
            // choice, so the user can leave the client without a template group; the client-group
            // list has no such entry.
            purposeTemplateGroupItems.add(new SelectItem(null));
            for (AmlControlledDescr controlledDescr : actualConfig.getAmlClientControlledDescrs()) {
                purposeTemplateGroupItems.add(new SelectItem(controlledDescr.getCode(), controlledDescr.getName(), controlledDescr.getDescription()));
            }
        }
    }

    /**
    * Реализация метода из родительского класса
    * Возвращает фиксированный список значимых атрибутов
    */
    @Override
    protected List<String> getSignificantAttributes() {
        return SIGN_ATTRS;
    }    
    
    
    public Boolean getIsNewClient() {
        // A client counts as new when there is no client document or it has no id yet; the canAdd*
        // getters refuse external records for such a client.
        return getClient() == null || getClient().getId() == null ;
    } 
    
    
    public void setDat(Date dat) {
        this.dat = dat;
    }

    public Date getDat() {
        return dat;
    }

    public void setIsMainInRelated(Boolean isMainInRelated) {
        this.isMainInRelated = isMainInRelated;
    }    

    /**
     * The client document is held by the subclass; doUpdateClientInfoExternalService replaces it
     * through this setter with the document returned by moveState.
     */
    public abstract void setClient(PbDocument client);
    
    public abstract PbDocument getClient();    
    
    /**
     * May return null when the card has no related application or credit; getAppConnector,
     * getDebtConnector and the status getters handle that case.
     */
    public abstract PbDocument getRelatedDoc();    
    
    public abstract Boolean getIsMainInRelated();    
    
    public Boolean getIsSozaemInRelated() {
        if (isSozaemInRelated == null ) {
            // The constant is compared first, so a null status yields false instead of a
            // NullPointerException.
            isSozaemInRelated = "1Sozaem".equals(getStatusInRelated());
        }
        return isSozaemInRelated;
    }    
    
    public Boolean getIsPoruchitelInRelated() {
        if (isPoruchitelInRelated == null ) {
            isPoruchitelInRelated = "2Poruchitel".equals(getStatusInRelated());
        }
        return isPoruchitelInRelated;
    }    
     
    public Boolean getIsZalogodatelInRelated() {
        if (isZalogodatelInRelated == null ) {
            // Unlike the two getters above, this calls ejbClientLogic directly rather than reading
            // the cached getStatusInRelated, so the first call makes its own EJB request.
            isZalogodatelInRelated = "5Zalog".equals(ejbClientLogic.obtainStatusInRelatedDoc(getClient(), getRelatedDoc()));
        }
        return isZalogodatelInRelated;
    }        

    public String getEndDateLabel() {
        String ret = null;
        // The "2Poruchitel" case is checked first; when neither role applies the label is null.
        if (getIsPoruchitelInRelated() ) {
            ret = "Дата окончания договора поручительства";
        }
        else if (getIsZalogodatelInRelated() ) {
            ret = "Дата окончания обременения";
        }
        return ret;
    }        

    public abstract PbDocument getIpRoleDoc();

    public abstract void setIpRoleDoc(PbDocument ipRoleDoc);

    public void setIsInApplication(Boolean isInApplication) {
        this. isInApplication = isInApplication;
    }

    public Boolean getIsInApplication() {
        if (isInApplication == null ) {
            // True exactly when getAppConnector finds a connector; cached after the first call.
            isInApplication = getAppConnector() != null;
        }
        return isInApplication;
    }

    public void setAppConnector(PbDocument appConnector) {
        this.appConnector = appConnector;
    }

    public PbDocument getAppConnector() {
        if (appConnector == null ) {
            // A connector passed by the page as component attribute "appConnector" wins. Only when
            // it is absent and the related document is of an application type
            // (DOC_CODE_APPLICATION or DOC_CODE_APPLICATION_JUDICAL) is it looked up. When none is
            // found the field stays null, so every later call repeats the lookup.
            appConnector = (PbDocument)getComp().getAttributes().get("appConnector") ; 
            if (appConnector == null && getRelatedDoc() != null
                    && (getRelatedDoc().getType().getCode().equals(PreloanConfig.DOC_CODE_APPLICATION) ||
                       getRelatedDoc().getType().getCode().equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL))) {
                // The connector type comes from obtainConnectorDocType for this client and related
                // document, and the query matches the related document id and the client id in
                // field "IdClient"; when several connectors match, the first is used.
                List<PbDocument> listConnectors = ejbPreLoanLogic.obtainDocumentConnectors(ejbClientLogic.obtainConnectorDocType(getClient(), getRelatedDoc()).getCode(), getRelatedDoc().getId(), getClient().getId(), "IdClient", null);
                if (listConnectors.size() > 0 ) {
                    appConnector = listConnectors.get(0);
                }
            }
        }
        return appConnector;
    }
    
    public PbDocument getDebtConnector() {
        // Only a related document whose type code is DOC_CODE_CREDIT has a debt connector, looked
        // up as "CreditClientConnector" by related document id and client id in "IdClient". A null
        // result is not cached, so a client without a connector causes a query on every call.
        if (debtConnector == null && getRelatedDoc() != null
                && ejbDocType.find(getRelatedDoc().getTypD()).getCode().equals(PreloanConfig.DOC_CODE_CREDIT)) {
            List<PbDocument> listConnectors = ejbPreLoanLogic.obtainDocumentConnectors("CreditClientConnector", getRelatedDoc().getId(), getClient().getId(), "IdClient", null);
            if (listConnectors.size() > 0 ) {
                debtConnector = listConnectors.get(0);
            }
        }
        return debtConnector;        
    }  
    
    public Boolean getIsInDebt() {
        if (isInDebt == null ) {
            isInDebt = getDebtConnector() != null;
        }
        return isInDebt;
    }        

    public Boolean getExternalActivity() {
        // Unboxes the three activity flags with short-circuit ||, so once one is true the later
        // services are not queried yet.
        return getSparkActivity() || getIntegrumActivity() || getKonturActivity();
    }

    /**
     * Joins the active service names with " / " in a fixed order; for example with the first and
     * third service active the result is the first name, " / ", then the third name, and with none
     * active it is an empty string.
     */
    public String getActiveExternalServiceName() {        
        StringBuilder ret = new StringBuilder();
        if (Boolean.TRUE.equals(getSparkActivity())) {
            ret.append("СПАРК");
        }
        if (Boolean.TRUE.equals(getIntegrumActivity())) {
            if (ret.length() > 0) {
                ret.append(" / ");
            }
            ret.append("ИНТЕГРУМ");
        }
        if (Boolean.TRUE.equals(getKonturActivity())) {
            if (ret.length() > 0) {
                ret.append(" / ");
            }
            ret.append("КОНТУР-ФОКУС");
        }
        return ret.toString();
    }

    public String getActiveExternalServiceNameOrDefault() {
        String serviceName = getActiveExternalServiceName();
        // An empty result falls back to the generic phrase "внешних источников".
        return PbUtils.isStringEmpty(serviceName) ? "внешних источников" : serviceName;
    }

    public Boolean getSparkActivity() {
        if (sparkActivity == null) {
           sparkActivity = ejbSpark.obtainServiceActivity();
        }
        return sparkActivity;
    }

    public Boolean getIntegrumActivity() {
        if (integrumActivity == null) {
           integrumActivity = ejbIntegrum.obtainServiceActivity();
        }
        return integrumActivity;
    }
    
    public Boolean getIsOgrnRequired() {
        // For a judical-entity client the OGRN field lives on the client itself, otherwise on the
        // IpRoleDoc. OGRN is required when that document's type marks the field required or when
        // the INTEGRUM-coded service is active; with no role document only the service activity
        // counts.
        boolean judical = getClient().getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
        PbDocument doc = judical ? getClient() : getIpRoleDoc();
        Boolean fieldRequired = doc != null && ejbDocType.findField("OGRN", doc.getTypD()).getRequired();
        return fieldRequired || getIntegrumActivity();
    }

    public Boolean getKonturActivity() {
        if (konturActivity == null) {
           konturActivity = ejbKontur.obtainServiceActivity();
        }
        return konturActivity;
    }
    
    public Boolean getSmevFnsEgrulActivity() {
        if (smevFnsEgrulActivity == null) {
           smevFnsEgrulActivity = ejbSmevFns.obtainServiceActivity();
        }
        return smevFnsEgrulActivity;
    }

    public Boolean getCanUpdateFromSpark() {
        // Updating from an external service is allowed on a read-only card too when
        // getIsDeutscheScheme is true; in every case the matching canAdd permission must hold.
        return (! pbReadOnly || getIsDeutscheScheme()) && getCanAddSparkRecord();
    }
    
    public Boolean getCanUpdateFromIntegrum() {
        return (! pbReadOnly || getIsDeutscheScheme()) && getCanAddIntegrumRecord();
    }
    
    public Boolean getCanUpdateFromKontur() {
        return (! pbReadOnly || getIsDeutscheScheme()) && getCanAddKonturRecord();
    }
        
    public Boolean getCanUpdateFromSmevFnsEgrul() {
        return (! pbReadOnly || getIsDeutscheScheme()) && getCanAddSmevRecord();
    }
    
    public Boolean getCanAddSparkRecord() {
        if (canAddSparkRecord == null) {
           // The short-circuit keeps a new client from triggering the document type lookups;
           // access is checked for entering state CREATED of type "SparkRecord". The three getters
           // below follow the same rule for their own record types.
           canAddSparkRecord = ! getIsNewClient() 
                   && ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("SparkRecord").getId(), "CREATED").getId(), Boolean.TRUE ) 
                   && getSparkActivity();
        }
        return canAddSparkRecord;
    }
    
    public Boolean getCanAddIntegrumRecord() {
        if (canAddIntegrumRecord == null) {
           canAddIntegrumRecord = ! getIsNewClient() 
                   && ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("IntegrumRecord").getId(), "CREATED").getId(), Boolean.TRUE ) 
                   && getIntegrumActivity();
        }
        return canAddIntegrumRecord;
    }
    
    public Boolean getCanAddKonturRecord() {
        if (canAddKonturRecord == null) {
           canAddKonturRecord = ! getIsNewClient() 
                   && ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("KonturRecord").getId(), "CREATED").getId(), Boolean.TRUE ) 
                   && getKonturActivity();
        }
        return canAddKonturRecord;
    }
    
    public Boolean getCanAddSmevRecord() {
        if (canAddSmevRecord == null) {
           canAddSmevRecord = ! getIsNewClient() 
                   && ejbDocType.hasStateAccess(ejbDocType.findState(ejbDocType.find("SmevRequest").getId(), "CREATED").getId(), Boolean.TRUE ) 
                   && getSmevFnsEgrulActivity();
        }
        return canAddSmevRecord;
    }
        
    
    public void doUpdateClientInfoFromSpark(ActionEvent actionEvent) {
       // Each button handler passes a fixed service code to doUpdateClientInfoExternalService,
       // where ejbExternalServiceSelector maps the code to a service.
       doUpdateClientInfoExternalService("SPARK");     
    }
    
    public void doUpdateClientInfoFromIntegrum(ActionEvent actionEvent) {  
       doUpdateClientInfoExternalService("INTEGRUM");     
    }

    public void doUpdateClientInfoFromKontur(ActionEvent actionEvent) {
       doUpdateClientInfoExternalService("KONTUR");     
    }
    
    public void doUpdateClientInfoFromSmevFnsEgrul(ActionEvent actionEvent) {
        doUpdateClientInfoExternalService("SMEV_FNS");
    }
    
    // Признаки принудительного обновления списков по имени компонента
    public Map<String, Boolean> getMapForceListRefresh() {
        // Kept in the transport map under "mapForceListRefresh" instead of a field, and created
        // empty on first use; the unchecked cast relies on only this class putting a Map<String,
        // Boolean> under that key.
        if (getTransportThisObject().get("mapForceListRefresh") == null) {
            getTransportThisObject().put("mapForceListRefresh", new HashMap<>());
        }
        return (Map<String, Boolean>) getTransportThisObject().get("mapForceListRefresh");
    }
    
    public void setForceListRefreshValue(String compName, Boolean value) {
        getMapForceListRefresh().put(compName, value);
    }
    
    public Boolean getForceListRefreshValue(String compName) {
        // An unknown component name is registered with false; this matters because the loop in
        // doUpdateClientInfoExternalService only sets keys already in the map to true.
        if (getMapForceListRefresh().get(compName) == null) {
            getMapForceListRefresh().put(compName, false);
        }
        return getMapForceListRefresh().get(compName);
    }
    
    // Запрос данных о клиенте из внешнего сервиса (СПАРК / Интегрум / Контур / СМЭВ ФНС)
    public void doUpdateClientInfoExternalService(String serviceType) {
        try {
           // Judical and "ClientContragent" clients carry OGRN on the client document, others on
           // the IpRoleDoc. A request needs INN or OGRN; when both are empty the user gets an
           // error and nothing is sent.
           Boolean isJudical = getClient().typeEquals( PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
           Boolean isContragent = getClient().typeEquals("ClientContragent"); 
           if (PbUtils.isStringEmpty((String) getClient().obtainFieldValue("INN")) &&
                    (PbUtils.isStringEmpty((String) (isJudical || isContragent ? getClient().obtainFieldValue("OGRN") 
                            : getIpRoleDoc().obtainFieldValue("OGRN"))))) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Внимание", "Одно из полей 'ИНН' или 'ОГРН' должно быть заполнено" );
                return;
            }
            // moveState is called with the client's current state code, so the state stays the
            // same; the returned document replaces the client through setClient before the service
            // is asked anything.
            setClient(ejbWorkFlow.moveState(getClient(), getClient().getState().getCode(), null));
            // Проверяем, нет ли уже запроса в обработке
            ExternalServiceLibrary externalService = ejbExternalServiceSelector.obtainServiceByCode(serviceType);
            // An open request for the same client blocks a new one: only the warning is shown and
            // the method returns.
            if (externalService.checkProcessedClientRequest(getClient())) {
                JSFUtils.addMessage(FacesMessage.SEVERITY_WARN, "По субъекту уже есть запрос в обработке", "По субъекту уже есть запрос в обработке. Новый запрос не может быть инициирован");
                return;
            }            
            
            ExternalUpdateStatus result;
            // Judical and contragent clients go to complexUpdateClient of the service chosen by
            // code. For other clients the code picks the call: "SPARK" goes to ejbSpark,
            // "SMEV_FNS" to ejbSmevFns, and every other code goes to
            // ejbKontur.complexUpdateClientIP.
            if (isJudical || isContragent) {
                result = externalService.complexUpdateClient(getClient());  
            }
            else {
                // The role document is passed through moveState the same way as the client before
                // the request.
                setIpRoleDoc(ejbWorkFlow.moveState(getIpRoleDoc(), getIpRoleDoc().getState().getCode(), null));
                result = serviceType.equals("SPARK") ? ejbSpark.complexUpdateClientIP(getClient(), getIpRoleDoc()) :
                            (serviceType.equals("SMEV_FNS") ?  ejbSmevFns.complexUpdateClient(getClient()) : ejbKontur.complexUpdateClientIP(getClient(), getIpRoleDoc()));
            }
            // INPROGRESS means the request was accepted but will finish later, so the user is told
            // to reload the card; any other non-success result, including null, is shown as
            // "information not found", and the card is not reloaded.
            if (result != ExternalUpdateStatus.SUCCESSFUL) {
                if (result == ExternalUpdateStatus.INPROGRESS) {
                    JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Запрос отправлен и обрабатывается. Перезагрузите карточку позже", "Запрос отправлен и обрабатывается. Перезагрузите карточку позже");                  
                }
                else {
                    JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Информация не найдена", "Информация не найдена.");
                }                
                return;
            }
            // Перечитываем обновлённый документ
            getClient().merge(ejbDoc.find(getClient().getId()), PbDocumentMergeType.OverwriteChanges);
            postActionUpdateClientInfoExternalService();
            // The tab code is read before PbTransportUtils.clear and written back after it, so
            // clearing this component's transport state does not move the user to another tab.
            String selectedTabCode = getSelectedTabCode();
            PbTransportUtils.clear(getComp());
            setSelectedTabCode(selectedTabCode);
            // Принудительно обновляем все списки
            for (String keyRefresh : getMapForceListRefresh().keySet()) {
                getMapForceListRefresh().put(keyRefresh, true);
            }            
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Информация успешно обновлена", "Информация успешно обновлена.");
       }
       catch (Exception ex) {
           // The message comes from the root cause found by PbUtils.obtainCause, while the full
           // exception is logged as the stack trace; the user sees the same root-cause message.
           Throwable exx = PbUtils.obtainCause( ex) ;
           Logger.getLogger("ru.welvatec").logp(Level.WARNING, this.getClass().getSimpleName(), "doUpdateClientInfoExternalService", exx.getMessage(), ex);
           JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка при обновлении данных", "Ошибка при обновлении данных. " + exx.getMessage());
       }
    }    
    
    public void doChangeBankAccount() {
        onSaveBankAccounts();
    }
    
    public void onSaveBankAccounts() {
      // Delegates to the method expression the page passes as attribute onSaveBankAccounts, with
      // no arguments; when the page supplies none, nothing happens.
      MethodExpression meOnSaveRelatives = (MethodExpression) JSFUtils.getELValue("#{attrs.onSaveBankAccounts}", MethodExpression.class);
      if (meOnSaveRelatives != null) {
          meOnSaveRelatives.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{});
      }
    }
    
    public Boolean getAgreeBkiRequired() {
       // For a judical-entity client without DontRequestBKI set to true the cache is cleared, so
       // the value follows the current status and flag on every read. Without a related document
       // the status is null and the result is false.
       if (client.getType().getCode().equals(PreloanConfig.DOC_CODE_JUDICAL_ENTITY)
               && ! Boolean.TRUE.equals(client.obtainLogicalField("DontRequestBKI")) ) {
           agreeBkiRequired = null;
       }        
       if (agreeBkiRequired == null) {
           String status = relatedDoc == null ? null : ejbPreLoanLogic.obtainApplicantStatus(getClient(), relatedDoc);
           // Согласие требуется у заемщика и созаемщика,
           // у поручителя ЮЛ (если не установлен DontRequestBKI)
           // и у залогодателя
           agreeBkiRequired = "0Zaem".equals(status) 
                   || "1Sozaem".equals(status) 
                   || ("2Poruchitel".equals(status) && client.getType().getCode().equals(
                           PreloanConfig.DOC_CODE_JUDICAL_ENTITY) && ! Boolean.TRUE.equals(client.obtainLogicalField("DontRequestBKI")) )
                   || "5Zalog".equals(status) ;
       }        
       return agreeBkiRequired;
    }
    
    public Date getAgreeBkiMinDate() {
        if (agreeBkiMinDate == null ) {
            // In simple mode there is no minimum consent date; the null is not cached, so the
            // option is read again on each call.
            if (ejbGloss.obtainGeneralOptionBooleanVal("PreloanSimpleMode")) {
                agreeBkiMinDate = null;
            }
            else {
                // Option BkiMinConsentDate holds a month count: a value of "6" passes -6 months
                // from dat to PbUtils.addMonth. A missing or non-numeric option makes
                // Integer.parseInt throw NumberFormatException.
                agreeBkiMinDate = PbUtils.addMonth(getDat(), -1 * Integer.parseInt(ejbGloss.obtainGeneralOptionVal("BkiMinConsentDate"))) ;
            }
        }
        return agreeBkiMinDate;
    }

    public Boolean getShowAgreeBKIDate() {
        // The consent date field is shown only when the scheme code is the scheme-four code.
        return getIsSchemeFour();
    }

    public Boolean getCanSetDontRequestBKI() {
        if (canSetDontRequestBKI == null) {
            canSetDontRequestBKI = ejbGloss.obtainGeneralOptionBooleanVal("BkiCanSetDontRequest") ;
        }
        return canSetDontRequestBKI;
    }
    
    /**
     * Reloads the client and the IpRoleDoc from storage with merge type KeepChanges, unlike the
     * OverwriteChanges used after external updates, then repaints the whole component; the change
     * handlers for phones, addresses, OKVED entries and representatives below all use it.
     */
    protected void updateChangedClient() {
        if (getClient() != null) {
            getClient().merge(ejbDoc.find(getClient().getId()), PbDocumentMergeType.KeepChanges);
        }
        if (getIpRoleDoc() != null) {
            getIpRoleDoc().merge(ejbDoc.find(getIpRoleDoc().getId()), PbDocumentMergeType.KeepChanges);  
        }
       if (getComp() != null) {
           AdfFacesContext.getCurrentInstance().addPartialTarget(getComp());  
       }      
    } 
    
    public void onPhoneDocChange() {
        updateChangedClient();
    }
    
    public void onAddressDocChange() {
        updateChangedClient();
    }

    public void onOkvedDocChange() {
        updateChangedClient();
    }
    
    public void onRepresentativeDocChange() {
        updateChangedClient();
    }    
    
    public void onExternalDiffDocChange() {      
        // Clearing the cache makes getHasAnyClientDifferences query again; the OKVED and
        // external-differences components lose their transport state so they rebuild from the
        // reloaded client.
        hasAnyClientDifferences = null;
        updateChangedClient();
        PbTransportUtils.clear("ru.welvatec.clients.OkvedComponent",
                               "ru.welvatec.lowerlevel.ExternalServiceDifferencesComponent");
    }
 
    public Boolean getIsDeutscheScheme() {
        return isDeutscheScheme;
    }

    public Map<PbDocument, List<Long>> getDocsRelatedForScanList() {
        // Rebuilt when never built or when refreshRelatedForScanList was set; the flag is then set
        // back to false.
        if (docsRelatedForScanList == null || refreshRelatedForScanList) {
            docsRelatedForScanList = obtainDocsRelatedForScanList();
            refreshRelatedForScanList = false;
        }
        return docsRelatedForScanList;
    } 
    
    protected Map<PbDocument, List<Long>> obtainDocsRelatedForScanList() {
        // Keys are the documents offered for scanning and values are null here. The application
        // connector is added only with a related document, the IpRoleDoc only when it exists, and
        // with neither the map is empty; as a HashMap key PbDocument relies on its equals and
        // hashCode.
        Map<PbDocument, List<Long>> ret = new HashMap<>();
        if (getRelatedDoc() != null && getAppConnector() != null) {
            ret.put(getAppConnector(), null);
        }
        if (getIpRoleDoc() != null  ) {
            ret.put(getIpRoleDoc(), null);
        }
        return ret;
    }
    
    public PbDocument getRelatedConnector() {
        // An application connector takes priority; otherwise the debt connector is returned, which
        // may be null.
        return getIsInApplication() ? getAppConnector() : getDebtConnector();
    }
    
    public Boolean getIsCheckTerrorVisible() {
        // Each check block needs its general option turned on; the matching *Failed getters below
        // return a constant true, so with the option on the block shows unless a subclass
        // overrides them.
        return ejbGloss.obtainGeneralOptionBooleanVal("ABSCheckTerror") ? getIsCheckTerrorFailed() : false;
    }
    
    public Boolean getIsCheckMKPFTVisible() {
        return ejbGloss.obtainGeneralOptionBooleanVal("ABSCheckMKPFT") ? getIsCheckMKPFTFailed() : false;
    }    

    public Boolean getIsCheck550PVisible() {
        return ejbGloss.obtainGeneralOptionBooleanVal("ABSCheck550P") ? getIsCheck550PFailed() : false;
    }    
    
    public Boolean getIsCheckTerrorFailed() {
        return true;
    }
    
    public Boolean getIsCheckMKPFTFailed() {
        return true;
    }
    
    
    public Boolean getIsCheck550PFailed() {
        return true;
    }    
    
    private Boolean isCheckFailed(String code) {
         Long idCheckResult = (Long) client.obtainDictField(code);
         Long notFound = ejbGloss.find("DecisionCheckTerror", "NotFoundTerrorBase").getId();
         return notFound != null && ! notFound.equals(idCheckResult);
    }
    
    public Boolean getCanImportPackScans() {
        // Import is offered only when the client's type defines field UnsortedScansPath and the
        // client holds a value in it.
        return ejbDocType.findField(getClient().getType().getCode(), "UnsortedScansPath") != null && 
                getClient().obtainFieldValue("UnsortedScansPath") != null;
    }
    
    public void importPackScans(ActionEvent actionEvent) {
        try {
            // On success the bound multimedia browser is repainted so the imported scans appear;
            // any exception is only logged through JSFUtils.logError, with no success message.
            ejbClientLogic.importPackScans(getClient().getId());
            String msg =  "Неразобранные сканы успешно сохранены" ;
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
            if (getCntrMultimediaBrowse() != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrMultimediaBrowse());
            }
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public String getStatusInRelated() {
        if (statusInRelated == null) {
            // A null status is not cached, so a client with no status in the related document is
            // queried again on every call.
            statusInRelated = ejbClientLogic.obtainStatusInRelatedDoc(getClient(), getRelatedDoc());
        }
        return statusInRelated;
    }

    public void setCntrMultimediaBrowse(RichDeclarativeComponent cntrMultimediaBrowse) {
        this.cntrMultimediaBrowse = cntrMultimediaBrowse;
    }

    public RichDeclarativeComponent getCntrMultimediaBrowse() {
        return cntrMultimediaBrowse;
    }
    
    /**
     * Hook run after a successful external update, after the client is reloaded and before its
     * transport state is cleared; empty here.
     */
    protected void postActionUpdateClientInfoExternalService() {
        
    }

    public String getSelectedTabCode() {
       // The tab code is taken from the field, then from the transport map key "selectedTabCode",
       // then from obtainDefaultTabCode; setSelectedTabCode writes both the field and the map, so
       // the choice is kept across a new bean instance.
       if (selectedTabCode == null) {
           selectedTabCode = (String)getTransportThisObject().get("selectedTabCode") ;
           if (selectedTabCode == null) {
              setSelectedTabCode(obtainDefaultTabCode());
           }
       }
       return selectedTabCode;
    }

    public void setSelectedTabCode(String selectedTabCode) {
       this.selectedTabCode = selectedTabCode;
       getTransportThisObject().put("selectedTabCode", selectedTabCode);
    }
    
    protected String obtainDefaultTabCode() {
        // The page-flow parameter defaultClientTab overrides the "Main" default;
        // StringUtils.isNotEmpty treats an empty string like a missing one.
        String  pfDefTab = (String) JSFUtils.getELValue("#{pageFlowScope.defaultClientTab}", String.class);
        if (StringUtils.isNotEmpty(pfDefTab)) {
            return pfDefTab;
        }
        else {
            return "Main";
        }
    }    
    
    public Boolean getShowAMLFlagNoCheck() {
       return (Boolean) ejbAmlLogic.obtainBooleanAMlSetting("ShowFlagNoCheck");
    }

    public String getAmlFlagNoCheckShortDesc() {
       return "Отключает проверки на некорректность данных в платежах (отсутствие ИНН ЮЛ/ИП). " +
            "Отключает проверки на некорректность данных ИНН контрагентов в платежах. " +
            "Используется в правиле контроля: \"Проверки по клиенту отключены\"" ;
    }
    
    public Boolean getIsAdmin() {
        return ejbMainSingleton.isAdmin();
    }

    public Boolean getIsAuditor() {
        return ejbMainSingleton.isUserInRoles("Auditor");
    }     

    public Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    } 

    public Boolean getIsUfm() {
        // Either role counts, so a user holding only PreLoanMethodologistUFM is also UFM here.
        return ejbMainSingleton.isUserInRoles("PreLoanUFM") || ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM");
    } 
    
    public Boolean getIsMethodologistUFM() {
        return ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM");
    } 
    
    public Boolean getCanChangeAmlMark() {
        return getIsAdmin() || getIsUfm();
    }     

    public void setCntrPanelAml(RichPanelGroupLayout cntrPanelAml) {
        this.cntrPanelAml = cntrPanelAml;
    }

    public RichPanelGroupLayout getCntrPanelAml() { 
        return cntrPanelAml;
    }
  
    public Boolean getShowMarkedUpdate() {
        // The mark shows as soon as one of the six AML settings equals "2"; the loop returns on
        // the first match and false when none match.
        for (String codeSetting : new String[]{"UpdateClientBeforePaymentOnlineCheck", "UpdateClientBeforePaymentOfflineCheck", 
                                          "UpdateClientBeforeCheckCashPayment", "UpdateContragentBeforePaymentOnlineCheck", 
                                          "UpdateContragentBeforePaymentOfflineCheck",
                                          "UpdateBankCorrespondentClientBeforeCheckScoring"}) {
            if ( "2".equals(ejbAmlLogic.obtainStringAMlSetting(codeSetting))) {
                return true;
            }
        }
        return false;
    }    
    
    public Boolean getCanCalcAmlScoring() {
        return getAmlScoringAvailable() &&
               (getIsAdmin() || getIsUfm());
    }
    
    public Boolean getAmlAvailable() {
        if (amlAvailable == null) {
            // Three stages, each run only when the one before passed: a role among admin, auditor
            // and UFM, then checkModules over the four AML modules, then an existing actual AML
            // config. A user without a role causes no module lookup.
            amlAvailable = getIsAdmin() || getIsAuditor() || getIsUfm();
            if (amlAvailable) {
                amlAvailable = ejbMainSingleton.checkModules(Arrays.asList(PbModule.AMLPAYMENTS, PbModule.AMLCLIENTS, PbModule.AMLCONTRAGENTS, PbModule.AMLGROUPS));
                if (amlAvailable) {
                    // нужно исключить что модуль есть, но настройки модуля ещё не созданы
                    amlAvailable = ejbAmlConfig.obtainActualConfigOrNull() != null;
                }
            }
        }
        return amlAvailable;
    }

    public Boolean getKycAvailable() {
        if (kycAvailable == null) {
            // Like AML access, but KYCAnalytic users also qualify and only module KYC_CBR is
            // checked.
            kycAvailable = getIsAdmin() || getIsAuditor() || getIsUfm() || getIsAnalytic();
            if (kycAvailable) {
                kycAvailable = ejbMainSingleton.checkModule(PbModule.KYC_CBR);
            }
        }
        return kycAvailable;
    }

    public Boolean getKycHrAvailable() {
        if (kycHrAvailable == null) {
            // The HR flag needs the base KYC flag and module KYC_CBRHR; short-circuit skips the
            // module check when KYC is unavailable.
            kycHrAvailable = getKycAvailable() && ejbMainSingleton.checkModule(PbModule.KYC_CBRHR);
        }
        return kycHrAvailable;
    }
    
    public Boolean getAmlOrKycAvailable() {
        return getAmlAvailable() || getKycAvailable();
    }        
    
    protected Boolean getAmlScoringAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCLIENTS);
    }
    
    public void doCalcAmlScoring(ActionEvent actionEvent) {
        // preCheckBeforeCalcScoring can throw BusinessLogicException, which leaves the handler
        // before scoring starts. After scoring the client is reloaded with OverwriteChanges, so
        // unsaved card edits are replaced, and the scoring history component is cleared.
        preCheckBeforeCalcScoring();
        AMLScoringResult result = ejbAmlLogic.initCalcScoring(client);
        client.merge(ejbDoc.find(client.getId()), PbDocumentMergeType.OverwriteChanges);
        PbTransportUtils.clear("ru.welvatec.aml.AMLScoringHistoryComponent");
        // обновляем и метку, и контрол
        if (cntrPanelAml != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAml);
        }
        if (cntrPanelAmlScoring != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAmlScoring);
        }
        String strMsg = "Скоринг пересчитан";
        // The message is chosen by which result list holds the client, checked in this order: not
        // supported, error, waiting for external update; otherwise the plain success text stays.
        // The contains checks rely on PbDocument equality.
        if (result.getListNotSupported().contains(client)) {
            strMsg = "Расчет скоринга для данного клиента невозможен";
        }
        else if (result.getListError().contains(client)) {
            strMsg =  "Расчет скоринга завершен с ошибками";
        }
        else if (result.getListWaitUpdate().contains(client)) {
            strMsg =  "Ожидается обновление данных из внешних систем. Попробуйте запустить расчет позже.";
        }
        JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, strMsg, strMsg);      
    } 
    
    public void setReportURL(String reportURL ) {
        this.reportURL = reportURL;
    }

    public String getReportURL() {
        return reportURL;
    }    
 
    public void setRepPopup(RichPopup repPopup ) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }          
    
    public void doScoringReport( ActionEvent actionEvent) {
        PbControlCheckCalcResult res = ejbAmlLogic.obtainCalcScoringResult(client);
        onCalcCheckDetailsResult(res);     
    }  
    
    protected void onCalcCheckDetailsResult(PbControlCheckCalcResult result) {
        // A null result means no scoring result exists; the user gets "Расчет невозможен" and no
        // report is built. Errors while building the report are only logged.
        if (result == null ) {
            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, "Расчет невозможен");
			return;
        }
        try {            
            RepAMLScoringDetails reportData =  ejbReportHelper.getAMLScoringDetails().obtainReportDetails(client, result, getIsAdmin());
            showScoringReport(reportData);
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    /**
     * Wraps the single print in a list for the merge-to-one-PDF URL, sets reportURL and opens the
     * popup. Any exception, including one from an unbound repPopup, is wrapped in
     * BusinessLogicException.
     */
    protected void showScoringReportJasper( JasperPrint reportData) {
        try {
            List<JasperPrint> lstReports = new ArrayList<> ();
            lstReports.add(reportData);      
            reportURL = PbMultimediaServlet.urlMergeReportsToOnePDF(lstReports);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);
        }
        catch (Exception e) {
            throw new BusinessLogicException("Ошибка при формировании отчета", e);
        }
    }
    
    /**
     * Fills the "AMLClientScoringDetails" template as DOCX in memory, converts it to PDF,
     * publishes it through a servlet URL and opens the popup. Only IOException is wrapped here;
     * other exceptions propagate to onCalcCheckDetailsResult, which logs them.
     */
    protected void showScoringReport( RepAMLScoringDetails reportData) {
        try {
            ByteArrayOutputStream outDocx = new ByteArrayOutputStream();
            ejbReportsController.fillReportXDocReport( "AMLClientScoringDetails", reportData, outDocx);
            ReportTypeValue repValue = new ReportTypeValue(outDocx, ReportOutputType.DOCX);
            ByteArrayOutputStream outPdf = ejbReportsController.convertDocxToPDF(repValue).getOut();
            reportURL = PbMultimediaServlet.urlMergePDFStream(outPdf);
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            repPopup.show(hints);            
        }
        catch (IOException e) {
            throw new BusinessLogicException("Ошибка при формировании отчета", e);
        }
    }    
    
    public Boolean getHasRejections() {
        if (hasRejections == null) {
           // True when at least one 550P rejection is listed for the client; cached after the
           // first call.
           hasRejections =  ejbClientBrowse.listClientCB550PRejections(getClient()).size() > 0;
        } 
        return hasRejections;
    }
    
    public Boolean getAmlPurposeAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCHANGEPURPOSE);
    }
    
    public void onViewPayment(Long idPayment, Boolean inNewTab) {
        // Delegates to the page's onViewPayment method expression with the payment id and the
        // new-tab flag; when the page supplies none, nothing happens.
        MethodExpression exprView = (MethodExpression) JSFUtils.getELValue("#{attrs.onViewPayment}", MethodExpression.class);
        if (exprView != null) {
            exprView.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{idPayment, inNewTab});
        }
    }
    
    public Date getAmlPurposeDatePaymentFrom() {
        // Both dates are read from page-flow scope on every call and are not cached.
        return (Date) JSFUtils.getELValue("#{pageFlowScope.amlPurposeDatePaymentFrom}", Date.class);
    }

    public Date getAmlPurposeDatePaymentTo() {
        return (Date) JSFUtils.getELValue("#{pageFlowScope.amlPurposeDatePaymentTo}", Date.class);
    }    
    
    public void doViewContragent(Long idClient) {
        MethodExpression exprView = (MethodExpression) JSFUtils.getELValue("#{attrs.onViewContragent}", MethodExpression.class);
        if (exprView != null) {
            exprView.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{idClient});
        }        
    }
    
    public Boolean getIsSchemeSeven() {
        if (isSchemeSeven == null) {
            // Compares two configuration constants; cached after the first call.
            isSchemeSeven = PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE);
        }
        return isSchemeSeven;
    }    
    
    protected UIXDeclarativeComponent obtainClientComp() {
        // "#{comp}" is resolved through EL; when it is not a UIXDeclarativeComponent the cast
        // throws ClassCastException.
        UIComponent component = (UIComponent) JSFUtils.getELValue("#{comp}", UIComponent.class);
        if (component == null) {
            return null;
        }
        return (UIXDeclarativeComponent) component;
    }
    
    protected PbDocument obtainOneRoleDocument(String roleCode) {
        // The role code is turned into a document type id for every role document in the loop; the
        // first role document of that type is returned, or null when none matches.
        for (PbDocument roleDoc : getRoleDocs()) {
            if (roleDoc.getTypD().equals(ejbDocType.find(ejbClientLogic.obtainClientRoleDocumentCode(roleCode)).getId())) {
                return roleDoc;
            }
        }
        return null;
    }    
    
    public void setRoleDocs(List<PbDocument> roleDocs) {
        this.roleDocs = roleDocs;
    }

    public List<PbDocument> getRoleDocs() {
       // Sources in order: attribute "roleDocs" of the client component, then EL attribute
       // attrs.roleDocs, then a query for all role documents of the client; the first non-null
       // list is cached.
       if (roleDocs == null) {
           UIComponent component = obtainClientComp();
           if (component != null ) {
               roleDocs = (List<PbDocument>) component.getAttributes().get("roleDocs");
           }
           if (roleDocs == null) {
               roleDocs = (List<PbDocument>) JSFUtils.getELValue("#{attrs.roleDocs}", List.class);
               if (roleDocs == null) {
                   roleDocs = ejbClientLogic.obtainListAllRolesDocuments(getClient());
               }
           }
       }
       return roleDocs;
    }

    public Boolean getIsClientBankCorr() {
        if (isClientBankCorr == null) {
            // True when the client has a "ClientBankCorrespondent" role document.
            isClientBankCorr = getClientBankCorrRoleDoc() != null;
        }
        return isClientBankCorr;
    }    
    
    public void setClientBankCorrRoleDoc(PbDocument clientBankCorrRoleDoc) {
        this.clientBankCorrRoleDoc = clientBankCorrRoleDoc;
    }

    public PbDocument getClientBankCorrRoleDoc( ) {
       // A null result is not cached, so a client without that role repeats the search on every
       // call.
       if (clientBankCorrRoleDoc == null ) {
           clientBankCorrRoleDoc = obtainOneRoleDocument("ClientBankCorrespondent");
       }
       return clientBankCorrRoleDoc;
    }
    
    public Boolean getSaveScoringBankCorrClientDetails() {
        return ejbAmlLogic.obtainSaveBankCorrespondentClientScoringResultDocs();
    }
    
    public Boolean getCanCalcAmlScoringBankCorrClient() {
        return getAmlScoringBankCorrClientAvailable() && 
                (getIsAdmin() || getIsUfm());
    }
    
    protected Boolean getAmlScoringBankCorrClientAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLBANKCORRESPONDENT);
    }

    public RichPanelGroupLayout getCntrPanelAmlBankCorrClient() {
        return cntrPanelAmlBankCorrClient;
    }

    public void setCntrPanelAmlBankCorrClient(RichPanelGroupLayout cntrPanelAmlBankCorrClient) {
        this.cntrPanelAmlBankCorrClient = cntrPanelAmlBankCorrClient;
    }    
    
    public void doCalcAmlScoringBankCorrClient(ActionEvent actionEvent) {
        // Both update timestamps are captured before scoring because the scoring may pull new data
        // from external systems; comparing them with the reloaded values shows whether that
        // happened.
        Timestamp oldTimeUpdate = client.obtainDateTimeField("UpdateInfoDate");
        Timestamp oldTimeUpdateBySmev = client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");      
        // The current user id is passed along with the client to start the bank-correspondent
        // scoring.
        ejbAmlLogic.initCalcBankCorrespondentClientScoring(client, ejbMainSingleton.obtainCurrentUserId());
        client.merge(ejbDoc.find(client.getId()), PbDocumentMergeType.OverwriteChanges);
        // The role document is read through the field, not the getter, so it must already be set,
        // for example by getClientBankCorrRoleDoc.
        clientBankCorrRoleDoc.merge(ejbDoc.find(clientBankCorrRoleDoc.getId()), PbDocumentMergeType.OverwriteChanges);
        Timestamp newTimeUpdate = client.obtainDateTimeField("UpdateInfoDate");
        Timestamp newTimeUpdateBySmev = client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");
        // если из внешних систем получены данные, то надо перечитать всю форму
        if (Objects.equals(oldTimeUpdate, newTimeUpdate) && Objects.equals(oldTimeUpdateBySmev, newTimeUpdateBySmev)) {
            // With both timestamps unchanged, two nulls counting as equal, only the comment list
            // and the scoring history are cleared; otherwise clear() runs without component names
            // so the form is rebuilt from the newly fetched data.
            PbTransportUtils.clear("ru.welvatec.lowerlevel.CommentListComponent",
                                   "ru.welvatec.aml.AMLScoringHistoryComponent");
        }
        else {
            PbTransportUtils.clear();
        }
        // обновляем и метку, и контрол
        if (cntrPanelAmlBankCorrClient != null) {
           // The whole view root is repainted rather than the panel alone, since the clear above
           // may have reset any part of the form.
           AdfFacesContext.getCurrentInstance().addPartialTarget(FacesContext.getCurrentInstance().getViewRoot());            
        }        
    }
    
    public Boolean getCanTakeTaskAml() {
        // The task can be taken only while no AML responsible is set and the user holds one of the
        // two UFM roles.
        return client.obtainDictField("AMLResponsible") == null && 
               (ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM") 
                   || ejbMainSingleton.isUserInRoles("PreLoanUFM"));
    }
    
    public void onTakeTaskAml(ActionEvent actionEvent) {
        // The current user becomes AML responsible; moveState is then called with the current
        // state code, so the state stays the same.
        ejbDoc.putFieldValue(client, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
        ejbWorkFlow.moveState(client, client.getState().getCode(), null);
        // обновляем и метку, и контрол ответственного
        if (cntrPanelAml != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAml);
        }
    }
    
    public void onChangeIsRespectable(ValueChangeEvent valueChangeEvent) {
        onChangeAmlStatusField("IsRespectable", (Boolean)valueChangeEvent.getNewValue());
    }
    
    public void onChangeIsSuspicious(ValueChangeEvent valueChangeEvent) {
        onChangeAmlStatusField("IsSuspicious", (Boolean)valueChangeEvent.getNewValue());
    }
    
    public void onChangeIsActiveMonitoring(ValueChangeEvent valueChangeEvent) {
        onChangeAmlStatusField("IsActiveMonitoring", (Boolean)valueChangeEvent.getNewValue());
    }    
    
    private void onChangeAmlStatusField(String filedCode, Boolean value) {
        // The three marks exclude each other when set: setting one true writes false to the other
        // two, while setting one false changes no other mark. For example IsSuspicious set true
        // clears IsRespectable and IsActiveMonitoring, then the post action runs for
        // "IsSuspicious". A null new value does nothing, not even the post action.
        final String[] markFields = new String[]{"IsRespectable", "IsSuspicious", "IsActiveMonitoring"};

        if (value != null) {
            if (value) {
                // сняли остальные галки
                for (String markField : markFields) {
                    if (! markField.equals(filedCode)) {
                        ejbDoc.putFieldValue(client, markField, false);
                    }
                }
            }
            ejbAmlLogic.changeStatusFieldPostAction(client, filedCode, value);
            // обновляем и метку, и контрол ответственного
            if (cntrPanelAml != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAml);
            }
            if (cntrPanelAmlBankCorrClient != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAmlBankCorrClient);
            }
        }
    }
    
    public void doScoringBankCorrClientReport( ActionEvent actionEvent) {    
        PbControlCheckCalcResult res = ejbAmlLogic.obtainCalcBankCorrespondentClientScoringResult(client);
        onCalcCheckDetailsResult(res);        
    }
    
    public void onChangeStatusBankCorrClientDeutsche(ValueChangeEvent valueChangeEvent) {
        // Records on the role document which user changed the status and when. The current user
        // also becomes AML responsible unless AMLFixedResponsible is true, which
        // onChangeAMLResponsible sets after a manual choice.
        ejbDoc.putFieldValue(clientBankCorrRoleDoc, "AMLStatusUser", ejbMainSingleton.obtainCurrentUserId());
        ejbDoc.putFieldValue(clientBankCorrRoleDoc, "AMLStatusDateTime", PbSystemData.getServerTime());
        if (! Boolean.TRUE.equals(client.obtainLogicalField("AMLFixedResponsible"))) {
            ejbDoc.putFieldValue(client, "AMLResponsible", ejbMainSingleton.obtainCurrentUserId());
            if (cntrAmlResponsible != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrAmlResponsible);
            }
            if (cntrAmlResponsibleBankCorrClient != null) {
                AdfFacesContext.getCurrentInstance().addPartialTarget(cntrAmlResponsibleBankCorrClient);
            }            
        }
        // обновляем и метку, и контрол
        if (cntrPanelAmlBankCorrClient != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAmlBankCorrClient);            
        }        
    }
    
    public void filterStatus(List items, Date dat, String pbFilterParameter) {
        // Items outside the allowed set are disabled, not removed, so they remain visible. The
        // original status comes from the bank-correspondent role document when the parameter is
        // "BankCorrClient", otherwise from the client. Each item value must be a Long glossary id.
        Iterator<SelectItem> itr = items.iterator();
        String originalStatus;
        if ("BankCorrClient".equals(pbFilterParameter)) {
            originalStatus = getOriginalBankCorrClientAMLStatus();
        }
        else {
            originalStatus = getOriginalAMLStatus();
        }
        Set<String> possibleNextStates = ejbAMLSupport.getPossibleContragentNextStatusCodes(originalStatus);
        // Adding the original status keeps the current choice enabled; this requires the set
        // returned by ejbAMLSupport to accept add.
        possibleNextStates.add(originalStatus);
        while (itr.hasNext()) {
            SelectItem item = itr.next();
            Glossary rec = ejbGloss.find((Long)item.getValue(), null);
            if (! possibleNextStates.contains(rec.getCode())) {
                item.setDisabled(true);
            }
        }
        // Enabled items sort before disabled ones; within each group labels are compared with
        // String.compareTo, which is case-sensitive. For example with enabled "B" and disabled "A"
        // the order is "B", "A".
        items.sort((Comparator<SelectItem>) (o1, o2) -> {
            // Доступные значения наверху
            if (!Objects.equals(o1.isDisabled(), o2.isDisabled())) {
                return  o1.isDisabled() ? 1 : -1;
            }
            else {
              return o1.getLabel().compareTo(o2.getLabel());                
            }
        });     
    }  
    
    private String getOriginalAMLStatus() {
        // Uses the original field value instead of the current one, so the allowed transitions do
        // not follow a status picked on the card but not yet saved; a null id gives a null status
        // code.
        Long idStatus = (Long)client.obtainOriginalFieldValue("AMLCheckStatus");
        return idStatus == null ? null : ejbGloss.find(idStatus, client.getDat()).getCode();
    }
    
    private String getOriginalBankCorrClientAMLStatus() {
        // Same lookup on the bank-correspondent role document, still dated by the client's date;
        // the role document field must already be set.
        Long idStatus = (Long)clientBankCorrRoleDoc.obtainOriginalFieldValue("AMLCheckStatus");
        return idStatus == null ? null : ejbGloss.find(idStatus, client.getDat()).getCode();
    }    
    
    public void filterAMLResponsible(List<Glossary> items, Date dat, String pbFilterParameter) {
        // User codes must be unique, since Collectors.toMap throws IllegalStateException on a
        // duplicate key; the map holds each user's lock flag by code.
        Map<String, Boolean> userLocks = ejbUserController.findAll().stream().collect(Collectors.toMap(PbUser::getCode, u -> u.getIsLocked()));
        Iterator<Glossary> itr = items.iterator();
        while (itr.hasNext()) {
            Glossary glUser = itr.next();
            // Roles are fetched for each listed user, so the call count grows with the list.
            Set<String> userRoles = ejbMainSingleton.obtainUserRoles(glUser.getCode());
            if (!userRoles.contains("PreLoanMethodologistUFM") && !userRoles.contains("PreLoanUFM")
                    && !(userRoles.contains("PbAdmin") && glUser.getId().equals(ejbMainSingleton.obtainCurrentUserId()))) {
                itr.remove();
            } else {
                // A user missing from the lock map counts as unlocked; locked users are removed
                // even when their roles qualify.
                boolean userLocked = Boolean.TRUE.equals(userLocks.get(glUser.getCode()));
                if (userLocked){
                    itr.remove();
                }
            }
        }
    }      
    
    public void doViewBankCorrespondent(Long idClient) {
        MethodExpression exprView = (MethodExpression) JSFUtils.getELValue("#{attrs.onViewBankCorrespondent}", MethodExpression.class);
        if (exprView != null) {
            exprView.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{idClient});
        }        
    }
    
    public String getBankCorrClientCheckCode() {
        return "CalcClientBankCorrespondentScoring";
    }    
    
    public String getClientCheckCode() {
        // Maps the client type code to the scoring check code; a type not in
        // CONTROL_CALC_SCORING_BY_TYPE gives null.
        return (String) AntiMoneyLaunderingLogic.CONTROL_CALC_SCORING_BY_TYPE.get(getClient().getType().getCode());
    }     

    public RichDeclarativeComponent getCntrAmlResponsible() {
        return cntrAmlResponsible;
    }

    public void setCntrAmlResponsible(RichDeclarativeComponent cntrAmlResponsible) {
        this.cntrAmlResponsible = cntrAmlResponsible;
    }

    public RichDeclarativeComponent getCntrAmlResponsibleBankCorrClient() {
        return cntrAmlResponsibleBankCorrClient;
    }

    public void setCntrAmlResponsibleBankCorrClient(RichDeclarativeComponent cntrAmlResponsibleBankCorrClient) {
        this.cntrAmlResponsibleBankCorrClient = cntrAmlResponsibleBankCorrClient;
    }
    
    public void onChangeAMLResponsible(ValueChangeEvent valueChangeEvent) {
        // Only a change to a different non-null value fixes the responsible; clearing the field
        // leaves AMLFixedResponsible as it was.
        if (valueChangeEvent.getNewValue() != null && ! valueChangeEvent.getNewValue().equals(valueChangeEvent.getOldValue())) {
            ejbDoc.putFieldValue(client, "AMLFixedResponsible", true);
        }
    }
    
    public Boolean getIsToRuk() {
        return ejbMainSingleton.isUserInRoles("TORUK");
    }    
    
    private Set<Long> obtainPermissibleResponsiblePositions() {
        // Allowed positions are the ids of glossary entries "Manager" and "TO" in dictionary
        // "USERPOSITION".
        Set<Long> ret = new HashSet<>();
        ret.add(ejbGloss.find("USERPOSITION", "Manager").getId());
        ret.add(ejbGloss.find("USERPOSITION", "TO").getId());
        return ret;
    }
    
    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        Iterator<Glossary> itr = items.iterator();
        Set<Long> positions = obtainPermissibleResponsiblePositions();
        while (itr.hasNext()) {
            Glossary item = itr.next();
            // Set.contains compares by equals, so the POSITION additional field must hold a Long
            // id; a value of another type never matches and the item is removed.
            if (! positions.contains(item.obtainAddFieldValue("POSITION"))) {
                itr.remove();
            }
        }
    }
    
    public Boolean getHasAnyClientDifferences() {
        if ( hasAnyClientDifferences == null) {
            // Cached after the first query; onExternalDiffDocChange resets it.
            hasAnyClientDifferences = ejbClientBrowse.findDifferencesByClient(client).size() > 0;
        }
        return hasAnyClientDifferences;
    }
    

    public Boolean getIsSchemeFour() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
    }
    
    public Boolean getHasFssp() {
        return ejbMainSingleton.checkModule(PbModule.FSSP);
    }
    
    public List<BkiItem04> getBkiRecords() {
        if (bkiRecords == null) {
            bkiRecords = new ArrayList<>();
            // Filled only in scheme four for a client outside an application; the cast through
            // Object is checked at run time, so a response that is not a BkiItem04 throws
            // ClassCastException. Records are sorted by ascending id.
            if (getIsSchemeFour() && !getIsInApplication()) {
                for (ItemParent item : ejbAppBrowse.listBKIResponses(client)) {
                    bkiRecords.add((BkiItem04)(Object) item);
                };                  
                // сортировка по идентификатору
                bkiRecords.sort(Comparator.comparing(ItemParent::getId));
            }
        }
        return bkiRecords;
    }
    
    public Boolean getBkiTableRendered() {
        // The table is rendered only when at least one record exists.
        return getBkiRecords().size() > 0;
    }    
    
    public void showMultimedia(ActionEvent actionEvent) {
        // The document id and the optional multimedia id come from component attributes; for
        // example ids 42 and 7 give "pbmultimediaservlet?pbid=42&mmid=7", and without mmid only
        // pbid is added.
        Long idDocument = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        Long mmId = (Long) actionEvent.getComponent().getAttributes().get("mmid");
        String url = JSFUtils.obtainUrl();
        
        url += "pbmultimediaservlet?pbid=" + idDocument + (mmId != null ? "&mmid=" + mmId : "");
        url = obtainMultimediaUrlSpecial(url, actionEvent);
        StringBuilder script = new StringBuilder();
        
        // The URL is placed in a JavaScript string literal that opens a new window with the
        // location bar off and the status bar, scroll bars and menu bar on.
        script.append("window.open(\"" + url + "\"").append(",\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
        
        JSFUtils.executeScript(script.toString());
    }
    
    protected String obtainMultimediaUrlSpecial(String url, ActionEvent actionEvent) {
        // Extra parameters are added only when attribute bkicode is set, and specialviewer is
        // added only together with it; for example bkicode "X" appends "&bkicode=X".
        if (actionEvent.getComponent().getAttributes().get("bkicode") != null) {
            String bkiCode = (String) actionEvent.getComponent().getAttributes().get("bkicode");
            url += "&bkicode=" + bkiCode;
            String specialviewer = (actionEvent.getComponent().getAttributes().get("specialviewer") == null? 
                          null : (String)actionEvent.getComponent().getAttributes().get("specialviewer"));
            if (specialviewer != null) {
                url += "&specialviewer=" + specialviewer;            
            }
        }
        return url;
    }    

    public RichPanelGroupLayout getCntrPanelAmlScoring() {
        return cntrPanelAmlScoring;
    }

    public void setCntrPanelAmlScoring(RichPanelGroupLayout cntrPanelAmlScoring) {
        this.cntrPanelAmlScoring = cntrPanelAmlScoring;
    }
  
    public List<CheckBankruptItem> getChecksBankrupt() {
        if (checksBankrupt == null) {
            checksBankrupt = new ArrayList<>();
            // Same rule as getBkiRecords: filled only in scheme four outside an application,
            // checked cast per item, sorted by ascending id and cached.
            if (getIsSchemeFour() && !getIsInApplication()) {
                for (ItemParent item : ejbAppBrowse.listCheckBankrupt(client)) {
                    checksBankrupt.add((CheckBankruptItem)(Object) item);
                };                  
                // сортировка по идентификатору
                checksBankrupt.sort(Comparator.comparing(ItemParent::getId));
            }
        }
        return checksBankrupt;
    }
    
    public Boolean getChecksBankruptTableRendered() {
        return getChecksBankrupt().size() > 0;
    } 
    
    public Boolean getOtherRepresentativeReadOnly() {
        // Read-only only under getIsDeutscheScheme for users who are neither admin nor UFM; since
        // getIsUfm already includes the methodologist role, that check adds no further case.
        return getIsDeutscheScheme() && !getIsAdmin() && !getIsMethodologistUFM() && !getIsUfm();
    }

    public List<SelectItem> getPurposeTemplateGroupItems() {
        return purposeTemplateGroupItems;
    }
    
    public String getPurposeTemplateGroup() {
        // The group codes are stored directly on the client document; the purpose value matches an
        // item of purposeTemplateGroupItems, and choosing the empty first item stores null.
        return (String) client.get("AMLPurposeTemplateGroup");
    }
    
    public void setPurposeTemplateGroup(String purposeTemplateGroup) {
        client.put("AMLPurposeTemplateGroup", purposeTemplateGroup);
    }
    
    public String getClientAmlGroup() {
        // The value is a code from clientAmlGroupItems, written to field AmlGroupCode of the
        // client.
        return (String) client.get("AmlGroupCode");
    }

    public void setClientAmlGroup(String clientAmlGroup) {
        client.put("AmlGroupCode", clientAmlGroup);
    }
    
    public List<SelectItem> getClientAmlGroupItems() {
        return clientAmlGroupItems;
    }  
    
    protected void preCheckBeforeCalcScoring() {
        // Runs only when the BKI update service is active and enabled for the client's type and a
        // consent date exists. Checking continues only while consent is valid: for consent on 1
        // January and option "6" the expiry is 1 July, and the check runs while the server date is
        // before it.
        if (ejbBKIUpdateLibrary.obtainServiceActivity() && ejbBKIUpdateLibrary.obtainUpdateClientActivity(getClient().getType().getCode())) {
            Date bkiConsentDate = ejbPreLoanLogic.obtainDateBkiConsent(getClient(), null);
            if (bkiConsentDate != null) {
                Date bkiConsentExpiryDate = PbUtils.addMonth(bkiConsentDate, Integer.parseInt(ejbGloss.obtainGeneralOptionVal("BkiMinConsentDate"))) ;
                if (bkiConsentExpiryDate.after(PbSystemData.getServerDate())) {
                    Boolean isJudical = getClient().typeEquals( PreloanConfig.DOC_CODE_JUDICAL_ENTITY);
                    String errors = "";
                    // Judical-entity clients need name, OGRN and INN; other clients need names,
                    // birth date and passport data.
                    String[] fieldsToCheck = isJudical ? new String[]{"Name", "OGRN", "INN"}
                                                       : new String[]{"FamilyName", "GivenName", "BirthDate", "DocTypemain", "PassportNumber", "PassportSeries", "PassportDateIssued"};
                    for (String field : fieldsToCheck) {
                        // A field counts as missing when its value is null or its string form is
                        // empty.
                        if (getClient().obtainFieldValue(field) == null || StringUtils.isEmpty(getClient().obtainStringFieldValue(field))) {
                          // The error lists the field's display name from the document type, not
                          // its code.
                          String fieldname = ejbDocType.findField(field, getClient().getTypD()).getFieldName();
                          errors += fieldname + "; ";
                        }
                    }
                    // address: Фактический, Регистрации
                    PbAddress addrFact = ejbClientLogic.obtainClientAddrFact(getClient());
                    // The actual and registration addresses are checked separately and each
                    // missing one adds its own label; any collected text throws
                    // BusinessLogicException, which stops the scoring.
                    if (addrFact == null) {
                        errors +=  "Адрес фактический; ";
                    }                    
                    PbAddress addrReg = ejbClientLogic.obtainClientAddrReg(getClient());
                    if (addrReg == null) {
                        errors +=  (isJudical ? "Адрес юридический" : "Адрес регистрации; ");
                    }
                    if ( ! StringUtils.isEmpty(errors)) {
                        throw new BusinessLogicException("Не заполнены данные для запроса в БКИ: " + errors);
                    }
                }
            }
        }
    }
    
    public Boolean getHasNoRegistrationIp() {
        // True only when the IpRoleDoc exists, its type defines field NoRegistration and the value
        // is Boolean.TRUE.
        if (getIpRoleDoc() != null && getIpRoleDoc().isValidFieldCode("NoRegistration")
                && Boolean.TRUE.equals(getIpRoleDoc().get("NoRegistration"))) {
            return true;
        }
        return false;
    } 
    
    public String getKycTabName() {
        // The tab label depends only on the scheme code.
        if (getIsSchemeFour()) {
            return  "Оценка";
        }
        return "KYC";
    }

    public Boolean getIsAnalytic() {
        return ejbMainSingleton.isUserInRoles("KYCAnalytic");
    } 
    
    public Boolean getCanEditMainData() {
        // Outside the getIsDeutscheScheme case every user may edit; in that case only UFM,
        // methodologist and admin users may. Cached after the first call.
        if (canEditMainData == null) {
           if (getIsDeutscheScheme()) {
               canEditMainData = getIsUfm() || getIsMethodologistUFM() || getIsAdmin();
            }
            else {
               canEditMainData = true;
            }
        }
        return canEditMainData;
    }    

    public Boolean getCanChangeKycStatus() {
        return getIsAnalytic() || getIsAdmin();
    }
    
    public void filterKycStatus(List items, Date dat, String pbFilterParameter) {
        // The current KYC status is null when the field is not defined or empty. For example
        // "CheckRequired" keeps "CheckRequired" and "CheckProcessing"; with a null status the
        // allowed set is just null, so every item with a code is removed.
        String originalContagentStatus = null;
        if (getClient().isValidFieldCode("KYCCheckStatus") && getClient().get("KYCCheckStatus") != null) {
            originalContagentStatus  = getClient().obtainGlossary("KYCCheckStatus").getCode();
        }
        Set<String> possibleNextStates = getPossibleContragentNextKycStatusCodes(originalContagentStatus);
        filterGlossaryStatusItems(items, originalContagentStatus, possibleNextStates);
    }    
    
    protected void filterGlossaryStatusItems(List items, String originalContagentStatus, Set<String> possibleNextStates) {
        // Unlike filterStatus, disallowed items are removed rather than disabled; the current
        // status is added so it stays, and the rest is sorted by visible value.
        Iterator<Glossary> itr = items.iterator();
        possibleNextStates.add(originalContagentStatus);
        while (itr.hasNext()) {
            Glossary item = itr.next();
            if (! possibleNextStates.contains(item.getCode())) {
                itr.remove();
            }
        }     
        items.sort(Comparator.comparing((o) -> ((Glossary)o).getVisibleValue())); 
    }
    
    public String getFilterKycStatusParameter() {
        // Without a status this returns the four-letter string "null", not a null reference.
        if (getClient().isValidFieldCode("KYCCheckStatus") && getClient().get("KYCCheckStatus") != null) {
            return getClient().obtainGlossary("KYCCheckStatus").getCode();
        }
        else {
            return "null";
        }
    }

    public Set<String> getPossibleContragentNextKycStatusCodes(String currentStatusCode) {
        // Fixed transitions: "CheckRequired" to "CheckProcessing", "CheckProcessing" to
        // "CheckFinished"; "CheckFinished", unknown codes and null get an empty set. A new HashSet
        // is returned, so filterGlossaryStatusItems can add to it.
        Set<String> ret = new HashSet<>();
        if (currentStatusCode != null) {
            switch (currentStatusCode) {
                case  "CheckRequired": {
                    ret.add("CheckProcessing");
                    break;
                }
                case  "CheckProcessing": {
                    ret.add("CheckFinished");
                    break;
                }
            }
        }
        return ret;
    }    
    
    public Boolean getCanChangeFlagBlockPayments() {
        return getIsUfm() || getIsMethodologistUFM() || getIsAdmin();
    }
    
    /**
     * The timestamp is written only when the new value is non-null and differs from the old one
     * (an unset flag counts as false).
     */
    public void onChangeFlagBlockPayments(ValueChangeEvent valueChangeEvent) {
        Boolean val = (Boolean)valueChangeEvent.getNewValue();
        // For example old value null and new false writes nothing, because null counts as false;
        // old null and new true writes the time. Since val is non-null, comparing it with the
        // primitive boolean cannot throw.
        if (val != null && val != Boolean.TRUE.equals(valueChangeEvent.getOldValue())) {
            ejbDoc.putFieldValue(client, "AMLFlagBlockPaymentsDateTime", PbSystemData.getServerTime());
        }
    }
    
    public Boolean getCanChangeFlagKYCUploadExclude() {
        return getIsAdmin();
    }
    
    public Boolean getCanViewFlagKYCUploadExclude() {
        return getIsAdmin() || getIsAnalytic();
    }    

    public Boolean getHasDuplicates() {
        // Connectors found by the client's INN are grouped by client id; a missing entry or an
        // empty list means no duplicates. The result is cached once a client exists.
        if (hasDuplicates == null && getClient() != null) {
            List<PbDocument> listConnectors = ejbMergeLogic.findMapConnectorsByInnByClientIds(Arrays.asList(getClient())).get(getClient().getId());
            hasDuplicates = listConnectors != null && listConnectors.size() > 0;
        }
        return hasDuplicates;
    }
    
    public Boolean getAmlCashAvailable() {
        // Cash AML needs both modules, AMLCLIENTS and AMLCASHPAYMENTS.
        return  ejbMainSingleton.checkModules(Arrays.asList(PbModule.AMLCLIENTS, PbModule.AMLCASHPAYMENTS));
    }
    
    public void sortAdditionallyCitizen(List items, Date dat, String pbFilterParameter) {
        // The item labelled "Россия" sorts first and the others follow by label; for example
        // "Армения", "Россия", "Беларусь" becomes "Россия", "Армения", "Беларусь".
        items.sort((Comparator<SelectItem>) (o1, o2) ->
            o1.getLabel().equals("Россия") ? -1
                    : o2.getLabel().equals("Россия") ? 1
                    : o1.getLabel().compareTo(o2.getLabel())
        );
    }
}
