/*
 * Backs the main page shell of a JSF/ADF application. It builds a table that maps each page name
 * to a task flow document for the running preloan schema and registers that table with
 * PageManager. It then supplies the dynamic region with the task flow id and input parameters of
 * the page that UIManager currently holds. postConstruct must run before anything else, because it
 * fills the page table, the schema 4 parameter overrides and the announcement state that the
 * getters read. Header values are computed lazily and then kept, with placeholders while a global
 * announcement is shown. Forced password change and the global search box are handled here too.
 */
package ru.welvatec.backing;

import java.io.Serializable;
import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.view.rich.component.rich.input.RichInputText;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.RegionNavigationEvent;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryDAO;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbTechnologicalMode;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.jsf.PageId;
import ru.welvatec.jsf.PageManager;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.search.GlobalSearchEntityType;
import ru.welvatec.search.GlobalSearchService;
import ru.welvatec.security.PbUserController;
import ru.welvatec.servlet.LogoServlet;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Serializable backing bean. Its EJB fields are looked up once, when the bean is constructed, and
 * UI components are held through Trinidad ComponentReference wrappers instead of being stored
 * directly.
 */
public class NavigationMB implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Schema codes that get the common preloan pages in taskFlows. Schemas 5 and 6 are in this
     * set, so they also get LOANCALCULATOR and LOANAPPLICATIONLIST there.
     */
    private static final Set<String> SCHEME_1_3_5_6 = new HashSet<>(Arrays.asList(PreloanConfig.SCHEMA01_CODE, PreloanConfig.SCHEMA03_CODE, PreloanConfig.SCHEMA05_CODE, PreloanConfig.SCHEMA06_CODE));
    /**
     * Schema codes that get the common collection pages in taskFlows. Schema 7 is here but not
     * in SCHEME_1_3_5_6, so its preloan pages come only from its own block.
     */
    private static final Set<String> SCHEME_1_3_7 = new HashSet<>(Arrays.asList(PreloanConfig.SCHEMA01_CODE, PreloanConfig.SCHEMA03_CODE, PreloanConfig.SCHEMA07_CODE));
    
    /**
     * Each EJB below is resolved through PbUtils.lookupEjb while the instance is built, so a
     * failed lookup fails bean creation instead of failing a later call.
     */
    private final GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
    private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
    private final PbUserController ejbUserController = (PbUserController) PbUtils.lookupEjb(PbUserController.class);
    private final GlobalSearchService ejbGlobalSearch = (GlobalSearchService) PbUtils.lookupEjb(GlobalSearchService.class);
    private final SecurityLogController ejbSecurityLog = (SecurityLogController) PbUtils.lookupEjb(SecurityLogController.class);
    /**
     * The application context is read at construction and later supplies the global announcement
     * text and the login-blocked flag.
     */
    private final PbApplicationContext appContext = PbApplicationContext.getCurrent();
    private final PageManager ejbPageManager = (PageManager) PbUtils.lookupEjb(PageManager.class);

    private UIManager manager; // управляет отображением страниц 
    private Date date; // куда вносим рабочую дату
    private String announcementText;
    /**
     * Derived from announcementText in postConstruct and in getRefreshCentralCell.
     * getNeedRenderSideElements unboxes it, so it must be set before any header getter runs.
     */
    private Boolean needRenderAnnouncement;
    
    private Map<PageId, Map<String, Object>> mapParams; // параметры, которые прокидываются внутрь TaskFlow


    private String userName = null; // фио пользователя 
    private String webPortalAddress; // адрес 
    private String logoFile; // логотип портала
    private String logoFavicon;
    
    //смена пароля
    private Boolean needChangeUserPassword;
    private String newPasswordFirst;
    private String newPasswordSecond;
    
    /**
     * Technological mode as this bean last saw it. getRefreshCentralCell compares this value with
     * the live one to detect a switch and then trigger a partial refresh.
     */
    private Boolean isTechnologicalModeOn = PbTechnologicalMode.isOn();
    /**
     * Read once in postConstruct and not refreshed afterwards.
     */
    private Boolean isGlobalSearchActive;
    private ComponentReference<RichInputText> globalSearchInputComp;
    private ComponentReference<RichPanelGroupLayout> searchLayoutComp;
    
    /**
     * Page table from taskFlows, filled in postConstruct. regionNavigationListener keeps it to map
     * a task flow id back to its page.
     */
    private Map<UIManager.Page, String> map;

    @PostConstruct
    private void postConstruct() {
        // Registers a separate tab page with PageManager before the schema page table is added.
        // Both strings are passed through as they stand.
        ejbPageManager.addNewTabPage("amlPaymentEdit", "aml-amlPaymentEdit");
        // The static table is rebuilt for this bean instance and kept in the map field for later
        // reverse lookups.
        map = taskFlows();

        for (Map.Entry<UIManager.Page, String> entry : map.entrySet()) {
            // PageManager is keyed by the enum constant's toString form, the same string that
            // UIManager.getPage returns and getDynamicTaskFlowId passes to obtainTaskFlow.
            ejbPageManager.addPage(entry.getKey().toString(), entry.getValue());
        }

        // Per-page extra task flow parameters. The map is always created, so getTaskFlowParams can
        // test it without a null check beyond its own guard.
        mapParams = new HashMap<>();
        // Only schema 4 adds an override. It passes operationsDisabled=true to the front office
        // main page, and getTaskFlowParams merges that entry into the parameters for that page.
        if(PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE)) {
            PageId pageId04 = new PageId(UIManager.Page.FRONTOFFICEMAINPAGE.toString());
            mapParams.put(pageId04, new HashMap<>());
            mapParams.get(pageId04).put("operationsDisabled", true);
        }
        
        // Cached for the bean's lifetime. getIsGlobalSearchActive returns this value without
        // calling the service again.
        isGlobalSearchActive = ejbGlobalSearch.isGlobalSearchActive();

        announcementText = appContext.getGlobalAnnouncement();
        // The one-argument isNoneBlank is true only when the text is non-null and contains
        // something other than whitespace. For example, "   " yields false, so a blank
        // announcement does not hide the side elements.
        needRenderAnnouncement = StringUtils.isNoneBlank(announcementText);
    }

    /**
     * The page table of the running preloan schema (PreloanConfig.SCHEMA_CODE): the task flow of each
     * page, as postConstruct registers it with PageManager. The shipped menu keeps the items of these
     * pages only (ru.welvatec.install.ShippedDataLoaderBean).
     */
    public static Map<UIManager.Page, String> taskFlows() {
        // Built in layers, and later puts replace earlier ones for the same page. Common pages
        // come first, then the SCHEME_1_3_5_6 and SCHEME_1_3_7 blocks, then one schema-specific
        // branch. For schema 5, for example, COLLECTIONCLIENTS first maps to ClientList and is
        // then replaced by ClientList05.
        Map<UIManager.Page, String> map = new HashMap<>();
        map.put(UIManager.Page.SERVICE, "/WEB-INF/taskflows/Service.xml#Service");
        map.put(UIManager.Page.REGLAMENTPROCEDURES, "/WEB-INF/taskflows/PbSystem/ReglamentProcedures.xml#ReglamentProcedures");
        map.put(UIManager.Page.GLOBALSEARCH, "/WEB-INF/taskflows/GlobalSearch.xml#GlobalSearch");
        
        map.put(UIManager.Page.MENUSETUP, "/WEB-INF/taskflows/PbSystem/MenuSetUp.xml#MenuSetUp");
        map.put(UIManager.Page.READLOG, "/WEB-INF/taskflows/PbDocument/ReadLog.xml#ReadLog");
        map.put(UIManager.Page.COLLECTIONCLIENTS, "/WEB-INF/taskflows/Collection/ClientList.xml#ClientList");
        map.put(UIManager.Page.COLLECTIONEMPLOYERS, "/WEB-INF/taskflows/Collection/EmployerList.xml#EmployerList");
        map.put(UIManager.Page.LETTERSTOSEND, "/WEB-INF/taskflows/Collection/lettersToSend.xml#lettersToSend");
        
        map.put(UIManager.Page.ERRORPAGE, "/WEB-INF/taskflows/ErrorPage.xml#ErrorPage");
        map.put(UIManager.Page.COURTSLIST, "/WEB-INF/taskflows/Collection/CourtsList.xml#CourtsList");
        map.put(UIManager.Page.BAILIFFOFFICELIST, "/WEB-INF/taskflows/Collection/BailiffOfficeList.xml#BailiffOfficeList");
        map.put(UIManager.Page.CONTACTSHUMAN, "/WEB-INF/taskflows/Collection/ContactsHumanList.xml#ContactsHumanList");
        map.put(UIManager.Page.DEBTSCOLLECTION, "/WEB-INF/taskflows/Collection/DebtsCollection.xml#DebtsCollection");
        map.put(UIManager.Page.COLPAYMENTSLIST, "/WEB-INF/taskflows/Collection/ColPaymentsList.xml#ColPaymentsList");
        map.put(UIManager.Page.JUDICALENTITY, "/WEB-INF/taskflows/Clients/JudicalEntityList.xml#JudicalEntityList");
        map.put(UIManager.Page.FRONTOFFICEMAINPAGE, "/WEB-INF/taskflows/FrontOffice/Main.xml#Main");
        map.put(UIManager.Page.FRONTOFFICEMAINJUDICALPAGE, "/WEB-INF/taskflows/FrontOffice/MainJudical.xml#MainJudical");
        map.put(UIManager.Page.FRONTCASHIER, "/WEB-INF/taskflows/FrontOffice/FinancialTransactions.xml#FinancialTransactions");
        map.put(UIManager.Page.FRONTINTERNAL, "/WEB-INF/taskflows/FrontOffice/InternalMovements.xml#InternalMovements");
        map.put(UIManager.Page.BLACKLISTCLIENTS, "/WEB-INF/taskflows/FrontOffice/Clients/BlackListClients.xml#BlackListClients");
        map.put(UIManager.Page.FRONTOFFICESIMPLEMAINPAGE, "/WEB-INF/taskflows/FrontOffice/MainSimple.xml#MainSimple");
        
        map.put(UIManager.Page.REGISTRYLIST, "/WEB-INF/taskflows/PaymentSystem/Qiwi/RegistryListQiwi.xml#RegistryListQiwi");
        
        map.put(UIManager.Page.CKKILIST, "/WEB-INF/taskflows/PreLoan/CKKIList.xml#CKKIList");

        // каталог CBReporting
        map.put(UIManager.Page.CBREPORTS, "/WEB-INF/taskflows/CBReporting/CBReports.xml#CBReports");
        map.put(UIManager.Page.CBREPORT3979, "/WEB-INF/taskflows/CBReporting/CBReport3979.xml#CBReport3979");

        // каталог Security - для блока "Безопасность"
        map.put(UIManager.Page.USERS, "/WEB-INF/taskflows/Security/Users.xml#Users");

        // каталог Users - для блока "Пользователи" - отображает таск-менеджер пользователя
        map.put(UIManager.Page.USERSTASKMANAGEMENT, "/WEB-INF/taskflows/Users/UsersTaskManagementList.xml#UsersTaskManagementList");

        map.put(UIManager.Page.BKISETUP, "/WEB-INF/taskflows/PreLoan/BKISetup.xml#BKISetup");

        map.put(UIManager.Page.FSSPREQUESTS, "/WEB-INF/taskflows/Collection/FSSPRequests.xml#FSSPRequests");
        map.put(UIManager.Page.CLIENTSCANPASSPORT, "/WEB-INF/taskflows/Clients/ScanPassport.xml#ScanPassport");

        // AML
        map.put(UIManager.Page.AMLPAYMENTLIST, "/WEB-INF/taskflows/AML/AMLPaymentList.xml#AMLPaymentList");
        map.put(UIManager.Page.AMLPOSTPAYMENTLIST, "/WEB-INF/taskflows/AML/AMLPostPaymentList.xml#AMLPostPaymentList");
        map.put(UIManager.Page.AMLINCOMINGPAYMENTLIST, "/WEB-INF/taskflows/AML/AMLIncomingPaymentList.xml#AMLIncomingPaymentList");
        map.put(UIManager.Page.AMLINCORRECTPAYMENTLIST, "/WEB-INF/taskflows/AML/AMLIncorrectPaymentList.xml#AMLIncorrectPaymentList");
        map.put(UIManager.Page.AMLCASHPAYMENTLIST, "/WEB-INF/taskflows/AML/AMLCashPaymentList.xml#AMLCashPaymentList");
        map.put(UIManager.Page.AMLCONTRAGENTLIST, "/WEB-INF/taskflows/AML/AMLContragentList.xml#AMLContragentList");
        map.put(UIManager.Page.AMLCONTRAGENTEDIT, "/WEB-INF/taskflows/AML/AMLContragentEdit.xml#AMLContragentEdit");
        map.put(UIManager.Page.AMLCLIENTLIST, "/WEB-INF/taskflows/AML/AMLClientList.xml#AMLClientList");
        map.put(UIManager.Page.AMLCLIENTIPLIST, "/WEB-INF/taskflows/AML/AMLClientIPList.xml#AMLClientIPList");
        map.put(UIManager.Page.AMLPAYMENTPURPOSELIST, "/WEB-INF/taskflows/AML/AMLPaymentPurposeList.xml#AMLPaymentPurposeList");
        map.put(UIManager.Page.AMLPAYMENTEDIT, "/WEB-INF/taskflows/AML/AMLPaymentEdit.xml#AMLPaymentEdit");
        map.put(UIManager.Page.AMLCLIENTEDIT, "/WEB-INF/taskflows/AML/AMLClientEdit.xml#AMLClientEdit");
        map.put(UIManager.Page.AMLCONFIG, "/WEB-INF/taskflows/AML/Config/AMLConfig.xml#AMLConfig");
        map.put(UIManager.Page.AMLCONTRAGENTINCORRECTLIST, "/WEB-INF/taskflows/AML/AMLContragentIncorrectList.xml#AMLContragentIncorrectList");
        map.put(UIManager.Page.AMLCLIENTINCORRECTLIST, "/WEB-INF/taskflows/AML/AMLClientIncorrectList.xml#AMLClientIncorrectList");
        // таймер процедур
        map.put(UIManager.Page.AMLTIMERPROCEDURES, "/WEB-INF/taskflows/AML/AMLTimerProcedures.xml#AMLTimerProcedures");
        
        map.put(UIManager.Page.AMLBANKCORRESPONDENTLIST, "/WEB-INF/taskflows/AML/AMLBankCorrespondentList.xml#AMLBankCorrespondentList");
        map.put(UIManager.Page.AMLBANKCORRESPONDENTCLIENTLIST, 
                "/WEB-INF/taskflows/AML/AMLBankCorrespondentClientList.xml#AMLBankCorrespondentClientList");
        map.put(UIManager.Page.AMLBANKCORRESPONDENTPAYMENTLIST, 
                "/WEB-INF/taskflows/AML/AMLBankCorrespondentPaymentList.xml#AMLBankCorrespondentPaymentList");
        
        map.put(UIManager.Page.DEUTSCHECONTRAGENTLIST, 
                "/WEB-INF/taskflows/deutsche/DeutscheContragentList.xml#DeutscheContragentList");
        map.put(UIManager.Page.DEUTSCHEBANKCORRESPONDENTCLIENTLIST, 
                "/WEB-INF/taskflows/deutsche/DeutscheBankCorrespondentClientList.xml#DeutscheBankCorrespondentClientList");
        
        map.put(UIManager.Page.DEUTSCHECLIENTLIST, 
                "/WEB-INF/taskflows/deutsche/DeutscheClientList.xml#DeutscheClientList");
        
        // аналитика
        map.put(UIManager.Page.AMLCONTRAGENTANALITIC, "/WEB-INF/taskflows/AML/AMLContragentAnalitic.xml#AMLContragentAnalitic");
        map.put(UIManager.Page.AMLCLIENTANALITIC, "/WEB-INF/taskflows/AML/AMLClientAnalytic.xml#AMLClientAnalytic");
        map.put(UIManager.Page.AMLCORRESPONDENTCLIENTSANALITIC, "/WEB-INF/taskflows/AML/AMLCorrespondentsClientsAnalytic.xml#AMLCorrespondentsClientsAnalytic");
        map.put(UIManager.Page.AMLPOSTPAYMENTANALITIC, "/WEB-INF/taskflows/AML/AMLPostPaymentAnalitic.xml#AMLPostPaymentAnalitic");
        map.put(UIManager.Page.AMLONLINEPAYMENTANALITIC, "/WEB-INF/taskflows/AML/AMLOnlinePaymentAnalitic.xml#AMLOnlinePaymentAnalitic");
        map.put(UIManager.Page.AMLCONTOLOPERATIONANALITIC, "/WEB-INF/taskflows/AML/AMLControlOperationAnalytic.xml#AMLControlOperationAnalytic");
        map.put(UIManager.Page.AMLCONTOLCASHOPERATIONANALITIC, "/WEB-INF/taskflows/AML/AMLCashPaymentAnalytic.xml#AMLCashPaymentAnalytic");

        // настройка отчетов
        map.put(UIManager.Page.REPORTSETTINGS, "/WEB-INF/taskflows/ReportSettings.xml#ReportSettings");
        
        // смев фнс список запросов
        map.put(UIManager.Page.SMEVFNSRMSPLIST, "/WEB-INF/taskflows/PreLoan/SmevFNSRMSPList.xml#SmevFNSRMSPList");
        // смев пфр список запросов
        map.put(UIManager.Page.SMEVPFRILSLIST, "/WEB-INF/taskflows/PreLoan/SmevPFRILSList.xml#SmevPFRILSList");
        // смев фнс сведения об исключении из ЕГРЮЛ
        map.put(UIManager.Page.SMEVFNSEGRULEXCLIST, "/WEB-INF/taskflows/PreLoan/SmevFNSEGRULExcList.xml#SmevFNSEGRULExcList");
        
        // наcтройки справочника расхождений
        map.put(UIManager.Page.EXTERNALDIFFERENCESSETUP, "/WEB-INF/taskflows/PbDocument/ExternalDifferencesSetup.xml#ExternalDifferencesSetup");
        // справочник расхождений
        map.put(UIManager.Page.EXTERNALSERVICEDIFFERENCES, "/WEB-INF/taskflows/Collection/schema6/ExternalServiceDifferencesList06.xml#ExternalServiceDifferencesList06");
       
        // список сообщений от ЦБ
        map.put(UIManager.Page.CBRPORTALMESSAGES, "/WEB-INF/taskflows/CBR/CBRPortalMessages.xml#CBRPortalMessages");
                
        // переопределения - эта часть каталогов отвечает за схему Преддоговорная Работа        
        if (SCHEME_1_3_5_6.contains(PreloanConfig.SCHEMA_CODE)) {
            // здесь перекрываем справочник залогов
            map.put(UIManager.Page.ZALOGS, "/WEB-INF/taskflows/PreLoan/Zalogs.xml#Zalogs");
            // калькулятор кредитных заявок
            map.put(UIManager.Page.LOANCALCULATOR, "/WEB-INF/taskflows/PreLoan/LoanCalculator.xml#LoanCalculator");
            // проверки
            map.put(UIManager.Page.CHECKS, "/WEB-INF/taskflows/PreLoan/Checks01.xml#Checks01");
            // списое кредитных заявок
            map.put(UIManager.Page.LOANAPPLICATIONLIST, "/WEB-INF/taskflows/PreLoan/PreLoanApplicationList.xml#PreLoanApplicationList");
            // редактирование кредитной заявки
            map.put(UIManager.Page.LOANAPPLICATIONEDIT, "/WEB-INF/taskflows/PreLoan/LoanApplicationEdit.xml#LoanApplicationEdit");
            // список кредитных заявок для ЮЛ
            map.put(UIManager.Page.LOANAPPLISTJIDICAL, "/WEB-INF/taskflows/PreLoan/PreLoanAppJudicalList.xml#PreLoanAppJudicalList");
        }
        
        // Schema 6 is not in this set, so its DEBTSLIST, DEBTEDIT and DEBTSJUDICALLIST come only
        // from its own branch below. Schema 7 gets these pages here and its preloan pages from its
        // own branch.
        if (SCHEME_1_3_7.contains(PreloanConfig.SCHEMA_CODE)) {
            
            // список ссудной задолженности
            map.put(UIManager.Page.DEBTSLIST, "/WEB-INF/taskflows/Collection/DebtsList.xml#DebtsList");
           // задачи для взыскания задолганности
            map.put(UIManager.Page.COLLECTIONTASKS, "/WEB-INF/taskflows/Collection/Tasks.xml#Tasks");
            // дополнительное соглашение
            map.put(UIManager.Page.RESTRUCTURINGLIST, "/WEB-INF/taskflows/Collection/RestructuringList.xml#RestructuringList");
            // редактирование задолженности
            map.put(UIManager.Page.DEBTEDIT, "/WEB-INF/taskflows/Collection/DebtEdit.xml#DebtEdit");
            //список юридических заявок
            map.put(UIManager.Page.LOANAPPLISTJIDICAL, "/WEB-INF/taskflows/PreLoan/PreLoanAppJudicalList.xml#PreLoanAppJudicalList");
            // юридический список 
            map.put(UIManager.Page.DEBTSJUDICALLIST, "/WEB-INF/taskflows/Collection/DebtsJudicalList.xml#DebtsJudicalList");
            
        }

        // общий список задолженности для схем 1 и 3
        if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA01_CODE) || PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA03_CODE)) {
            // Schema 6 replaces this page with DebtsGeneralList06 in its branch. A schema code
            // that matches none of the sets or branches gets only the common pages.
            map.put(UIManager.Page.DEBTSGENERALLIST, "/WEB-INF/taskflows/Collection/DebtsGeneralList.xml#DebtsGeneralList");
        }
        // schema 4.0 
        if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE)) {
            // калькулятор кредитных заявок
            map.put(UIManager.Page.LOANCALCULATOR, "/WEB-INF/taskflows/PreLoan/schema4/LoanCalculator04.xml#LoanCalculator04");
            // cправочник залогов
            map.put(UIManager.Page.ZALOGS, "/WEB-INF/taskflows/PreLoan/schema4/Zalogs04.xml#Zalogs04");
            // проверки
            map.put(UIManager.Page.CHECKS, "/WEB-INF/taskflows/PreLoan/schema4/Checks04.xml#Checks04");
            // списое кредитных заявок
            map.put(UIManager.Page.LOANAPPLICATIONLIST, "/WEB-INF/taskflows/PreLoan/schema4/PreLoanApplicationList04.xml#PreLoanApplicationList04");
            // редактирование кредитной заявки
            map.put(UIManager.Page.LOANAPPLICATIONEDIT, "/WEB-INF/taskflows/PreLoan/schema4/LoanApplicationEdit04.xml#LoanApplicationEdit04");
            // список недокументированных заявок
            map.put(UIManager.Page.LOANAPPUNDOCUMENTEDLIST, "/WEB-INF/taskflows/PreLoan/schema4/LoanApplicationUndocumentedList04.xml#LoanApplicationUndocumentedList04");
            // управление ЭЛЦ
            map.put(UIManager.Page.ELCMANAGEMENT, "/WEB-INF/taskflows/Users/ELCManagement.xml#ELCManagement");
            // список юридических заявок
            map.put(UIManager.Page.LOANAPPLISTJIDICAL, "/WEB-INF/taskflows/PreLoan/schema4/PreLoanAppJudicalList04.xml#PreLoanAppJudicalList04");
            // редактирование юридической заявки
            map.put(UIManager.Page.LOANAPPLICATIONJUDICALEDIT, "/WEB-INF/taskflows/PreLoan/schema4/LoanAppJudicalEdit04.xml#LoanAppJudicalEdit04");
            // список бронирований счетов
            map.put(UIManager.Page.ACCOUNTRESERVATIONLIST, "/WEB-INF/taskflows/PreLoan/schema4/AccountReservationList04.xml#AccountReservationList04");
            // бронирование счета
            map.put(UIManager.Page.ACCOUNTRESERVATIONEDIT, "/WEB-INF/taskflows/PreLoan/schema4/AccountReservationEdit04.xml#AccountReservationEdit04");
        } else if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA05_CODE)) {
            // список ссудной задолженности
            map.put(UIManager.Page.DEBTSLIST, "/WEB-INF/taskflows/Collection/schema5/DebtsList05.xml#DebtsList05");
            // список клиентов schema5
            map.put(UIManager.Page.COLLECTIONCLIENTS, "/WEB-INF/taskflows/Collection/schema5/ClientList05.xml#ClientList05");
            // задачи для взыскания задолганности
            map.put(UIManager.Page.COLLECTIONTASKS, "/WEB-INF/taskflows/Collection/schema5/Tasks05.xml#Tasks05");
            // контакты с клиентом
            map.put(UIManager.Page.CONTACTSHUMAN, "/WEB-INF/taskflows/Collection/schema5/ContactsHumanList05.xml#ContactsHumanList05");
            // платежи
            map.put(UIManager.Page.COLPAYMENTSLIST, "/WEB-INF/taskflows/Collection/schema5/ColPaymentsList05.xml#ColPaymentsList05");
            // анализатор результативности
            map.put(UIManager.Page.COLLECTIONANALYZER, "/WEB-INF/taskflows/Collection/schema5/EffectivenessAnalyzer05.xml#EffectivenessAnalyzer05");
           // общий | список для схемы 5
            map.put(UIManager.Page.STATUSCHANGELIST, "/WEB-INF/taskflows/Collection/StatusChangeList.xml#StatusChangeList");
           // испонение задач
            map.put(UIManager.Page.COLLECTIONTASKEXECUTION, "/WEB-INF/taskflows/Collection/schema5/CollectionTasksExecution05.xml#CollectionTasksExecution05");
            // письма для отправки
            map.put(UIManager.Page.LETTERSTOSEND, "/WEB-INF/taskflows/Collection/schema5/LettersToSend05.xml#LettersToSend05");
            // редактирование задолженности
            map.put(UIManager.Page.DEBTEDIT, "/WEB-INF/taskflows/Collection/schema5/DebtEdit05.xml#DebtEdit05");
        } else if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA06_CODE)) {
            // ссудная задолженность список - физики
            map.put(UIManager.Page.DEBTSLIST, "/WEB-INF/taskflows/Collection/schema6/DebtsList06.xml#DebtsList06");
            // ссудная задолженность список - юрики
            map.put(UIManager.Page.DEBTSJUDICALLIST, "/WEB-INF/taskflows/Collection/schema6/DebtsJudicalList06.xml#DebtsJudicalList06");
            // ссудная заложенность список - общий
            map.put(UIManager.Page.DEBTSGENERALLIST, "/WEB-INF/taskflows/Collection/schema6/DebtsGeneralList06.xml#DebtsGeneralList06");
            // редактирование ссудной задолженности
            map.put(UIManager.Page.DEBTEDIT, "/WEB-INF/taskflows/Collection/schema6/DebtEdit06.xml#DebtEdit06");
            // список клиентов (физики)
            map.put(UIManager.Page.COLLECTIONCLIENTS, "/WEB-INF/taskflows/Collection/schema6/ClientList06.xml#ClientList06");
            // контакты с клиентом
            map.put(UIManager.Page.CONTACTSHUMAN, "/WEB-INF/taskflows/Collection/schema6/ContactsHumanList06.xml#ContactsHumanList06");
            // платежи
            map.put(UIManager.Page.COLPAYMENTSLIST, "/WEB-INF/taskflows/Collection/schema6/ColPaymentsList06.xml#ColPaymentsList06");
            // Реструктуризация
            map.put(UIManager.Page.RESTRUCTURINGLIST, "/WEB-INF/taskflows/Collection/schema6/LoanRestructuringList06.xml#LoanRestructuringList06");
            // Отказ от кредита
            map.put(UIManager.Page.LOANDISCARDLIST, "/WEB-INF/taskflows/Collection/schema6/LoanDiscardList06.xml#LoanDiscardList06");
            // Досрочное возвращение
            map.put(UIManager.Page.LOANACCELERATIONLIST, "/WEB-INF/taskflows/Collection/schema6/LoanAccelerationList06.xml#LoanAccelerationList06");
            // Рассмотрение договоров залога
            map.put(UIManager.Page.LOANCONSIDERATIONLIST, "/WEB-INF/taskflows/Collection/schema6/LoanConsiderationList06.xml#LoanConsiderationList06");
            // Дополнительное соглашение
            map.put(UIManager.Page.LOANAGREEMENTLIST, "/WEB-INF/taskflows/Collection/schema6/LoanAgreementList06.xml#LoanAgreementList06");
            // Продажа кредита
            map.put(UIManager.Page.LOANSALELIST, "/WEB-INF/taskflows/Collection/schema6/LoanSaleList06.xml#LoanSaleList06");
            // Расторжение кредита
            map.put(UIManager.Page.LOANTERMINATIONLIST, "/WEB-INF/taskflows/Collection/schema6/LoanTerminationList06.xml#LoanTerminationList06");
            // список банкротов
            map.put(UIManager.Page.BANKRUPTLIST, "/WEB-INF/taskflows/Collection/schema6/BankruptList06.xml#BankruptList06");
            // списое просроченных пладежей
            map.put(UIManager.Page.OVERDUEPAYMENTSLIST, "/WEB-INF/taskflows/Collection/schema6/OverduePaymentsList06.xml#OverduePaymentsList06");
            // задачи для взыскания задолганности
            map.put(UIManager.Page.COLLECTIONTASKS, "/WEB-INF/taskflows/Collection/schema6/Tasks06.xml#Tasks06");
            // исполнение задач
            map.put(UIManager.Page.COLLECTIONTASKEXECUTION, "/WEB-INF/taskflows/Collection/schema6/CollectionTasksExecution06.xml#CollectionTasksExecution06");
            // письма для отправки
            map.put(UIManager.Page.LETTERSTOSEND, "/WEB-INF/taskflows/Collection/schema6/LettersToSend06.xml#LettersToSend06");
            // договора обеспечения
            map.put(UIManager.Page.LEGALAGREEMENTLIST, "/WEB-INF/taskflows/Collection/schema6/LegalAgreementList06.xml#LegalAgreementList06");
            // справочник расхождений
            map.put(UIManager.Page.EXTERNALSERVICEDIFFERENCES, "/WEB-INF/taskflows/Collection/schema6/ExternalServiceDifferencesList06.xml#ExternalServiceDifferencesList06");
        } else if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA07_CODE)) {
            // справочник залогов
            map.put(UIManager.Page.ZALOGS, "/WEB-INF/taskflows/PreLoan/Zalogs.xml#Zalogs");
            // калькулятор кредитных заявок
            map.put(UIManager.Page.LOANCALCULATOR, "/WEB-INF/taskflows/PreLoan/schema7/LoanCalculator07.xml#LoanCalculator07");
            // проверки
            map.put(UIManager.Page.CHECKS, "/WEB-INF/taskflows/PreLoan/Checks01.xml#Checks01");
            // списое кредитных заявок
            map.put(UIManager.Page.LOANAPPLICATIONLIST, "/WEB-INF/taskflows/PreLoan/PreLoanApplicationList.xml#PreLoanApplicationList");
            // редактирование кредитной заявки
            map.put(UIManager.Page.LOANAPPLICATIONEDIT, "/WEB-INF/taskflows/PreLoan/LoanApplicationEdit.xml#LoanApplicationEdit");
            // редактирование юридической заявки
            map.put(UIManager.Page.LOANAPPLICATIONJUDICALEDIT, "/WEB-INF/taskflows/PreLoan/LoanAppJudicalEdit.xml#LoanAppJudicalEdit");
            // список недокументированных заявок
            map.put(UIManager.Page.LOANAPPUNDOCUMENTEDLIST, "/WEB-INF/taskflows/PreLoan/schema4/LoanApplicationUndocumentedList04.xml#LoanApplicationUndocumentedList04");
            // управление ЭЛЦ
            map.put(UIManager.Page.ELCMANAGEMENT, "/WEB-INF/taskflows/Users/ELCManagement.xml#ELCManagement");
        }
        // A new HashMap is returned on every call, so callers may change their copy without
        // affecting other callers.
        return map;
    }
    
    public void setManager(UIManager manager) {
        // The manager must be injected before any method that reads it runs. Nearly every getter
        // here, as well as getRefreshCentralCell and regionNavigationListener, dereferences it
        // without a null check.
        this.manager = manager;
    }

    public UIManager getManager() {
        return manager;
    }

    /**
     * Resolves the task flow for the current page through PageManager and parses it from the
     * 'path#id' form used in the table built in taskFlows.
     */
    public TaskFlowId getDynamicTaskFlowId() {
        // Uses the current page name as the key. The result must be a string in the 'path#id'
        // form, as every value in taskFlows is.
        String taskFlowId = ejbPageManager.obtainTaskFlow(manager.getPage());
        return TaskFlowId.parse(taskFlowId);
    }

    public String getUserName() {
        // Computed on the first call only. The result is kept for the bean's life, whichever
        // branch produced it.
        if (userName == null) {
            if (getNeedRenderSideElements()) {
                userName = ejbMainSingleton.obtainCurrentUserName();
            } else {
                // A single space is the placeholder used while an announcement hides the side
                // elements, so the header shows no user name.
                userName = " ";
            }
        }
        return userName;
    }

    public Map<String, Object> getTaskFlowParams() {
        // Starts from the manager's parameters for the current page. When this bean has no extra
        // entries for that page, these are returned unchanged and may be null.
        Map<String, Object> ret = manager.getTaskFlowParams();
        // The current page is read through EL as a PageId and must match a key that postConstruct
        // built from the same page name for the extras to apply.
        PageId curPage = JSFUtils.getELValue("#{uiManager.page}", PageId.class);
        if (curPage != null && mapParams != null && mapParams.get(curPage) != null) {
            if (ret == null) {
                // A new map is created only when the manager supplied none and extras exist, so
                // the extras always have a target map.
                ret = new HashMap<>();
            }
            ret.put("uiManager", manager);
            // putAll runs after uiManager is added, so an extra named uiManager, or any extra
            // whose key already exists, replaces the earlier value.
            ret.putAll(mapParams.get(curPage));
        }
        return ret;
    }

    public void setWorkDate(Date workDate) {
        this.date = workDate;
        // The chosen work date is also passed on to PbSystemData as the server date, not just kept
        // in this bean.
        PbSystemData.setServerDate(workDate);
    }

    public Date getWorkDate() {
        return date;
    }
    
    public String getAnnouncementText() {
        return announcementText;
    }
    
    public Boolean getNeedRenderAnnouncement() {
        return needRenderAnnouncement;
    }
    
    public Boolean getNeedRenderSideElements() {
        // The inverse of the announcement flag. Header getters use it to choose between real
        // values and placeholders.
        return !needRenderAnnouncement;
    }
    
    public Boolean getRefreshCentralCell() {
        // Runs as a getter with side effects. Checks follow this order: anonymous session,
        // technological mode for non-admins, then a blocked application login. Each check can send
        // the user away before the change detection below.
        if (manager.checkForAnonymous()) {
            manager.sendToLogin();
        }
        // While technological mode is on, only admins stay in. Any other user gets the client-side
        // exit script.
        if (PbTechnologicalMode.isOn() && !ejbMainSingleton.isAdmin()) {
            logout();
        }
        if (appContext.isApplicationLoginBlocked()) {
            manager.sendToLogin();
        }
        boolean needRefresh = false;
        // Objects.equals treats a null cached value as different from a live Boolean, so the first
        // comparison after a null value marks the page for refresh.
        if (!Objects.equals(isTechnologicalModeOn, PbTechnologicalMode.isOn())) {
            isTechnologicalModeOn = PbTechnologicalMode.isOn();
            needRefresh = true;
        }
        // When the announcement changes, the text and its render flag are updated together. For
        // example, going from null to a non-blank notice sets needRenderAnnouncement to true, and
        // getNeedRenderSideElements then returns false.
        if (!Objects.equals(announcementText, appContext.getGlobalAnnouncement())) {
            announcementText = appContext.getGlobalAnnouncement();
            needRenderAnnouncement = StringUtils.isNoneBlank(announcementText);
            needRefresh = true;
        }
        if (needRefresh) {
            // A partial refresh is requested only when technological mode or the announcement
            // changed, and it is issued as client script targeting the component 'pt1:psl1'.
            JSFUtils.executeScript("AdfPage.PAGE.addPartialTargets(AdfPage.PAGE.findComponent('pt1:psl1'));");
        }
        // Returns false while a password change is pending. The value comes from
        // getNeedChangeUserPassword, which may call the user EJB on the first request.
        return !getNeedChangeUserPassword();
    }
    
    private void logout(){
        // Ends the session from the browser by calling the client-side function
        // pressExitButtonAutomatically. The server-side session is not touched here.
        JSFUtils.executeScript("pressExitButtonAutomatically();");
    }

    public String getWebPortalAddress() {
        if (webPortalAddress == null) {
            if (getNeedRenderSideElements()) {
                // The portal address comes from the general option "LogoWeb" and is fetched once,
                // then kept.
                webPortalAddress = ejbGloss.obtainGeneralOptionVal("LogoWeb");
            } else {
                // "#" keeps the link target valid while the side elements are hidden.
                webPortalAddress = "#";
            }
        }
        return webPortalAddress;
    }

    public String getLogoFile() {
        if (logoFile == null) {
            if (getNeedRenderSideElements()) {
                // The URL is produced by LogoServlet. While an announcement is shown, a fixed
                // empty-logo image is used instead.
                logoFile = LogoServlet.obtainUrlLogoMainPage();
            } else {
                logoFile = "/resources/images/logoEmpty_MainPage.png";
            }
        }
        return logoFile;
    }
    
    public String getLogoFavicon() {
        if (logoFavicon == null) {
            // Unlike the logo and portal address, the favicon is not affected by the announcement
            // state.
            logoFavicon = LogoServlet.obtainUrlFavicon();
        }
        return logoFavicon;
    }
    
    public Date getMinimumDate() {
        // Lower bound for date inputs, taken from GlossaryDAO.DATE_IN_PAST.
        return GlossaryDAO.DATE_IN_PAST;
    }
    
    
    public void regionNavigationListener(RegionNavigationEvent regionNavigationEvent) {
        // Keeps UIManager's page in step with navigation inside the region. The check applies only
        // when the current page is loan application edit or the loan calculator.
        if (UIManager.Page.LOANAPPLICATIONEDIT.toString().equals(manager.getPage())) {
            // Takes the second element after splitting the new view id on "/". A view id such as
            // "/X/Y" splits into "", "X" and "Y", so "X" is compared with the task flow ids.
            String targTaskFlowId = regionNavigationEvent.getNewViewId().split("/")[1];
            for (Iterator<Map.Entry<UIManager.Page, String>> itr = map.entrySet().iterator(); itr.hasNext();) {
                Map.Entry<UIManager.Page, String> entry = itr.next();
                // The task flow id is the part after '#'. For
                // "/WEB-INF/taskflows/PreLoan/PreLoanApplicationList.xml#PreLoanApplicationList",
                // this is "PreLoanApplicationList".
                String taskFlowId = entry.getValue().split("#")[1];
                if (targTaskFlowId.equals(taskFlowId)) {
                    // The first entry whose id matches becomes the current page, and the method
                    // returns at once. If nothing matches, the page stays unchanged.
                    manager.setPage(entry.getKey().toString());
                    return;
                }
            }
        } else if (UIManager.Page.LOANCALCULATOR.toString().equals(manager.getPage())) {
            String targTaskFlowId = regionNavigationEvent.getNewViewId().split("/")[1];
            // Every block in taskFlows that maps LOANCALCULATOR also maps LOANAPPLICATIONLIST,
            // so this lookup has a value whenever the calculator page is mapped. Any other
            // navigation from the calculator leaves the page unchanged.
            if (map.get(UIManager.Page.LOANAPPLICATIONLIST).split("#")[1].equals(targTaskFlowId)) {
                // Only navigation to the schema's loan application list updates the page from the
                // calculator.
                manager.setPage(UIManager.Page.LOANAPPLICATIONLIST.toString());
            }
        }
    }
    
    public Boolean getNeedChangeUserPassword() {
        if (needChangeUserPassword == null) {
            // Asked once of the user EJB and then cached. After that, only a successful
            // changePassword resets it, to false.
            needChangeUserPassword = ejbUserController.isCurrentUserPasswordShouldBeChanged();
        }
        return needChangeUserPassword;
    }
    
    public Boolean getMenuVisible(){
        // Delegates to UIManager.
        return manager.isMenuVisible();
    }
    
    /**
     * Saves newPasswordFirst only after checking that it equals the second field; on a mismatch
     * an error is shown and nothing is saved. The flag is cleared and the successful login logged only after the
     * change succeeds. On any exception both stay as they were, and the root cause's message is
     * shown.
     */
    public void changePassword(ActionEvent actionEvent) {
        // The two fields are compared with Objects.equals, so two null values count as a match and
        // the call continues.
        if (!Objects.equals(newPasswordFirst, newPasswordSecond)) {
            String msg = "Пароли не совпадают";
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, msg, msg);
            return;
        }
        try {
            // Changes the password of the current user, using the code from PbMainSingleton. If
            // this call throws, the lines that follow in the try block do not run.
            ejbUserController.changePassword(ejbMainSingleton.obtainCurrentUserCode(), newPasswordFirst);
            needChangeUserPassword = false;
            ejbSecurityLog.logLoginSuccess();
            // Fully qualified because the imported JSFUtils is ru.welvatec.jsf.JSFUtils, a different
            // class. Re-renders 'd1' so the page reflects the cleared flag.
            AdfFacesContext.getCurrentInstance().addPartialTarget(ru.welvatec.JSFUtils.findComponent("d1"));
        } catch (Exception e) {
            // The error message shown to the user is taken from the cause that PbUtils.obtainCause
            // returns, not from the outer exception.
            Throwable exx = PbUtils.obtainCause(e);
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка: " + exx.getMessage(), exx.getMessage());
        }
    }

    public void setNewPasswordFirst(String newPasswordFirst) {
        this.newPasswordFirst = newPasswordFirst;
    }

    public String getNewPasswordFirst() {
        return newPasswordFirst;
    }

    public void setNewPasswordSecond(String newPasswordSecond) {
        this.newPasswordSecond = newPasswordSecond;
    }

    public String getNewPasswordSecond() {
        return newPasswordSecond;
    }
    
    public void validatePasswordFirst(FacesContext facesContext, UIComponent component, Object object) {
        // JSF validator for the first field. A non-null message from validatePassword rejects the
        // value, and null accepts it. The rules are checked against the current user's code.
        String msg = ejbUserController.validatePassword(ejbMainSingleton.obtainCurrentUserCode(), (String) object);
        if (msg != null) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
        }
    }
    
    public void validatePasswordSecond(FacesContext facesContext, UIComponent component, Object object) {
        String pass = (String) object;
        // The comparison is skipped while newPasswordFirst is still null. changePassword checks
        // equality again before anything is saved.
        if (newPasswordFirst != null && !pass.equals(newPasswordFirst)) {
            String msg = "Пароли не совпадают";
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, msg, msg));
        }
    }
    
    public void setRegionModel(RegionModel regionModel) {
        // Writes the region model through the EL binding dynamicRegion1, which must exist in the
        // current binding context.
        JSFUtils.setELValue("#{bindings.dynamicRegion1.regionModel}", regionModel);
    }
    
    public RegionModel getRegionModel() {
        RegionModel ret = JSFUtils.getELValue("#{bindings.dynamicRegion1.regionModel}", RegionModel.class);
        // When the binding yields no region model and the session is anonymous, the user is sent
        // to login. In either case null is returned.
        if (ret == null) {
            System.out.println("error");
            if (manager.checkForAnonymous()) {
                manager.sendToLogin();
            }
        }
        return ret;
    }
    
    public boolean getNeedRenderTelephonyButton() {
        // Whether the telephony module is enabled, according to PbMainSingleton.checkModule.
        return ejbMainSingleton.checkModule(PbModule.TELEPHONY);
    }
    
    public String getTelephonyButtonStyle() {
        if (getNeedRenderTelephonyButton()) {
            return "padding-right: 40px; padding-top: 3px;";
        } else {
            // visibility: hidden, a CSS rule, hides the button but keeps its space. With the same
            // padding in both strings, the header layout does not shift whether or not the button
            // is shown.
            return "padding-right: 40px; padding-top: 3px; visibility: hidden;";
        }
    }
    
    public Boolean getIsTechnologicalModeOn() {
        return isTechnologicalModeOn;
    }
    
    public Boolean getIsGlobalSearchActive() {
        return isGlobalSearchActive;
    }
    
    public void setGlobalSearchInputComp(RichInputText globalSearchInputComp) {
        // Only the first component passed in is wrapped and kept. Later calls to this setter are
        // ignored, so the reference keeps pointing at the originally bound component.
        if (this.globalSearchInputComp == null) {
            this.globalSearchInputComp = ComponentReference.newUIComponentReference(globalSearchInputComp);
        }
    }
    
    public RichInputText getGlobalSearchInputComp() {
        // Resolves the stored ComponentReference back to the live component. Returns null if no
        // component was ever bound.
        return globalSearchInputComp == null ? null : globalSearchInputComp.getComponent();
    }
    
    public void setsSearchLayoutComp(RichPanelGroupLayout searchLayoutComp) {
        // Same rule as the search input: only the first binding is kept.
        if (this.searchLayoutComp == null) {
            this.searchLayoutComp = ComponentReference.newUIComponentReference(searchLayoutComp);
        }
    }
    
    public RichPanelGroupLayout getSearchLayoutComp() {
        return searchLayoutComp == null ? null : searchLayoutComp.getComponent();
    }
    
    public void obtainGlobalSearchResult(ClientEvent clientEvent) {
        // The search text comes from the client event parameter itemText. Null or blank text does
        // nothing.
        String value = (String) clientEvent.getParameters().get("itemText");
        if (!StringUtils.isBlank(value)) {
            Map<String, Object> params = new HashMap<>();
            params.put("inputText", value);
            params.put("uiManager", manager);
            // Each search from the header starts a new search (newSearch true) and tells the
            // search page not to keep its current results (storeCurrentResult false).
            params.put("newSearch", Boolean.TRUE);
            params.put("storeCurrentResult", Boolean.FALSE);
            // Switches the page to global search with these parameters, passing the manager along
            // so the search page can navigate.
            manager.changePage(new PageId(UIManager.Page.GLOBALSEARCH.toString()), params);
        } 
    }
    
    public void goToPageFromSearchResult(GlobalSearchEntityType type, Long id) {
        // Opening a search result is left to UIManager, using the entity type and id.
        manager.goToPage(type, id);
    }
    
    public void setSearchInputFullStyle(ClientEvent clientEvent) {
        // Expands the search box, then runs initGlobalSearch in the browser with the input's
        // client id, so the script acts on this exact component.
        getGlobalSearchInputComp().setStyleClass("fullSizeSearch");
        String script = "initGlobalSearch('" + getGlobalSearchInputComp().getClientId() + "');";
        JSFUtils.executeScript(script);
    }
    
    public void setSearchInputSmallStyle(ClientEvent clientEvent) {
        // Shrinks the search box back to its small style class.
        getGlobalSearchInputComp().setStyleClass("smallSizeSearch");
    }
    
    public String getSearchStyleClass() {
        // Defaults to the small style when no style class has been set yet, so the first render
        // returns "smallSizeSearch".
        if (StringUtils.isBlank(getGlobalSearchInputComp().getStyleClass())) {
            getGlobalSearchInputComp().setStyleClass("smallSizeSearch");
        }
        return getGlobalSearchInputComp().getStyleClass();
    }
}
