package ru.welvatec.backing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelAccordion;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.GlossaryController;
import ru.welvatec.GlossaryListController;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbSystem.GeneralSystemLogic;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.exception.ItemNotExistException;
import ru.welvatec.flow.PbFlowScopeContext;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.jsf.PageId;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.preloan.transport.mail.MailSender;
import ru.welvatec.preloan.transport.mail.TemporalEntity.UrlParams;
import ru.welvatec.search.GlobalSearchEntityType;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.telephony.Telephony;

/**
 * Класс UI Manager.
 *
 */
@ManagedBean(name = "uiManager")
@ViewScoped
public class UIManager {

    /** Параметры текущей страницы. */
    private Map<String, Object> taskFlowParams = null;
    /**
     * These are the parameters saved by storeCurrentPage for goToPrevPage; they stay null until
     * the first change of page.
     */
    private Map<String, Object> prevTaskFlowParams = null;

    /** Выбранная страница. */
    private PageId page;
    /**
     * This is the page to return to, set to the start page in postConstruct.
     */
    private PageId prevPage;

    /** Список папок. */
    private List<Glossary> folders;

    /** Пункты меню по папкам. */
    private final Map<Glossary, List<Glossary>> indexItems = new HashMap<>();

    /** Компонент работы с глоссарием. */
    private final GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);

    /** Компонент работы с типами документов. */
    private final PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbUtils
            .lookupEjb(PbDocumentTypeController.class);

    /** Компонент SystemLogic. */
    private final GeneralSystemLogic ejbSystemLogic = (GeneralSystemLogic) PbUtils.lookupEjb(GeneralSystemLogic.class);

    /** Компонент работы со справочниками. */
    private final GlossaryListController ejbGlossList = (GlossaryListController) PbUtils
            .lookupEjb(GlossaryListController.class);

    /** Компонент предкредитной логики. */
    private final preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);

    /** Компонент работы с документами. */
    private final PbDocumentController ejbPbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);

    /** Компонент MainSingleton. */
    private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);

    /** Компонент DeutscheCommonLogic. */
    private final DeutscheCommonLogic ejbDeutscheCommons = (DeutscheCommonLogic) PbUtils.lookupEjb(DeutscheCommonLogic.class);

    /** Application-scoped context. */
    private final PbApplicationContext appContext = PbApplicationContext.getCurrent();

    /** Заголовок вкладки. */
    private String tabHeader = "Демосистема";

    /** Id TaskFlow пользователя. */
    private String userTaskFlowId;

    /** Флаг видимости меню. */
    private boolean menuVisible = true;

    /** Строка фильтрации меню. */
    private String menuFilterText;

    /** Флаг необходимости обновления региона. */
    private Boolean regionRefreshFlag = false;

    /** Заголовок попапа подтверждения. */
    private String confirmationPopupTitle;

    /** Текст попапа подтверждения. */
    private String confirmationPopupMessage;

    /** Действие для подтверждения. */
    private Runnable confirmAction;

    /** Постоянная ссылка на панель меню. */
    private ComponentReference<RichPanelAccordion> menuPanel;

    /** Постоянная ссылка на попап. */
    private ComponentReference<RichPopup> confirmationPopup;

    /**
     * Установить панель Меню.
     *
     * @param menuPanel Панель меню
     */
    public void setMenuPanel(final RichPanelAccordion menuPanel) {
        // Only the first binding is kept, and later components are ignored. A ComponentReference
        // is stored rather than the component, so the view-scoped bean does not hold the component
        // itself across requests.
        if (this.menuPanel == null) {
            this.menuPanel = ComponentReference.newUIComponentReference(menuPanel);
        }
    }

    /**
     * Получить панель Меню.
     *
     * @return Панель меню
     */
    public RichPanelAccordion getMenuPanel() {
        return menuPanel == null ? null : menuPanel.getComponent();
    }

    /**
     * Установить попап подвтерждения.
     *
     * @param confirmationPopup Попап подвтерждения
     */
    public void setConfirmationPopup(final RichPopup confirmationPopup) {
        // The same rule as setMenuPanel applies: the first bound popup is kept.
        if (this.confirmationPopup == null) {
            this.confirmationPopup = ComponentReference.newUIComponentReference(confirmationPopup);
        }
    }

    /**
     * Получить попап подвтерждения.
     *
     * @return Попап подвтерждения
     */
    public RichPopup getConfirmationPopup() {
        return confirmationPopup == null ? null : confirmationPopup.getComponent();
    }

    /** Перечисление доступных страниц. */
    public static enum Page {

        /** Список справочников. */
        GLOSSLIST,

        /** Кредитный калькулятор. */
        LOANCALCULATOR,

        /** Карточка документа. */
        PBDOCUMENT,

        /** Сервис. */
        SERVICE,

        /** Журнал. */
        READLOG,

        /** Список заявок. */
        LOANAPPLICATIONLIST,

        /** Список залогов. */
        ZALOGS,

        /** Список чеков. */
        CHECKS,

        /** Заявки на кредит. */
        LOANAPPLICATIONEDIT,

        /** Заявки на кредит юр. */
        LOANAPPLICATIONJUDICALEDIT,

        /** Список кредитов. */
        DEBTSLIST,

        /** Список задач коллектинга по клиентам. */
        COLLECTIONTASKS,

        /** Список кредитов коллектинга. */
        DEBTSCOLLECTION,

        /** Шаблоны форм. */
        FORMTEMPLATES,

        /** Настройки меню. */
        MENUSETUP,

        /** Список клиентов коллектинга. */
        COLLECTIONCLIENTS,

        /** Письма на отправку. */
        LETTERSTOSEND,

        /** Список работодателей коллектинга. */
        COLLECTIONEMPLOYERS,

        /** Страница ошибки. */
        ERRORPAGE,

        /** Список судебных приставов. */
        BAILIFFOFFICELIST,

        /** Список судов. */
        COURTSLIST,

        /** Контактные лица коллектинга. */
        CONTACTSHUMAN,

        /** Список платежей коллектинга. */
        COLPAYMENTSLIST,

        /** Юридические лица. */
        JUDICALENTITY,

        /** Список заявок юр. лиц. */
        LOANAPPLISTJIDICAL,

        /** Главная страница фронт-офиса. */
        FRONTOFFICEMAINPAGE,

        /** Страница кассира. */
        FRONTCASHIER,

        /** Страница для внутренних нужд. */
        FRONTINTERNAL,

        /** Список "черного" списка клиентов. */
        BLACKLISTCLIENTS,

        /** Главная страница фронт-офиса. */
        FRONTOFFICESIMPLEMAINPAGE,

        /** Список реструктуриз. документов. */
        RESTRUCTURINGLIST,

        /** Журнал регистрации. */
        REGISTRYLIST,

        /** Список тиражей ККИ. */
        CKKILIST,

        /** Список отчетов для ЦБ. */
        CBREPORTS,

        /** Отчет 3979. */
        CBREPORT3979,

        /** Аналитика коллектора. */
        COLLECTIONANALYZER,

        /** Список смены статусов. */
        STATUSCHANGELIST,

        /** Список выполнения задачи по клиентам коллекторов. */
        COLLECTIONTASKEXECUTION,

        /** Список пользователей. */
        USERS,

        /** Карточка кредита. */
        DEBTEDIT,

        /** Неоформленные кредиты. */
        LOANAPPUNDOCUMENTEDLIST,

        /** Настройка календаря задач сотрудников. */
        USERSTASKMANAGEMENT,

        /** Модуль проверки электронных чеков. */
        ELCMANAGEMENT,

        /** Главная страница фронт-офиса для юр-лиц. */
        FRONTOFFICEMAINJUDICALPAGE,

        /** Список всех кредитов. */
        DEBTSGENERALLIST,

        /** Страница версий бки. */
        BKISETUP,

        /** Судебный список. */
        DEBTSJUDICALLIST,

        /** Документы по ускорению. */
        LOANACCELERATIONLIST,

        /** Список отказов по заявкам. */
        LOANDISCARDLIST,

        /** Список заявок на рассмотрении. */
        LOANCONSIDERATIONLIST,

        /** Кредитные договоры. */
        LOANAGREEMENTLIST,

        /** Продажа в/б. */
        LOANSALELIST,

        /** Закрытые кредиты. */
        LOANTERMINATIONLIST,

        /** Список банкротов. */
        BANKRUPTLIST,

        /** Список просроченных платежей. */
        OVERDUEPAYMENTSLIST,

        /** Бронирование счетов. */
        ACCOUNTRESERVATIONLIST,

        /** Бронирование счетов. */
        ACCOUNTRESERVATIONEDIT,

        /** Заявки на данные в ФССП. */
        FSSPREQUESTS,

        /** Судебные решения. */
        LEGALAGREEMENTLIST,

        /** Н-я по внешним сервисам. */
        EXTERNALSERVICEDIFFERENCES,

        /** Настройка кодов внешних сервисов. */
        EXTERNALDIFFERENCESSETUP,

        /** Платежи клиентов. */
        AMLPAYMENTLIST,

        /** ПСД платежи клиентов. */
        AMLPOSTPAYMENTLIST,

        /** Входящие платежи клиентов. */
        AMLINCOMINGPAYMENTLIST,

        /** Некорректные платежи клиентов. */
        AMLINCORRECTPAYMENTLIST,

        /** Кассовые операции. */
        AMLCASHPAYMENTLIST,

        /** Контрагенты. */
        AMLCONTRAGENTLIST,

        /** Карточки клиента АСПО "Контроль". */
        AMLCLIENTLIST,

        /** Карточки клиента ИП. */
        AMLCLIENTIPLIST,

        /** Контрагенты DB. */
        DEUTSCHECONTRAGENTLIST,

        /** Корреспонденты АСПО "Контроль" DB. */
        DEUTSCHEBANKCORRESPONDENTCLIENTLIST,

        /** Карточки АСПО "Контроль" DB. */
        DEUTSCHECLIENTLIST,

        /** Настройки АСПО "Контроль". */
        AMLCONFIG,

        /** Журнал запросов к МВВ. */
        SMEVFNSRMSPLIST,

        /** Журнал запросов выписок ПФР IЛС. */
        SMEVPFRILSLIST,

        /** Журнал запросов ФНС. */
        SMEVFNSEGRULEXCLIST,

        /** Анкета контрагента. */
        AMLCONTRAGENTEDIT,

        /** Назначения платежей. */
        AMLPAYMENTPURPOSELIST,

        /** Платеж. */
        AMLPAYMENTEDIT,

        /** Карточки клиента АСПО "Контроль". */
        AMLCLIENTEDIT,

        /** Карточки клиента сканированные документы. */
        CLIENTSCANPASSPORT,

        /** Некорректные контрагенты "Контроль". */
        AMLCONTRAGENTINCORRECTLIST,

        /** Некорректные клиенты "Контроль". */
        AMLCLIENTINCORRECTLIST,

        /** Аналитика по контрагентам. */
        AMLCONTRAGENTANALITIC,

        /** Аналитика корреспондентов. */
        AMLCORRESPONDENTCLIENTSANALITIC,

        /** Аналитика по онлайн-платежам. */
        AMLONLINEPAYMENTANALITIC,

        /** Аналитика по ПСД-платежам. */
        AMLPOSTPAYMENTANALITIC,

        /** Аналитика операций в Контроле. */
        AMLCONTOLOPERATIONANALITIC,

        /** Кредитные организации "Контроль". */
        AMLBANKCORRESPONDENTLIST,

        /** Клиенты банков-корреспондентов "Контроль". */
        AMLBANKCORRESPONDENTCLIENTLIST,

        /** Платеж клиента банка-партнера. */
        AMLBANKCORRESPONDENTPAYMENTLIST,

        /** Глобальный поиск. */
        GLOBALSEARCH,

        /** Аналитика по клиентам. */
        AMLCLIENTANALITIC,

        /** Аналитика по кассовым операциям. */
        AMLCONTOLCASHOPERATIONANALITIC,

        /** Менеджер таймерных процедур "Контроль". */
        AMLTIMERPROCEDURES,

        /** Задания на регламентированные отчеты. */
        REGLAMENTPROCEDURES,

        /** Настройка регламентированных отчетов. */
        REPORTSETTINGS,

        /** Сообщения с КПФР. */
        CBRPORTALMESSAGES,

        /** Test page. */
        TEST;
    }

    /**
     * Выполняет постконструктор бина.
     */
    @PostConstruct
    private void postConstruct() {

        FacesContext ctx = FacesContext.getCurrentInstance();
        HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getRequest();

        // Проверяем наличие строки запроса
        String parsStr = (String) request.getSession().getAttribute("LoanAppViewerUrlParams");

        UrlParams pars = null;
        PbDocument doc = null;
        boolean redirect = false;
        boolean redirectApp = false;
        boolean redirectAppJudical = false;
        boolean redirectDebt = false;
        boolean redirectAccReservation = false;
        boolean error = false;

        // Direct-link handling runs only when the session holds LoanAppViewerUrlParams.
        if (parsStr != null) {

            // Получаем MailSender
            MailSender ejbMail = (MailSender) PbUtils.lookupEjb(MailSender.class);

            pars = ejbMail.obtainParsFromQueryStr(parsStr);
            doc = ejbPbDoc.find(pars.getPbId());

            if (ejbLogic.checkDirectAccess(doc, pars.getPbReadOnly())) {
                redirect = true;
            } else if (!pars.getPbReadOnly() && ejbLogic.checkDirectAccess(doc, !pars.getPbReadOnly())) {
                // This always sets read-only to true, since this branch is reached only when it
                // was false.
                pars.setPbReadOnly(!pars.getPbReadOnly());
                redirect = true;
            } else {
                error = true;
            }

            if (redirect) {
                // The document type code picks the edit page, checked in this order: application,
                // judicial application, credit, account reservation. If none matches, the normal
                // start page is chosen and the session attribute stays.
                redirectApp = PreloanConfig.DOC_CODE_APPLICATION.equals(ejbDocType.find(doc.getTypD()).getCode());
                redirectAppJudical = PreloanConfig.DOC_CODE_APPLICATION_JUDICAL
                        .equals(ejbDocType.find(doc.getTypD()).getCode());
                redirectDebt = PreloanConfig.DOC_CODE_CREDIT.equals(ejbDocType.find(doc.getTypD()).getCode());
                redirectAccReservation = "PrelAccountReservation"
                        .equals(ejbDocType.find(doc.getTypD()).getCode());
            }
        }

        // This is the error page for a link whose document allows neither access mode. Unlike the
        // redirect branches, this path leaves LoanAppViewerUrlParams in the session.
        if (error) {
            page = new PageId(Page.ERRORPAGE.toString());
            taskFlowParams = new HashMap<>();
            String errorDescription = "С момента формирования ссылки документ успел изменить состояние";
            taskFlowParams.put("errorMessage", errorDescription + ".");

            // testStateAccess is called only for its exception, whose cause's message is appended
            // to the text.
            try {
                ejbDocType.testStateAccess(doc.getStateId(), pars.getPbReadOnly());
            } catch (Exception e) {
                taskFlowParams.put("errorMessage", errorDescription
                        + e.getCause().getMessage().trim());
            }

        } else if (redirectApp || redirectAppJudical) {
            PbDocument mainApplicant = ejbLogic.obtainApplicant(doc, true, true);
            page = new PageId((redirectAppJudical ? Page.LOANAPPLICATIONJUDICALEDIT
                    : Page.LOANAPPLICATIONEDIT)
                            .toString());
            taskFlowParams = new HashMap<>();
            // showHistoryButtons and PbReadOnly come from the link; read-only may have been
            // switched on above.
            taskFlowParams.put("showHistoryButtons", pars.getShowHistoryButtons());
            taskFlowParams.put("PbReadOnly", pars.getPbReadOnly());
            taskFlowParams.put("PbFromCalculator", false);
            taskFlowParams.put("application", doc);
            taskFlowParams.put("mainApplicant", mainApplicant);
            taskFlowParams.put("DirectCall", true);
            taskFlowParams.put("PbFromChecks", false);

            // Очищаем строку запроса
            request.getSession().setAttribute("LoanAppViewerUrlParams", null);

        } else if (redirectDebt) {

            page = new PageId(Page.DEBTEDIT.toString());
            taskFlowParams = new HashMap<>();
            taskFlowParams.put("showHistoryButtons", pars.getShowHistoryButtons());
            taskFlowParams.put("PbReadOnly", pars.getPbReadOnly());
            taskFlowParams.put("debt", doc);
            taskFlowParams.put("DirectCall", true);
            taskFlowParams.put("CreateNew", false);

            // Очищаем строку запроса
            request.getSession().setAttribute("LoanAppViewerUrlParams", null);

        } else if (redirectAccReservation) {

            page = new PageId(Page.ACCOUNTRESERVATIONEDIT.toString());
            taskFlowParams = new HashMap<>();
            taskFlowParams.put("showHistoryButtons", pars.getShowHistoryButtons());
            taskFlowParams.put("PbReadOnly", pars.getPbReadOnly());
            taskFlowParams.put("application", doc);
            taskFlowParams.put("DirectCall", true);

            // Очищаем строку запроса
            request.getSession().setAttribute("LoanAppViewerUrlParams", null);

        } else {
            // A user whose name is set and is not the unregistered placeholder gets the start
            // page. Otherwise an administrator gets SERVICE and everyone else the error page.
            if (ejbMainSingleton.obtainCurrentUserName() != null
                    && !ejbMainSingleton.obtainCurrentUserName().equals("")
                    && !ejbMainSingleton.obtainCurrentUserName().equals("Не зарегистрированный пользователь")) {
                page = new PageId(obtainStartapPageCode());
            } else if (ejbMainSingleton.isAdmin()) {
                page = new PageId(Page.SERVICE.toString());
            } else {
                page = new PageId(Page.ERRORPAGE.toString());
                taskFlowParams = new HashMap<>();
                taskFlowParams.put("errorMessage", "Пользователь не зарегистрирован в системе!");
            }
        }

        // Проверяем цель перехода
        PbNavigationTarget target = JSFUtils.obtainTarget();
        // A navigation target overrides everything chosen above, including a direct link or the
        // error page. It replaces the parameters with its own properties and hides the menu.
        if (target != null) {
            menuVisible = false;
            page = target.getPage();
            taskFlowParams = new HashMap<>();

            taskFlowParams.putAll(target.getProperties());
        }
        // Seeding prevPage with the start page lets setPage keep the parameters built here.
        prevPage = page;

        // Получаем заголовок из опций
        String tabHeaderOpt = ejbGloss.obtainGeneralOptionVal("TabHeader");
        // The default header is kept when the TabHeader option is blank.
        if (StringUtils.isNoneBlank(tabHeaderOpt)) {
            tabHeader = tabHeaderOpt;
        }
    }

    /**
     * Получить код стартовой страницы: предпочтительный пункт меню пользователя, если он доступен, иначе первый
     * доступный по порядку пункт меню.
     *
     * @return Код страницы по умолчанию.
     */
    private String obtainStartapPageCode() {
        // With no folders, the error page is returned without an error message. With folders but
        // no accessible item, the message below is stored in taskFlowParams as a side effect, and
        // postConstruct keeps it.
        if (getFolders().size() != 0) {
            Glossary user = ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), null);
            Long preferredId = (Long) user.obtainAddFieldValue("MenuPreferred");
            // The user's "MenuPreferred" add field holds a menu item id, which wins only if the
            // user can still access that item.
            if (preferredId != null) {
                Glossary preferred = ejbGloss.find(preferredId, null);
                if (canAccess(preferred)) {
                    return preferred.getCode();
                }
            }

            // Otherwise the start page is the first accessible item of the first accessible
            // folder, both taken in "Order" sequence.
            for (Glossary folder : getFolders()) {
                if (canAccess(folder)) {
                    for (Glossary element : obtainItems(folder)) {
                        if (canAccess(element)) {
                            return element.getCode();
                        }
                    }
                }
            }

            taskFlowParams = new HashMap<>();
            taskFlowParams.put("errorMessage", "Пользователю не доступен ни один пункт меню!");
        }
        return Page.ERRORPAGE.toString();
    }

    /**
     * Получить список папок. В соответствии с правами доступа.
     *
     * @return Список папок.
     */
    public List<Glossary> getFolders() {
        // The folders are computed once per view and cached, so access changes show up only in a
        // new view.
        if (folders == null) {
            try {
                folders = new ArrayList<>();

                // Without a MenuFolder list the menu stays empty.
                if (ejbGlossList.existsList("MenuFolder")) {

                    // When the access table is empty, giveMenuAccessToAllRoles runs before the
                    // folders are filtered by canAccess, so its effect is seen in this same load.
                    if (ejbGloss.isAccessTableEmpty()) {
                        ejbSystemLogic.giveMenuAccessToAllRoles();
                    }

                    List<Glossary> gFolders = ejbGloss.findAllActive("MenuFolder", null);
                    for (Glossary folder : gFolders) {
                        if (canAccess(folder)) {
                            folders.add(folder);
                        }
                    }
                    Collections.sort(folders, new OrderComparator());
                }
            } catch (Exception ex) {
                Throwable exx = PbUtils.obtainCause(ex);
                if (!exx.getClass().equals(ItemNotExistException.class)) {
                    // Rethrowing ex compiles without a throws clause because the try block can
                    // only throw unchecked exceptions. Only a cause of exactly the class
                    // ItemNotExistException, as returned by PbUtils.obtainCause, turns into an
                    // empty menu; subclasses are rethrown.
                    throw ex;
                } else {
                    // The empty list is immutable and is cached like any other result.
                    folders = Collections.emptyList();
                }
            }
        }
        return folders;
    }

    /**
     * Наличие папок меню.
     *
     * @return "true" - наличие папок меню.
     */
    public Boolean getHasFolders() {
        return getFolders().size() > 0;
    }

    /**
     * Получить список пунктов.
     *
     * @param folder Текущая папка
     * @return Список пунктов.
     */
    public List<Glossary> obtainItems(final Glossary folder) {

        // The redirect does not end this method; items are still built and returned for the
        // current request.
        if (checkForAnonymous()) {
            sendToLogin();
        }

        // This is a per-folder cache keyed by the Glossary object itself. The list is stored
        // before it is filled, and an empty result is cached too.
        List<Glossary> ret = indexItems.get(folder);

        if (ret == null) {
            ret = new ArrayList<>();
            indexItems.put(folder, ret);

            // Each cache miss loads all active MenuItem entries and keeps those whose "Parent"
            // value equals the folder id. equals matches only when both values have the same type.
            List<Glossary> items = ejbGloss.findAllActive("MenuItem", null);
            for (Glossary itm : items) {
                if (folder.getId().equals(itm.obtainAddFieldValue("Parent")) && canAccess(itm)) {
                    ret.add(itm);
                }
            }
            ret.sort(new OrderComparator());
        }

        return ret;
    }

    /**
     * Проверить доступ к пункту меню.
     *
     * @param gloss Пункт меню.
     * @return "true" - доступ есть.
     */
    public Boolean canAccess(final Glossary gloss) {
        if (ejbMainSingleton.obtainCurrentUserName() == null || ejbMainSingleton.obtainCurrentUserName().equals("")) {
            // Without a user name, only an administrator gets access, and only to the item coded
            // "Settings" or to items whose "Parent" entry has that code. The Parent check tests
            // that the field exists, not that its value is set.
            return ejbMainSingleton.isAdmin() && (gloss.getCode().equals("Settings")
                    || (gloss.obtainAddField("Parent") != null
                            && ejbGloss.find((Long) gloss.obtainAddFieldValue("Parent"),
                                    PbSystemData.getServerDate()).getCode().equals("Settings")));
        } else {
            // For a named user a null item gives false. Otherwise access needs one of the roles
            // that have access rows for this item's id.
            if (gloss != null) {
                return ejbMainSingleton.isUserInRoles(ejbGloss.findAllRolesHavingAccess(gloss.getId()));
            }
        }

        return false;
    }

    /** Сравнение пунктов меню по порядку. */
    private class OrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Items are ordered ascending by the "Order" add field, which must hold an Integer or
            // the cast fails. For example, orders 3, 1, 2 sort as 1, 2, 3.
            Integer ord1 = (Integer) ((Glossary) o1).obtainAddFieldValue("Order");
            Integer ord2 = (Integer) ((Glossary) o2).obtainAddFieldValue("Order");
            // Пункт без порядкового номера считается равным любому другому
            if (ord1 == null || ord2 == null) {
                return 0;
            } else {
                return ord1.compareTo(ord2);
            }
        }
    }

    /**
     * Задать страницу.
     *
     * @param taskFlow Строковый Id страницы.
     */
    public void setPage(final String taskFlow) {
        page = new PageId(taskFlow);

        // Parameters are dropped only when the id differs from prevPage, not from the current
        // page. After postConstruct both hold the start page, so a first call with that same id
        // keeps the parameters prepared there.
        if (!page.equals(prevPage)) {
            taskFlowParams = null;
        }
    }

    /**
     * Получить страницу.
     *
     * @return Id страницы.
     */
    public PageId getPage() {
        return page;
    }

    /**
     * Получить параметры текущей страницы.
     *
     * @return Параметры
     */
    public Map<String, Object> getTaskFlowParams() {

        // Every call writes this bean under "uiManager" into the live map, so both the map
        // returned to callers and the one saved by storeCurrentPage always carry it.
        if (taskFlowParams == null) {
            taskFlowParams = new HashMap<>();
        }

        // Добавляем ссылку на UIManager
        taskFlowParams.put("uiManager", this);

        return taskFlowParams;
    }

    /**
     * Продуктивный режим.
     *
     * @return "true" - продуктивный режим
     */
    public Boolean getProductionMode() {
        return PbSystemData.getProductionMode();
    }

    /**
     * Задать заголовок вкладки.
     *
     * @param tabHeader Строка заголовка.
     */
    public void setTabHeader(final String tabHeader) {
        this.tabHeader = tabHeader;
    }

    /**
     * Получить заголовок вкладки.
     *
     * @return Строка заголовка вкладки.
     */
    public String getTabHeader() {
        return tabHeader;
    }

    /**
     * Задать Id текущей Task flow.
     *
     * @param userTaskFlowId Id текущей Task flow.
     */
    public void setUserTaskFlowId(final String userTaskFlowId) {
        this.userTaskFlowId = userTaskFlowId;
    }

    /**
     * Получить Id текущей Task flow.
     *
     * @return Id текущей Task flow.
     */
    public String getUserTaskFlowId() {
        return userTaskFlowId;
    }

    /**
     * Проверить, является ли текущий пользователь анонимным.
     *
     * @return "true" - анонимный пользователь.
     */
    public Boolean checkForAnonymous() {
        return appContext.isCurrentUserAnonymous();
    }

    /**
     * Отправить пользователя на страницу авторизации.
     */
    public void sendToLogin() {
        FacesContext ctx = FacesContext.getCurrentInstance();
        // The responseComplete check makes repeated calls within one request, such as one per
        // folder from obtainItems, redirect only once.
        if (!ctx.getResponseComplete()) {
            try {
                ctx.getExternalContext().redirect(JSFUtils.getLoginPageName());
            } catch (IOException ioex) {
                // Ошибку перенаправления игнорируем
            }
            // The response is marked complete even when the redirect threw IOException.
            ctx.responseComplete();
        }
    }

    /**
     * Проверить видимость меню.
     *
     * @return "true" - видимо.
     */
    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * Задать текст фильтра меню.
     *
     * @param menuFilterText Текст фильтра.
     */
    public void setMenuFilterText(final String menuFilterText) {
        this.menuFilterText = menuFilterText;
    }

    /**
     * Получить текст фильтра меню.
     *
     * @return Текст фильтра.
     */
    public String getMenuFilterText() {
        return this.menuFilterText;
    }

    /**
     * Проверить, что фильтр меню задан и ни один пункт меню ему не соответствует.
     *
     * @return "true" - Список отфильтрованных элементов пустой.
     */
    public Boolean getIsEmptyMenuTextRendered() {

        // This is true only when a filter is set and no item in any folder matches it. With a
        // filter set and no folders at all, it is also true.
        if (StringUtils.isNoneBlank(menuFilterText)) {
            for (Glossary folder : getFolders()) {
                for (Glossary item : obtainItems(folder)) {
                    if (isItemRendered(item)) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Отрисована ли папка меню.
     *
     * @param folder Текущая папка.
     * @return "true" - отрисована.
     */
    public Boolean isFolderRendered(final Glossary folder) {
        // A folder with no matching item is hidden, so an empty folder is never shown.
        for (Glossary item : obtainItems(folder)) {
            if (isItemRendered(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Выбран ли текущий пункт меню.
     *
     * @param item Текущий пункт.
     * @return "true" - выбран.
     */
    public Boolean isItemSelected(final Glossary item) {
        // Falling back to obtainStartapPageCode can replace taskFlowParams with an error message
        // map when no item is accessible.
        String pageCode = getPage() == null ? obtainStartapPageCode() : getPage().getCode();
        return item.getCode().equals(pageCode);
    }

    /**
     * Раскрыта ли папка меню.
     *
     * @param folder Текущая папка.
     * @return "true" - раскрыта.
     */
    public Boolean isFolderDisclosed(final Glossary folder) {
        for (Glossary item : obtainItems(folder)) {
            if (isItemSelected(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Отрисован ли пункт меню.
     *
     * @param item Текущий пункт.
     * @return "true" - отрисован.
     */
    public Boolean isItemRendered(final Glossary item) {
        // A blank filter shows everything. Otherwise this is a case-insensitive substring match on
        // the visible value; for example, "loan" matches "Loan list".
        return (StringUtils.isBlank(menuFilterText)
                || item.getVisibleValue().toUpperCase().contains(menuFilterText.toUpperCase()));
    }

    /**
     * Слушатель выбора пункта меню.
     *
     * @param event ActionEvent
     */
    public void onSelectMenuItem(ActionEvent event) {

        // Получаем пункт меню
        UIComponent source = (UIComponent) event.getSource();
        // The menu component must carry the Glossary item as its "item" attribute.
        Glossary selectedItem = (Glossary) source.getAttributes().get("item");

        // Если открыт список заявок и выбран кредитный калькулятор, проверяем, не открыт ли калькулятор уже
        if (Page.LOANAPPLICATIONLIST.toString().equals(page.getCode())
                && Page.LOANCALCULATOR.toString().equals(selectedItem.getCode())) {

            // Получаем текущий TaskFlow
            String userTaskFlowId = (String) JSFUtils.getELValue("#{uiManager.userTaskFlowId}", String.class);

            // Если калькулятор уже открыт
            if ("LoanCalculator".equals(userTaskFlowId)) {

                // Просто выходим, ничего не делая
                return;
            }
        }

        // Переходим на страницу
        goToPage(new PageId(selectedItem), null);
    }

    /**
     * Сымитировать переход на встроенную страницу.
     *
     * @param page Id страницы.
     * @param params Параметры страницы.
     */
    public void goToPage(final PageId page, final Map<String, Object> params) {
        // Уничтожаем текущий контекст интерфейса
        PbFlowScopeContext.getInstance().destroy();

        // The flow scope has already been destroyed at this point, even when the target is the
        // current page.
        changePage(page, params);

        // Ищем папку
        Glossary currItem = ejbGloss.findOrNull("MenuItem", page.getCode());
        // Pages outside the menu leave the accordion as it is.
        if (currItem == null) {
            // Страница не входит в меню
            return;
        }
        Glossary currFolder = ejbGloss.find((Long) currItem.obtainAddFieldValue("Parent"),
                PbSystemData.getServerDate());

        // Устанавливаем папку видимой
        AdfFacesContext.getCurrentInstance().addPartialTarget(getMenuPanel());
        // Only the folder that holds the item is disclosed, and every other folder is collapsed.
        // The panel must already be bound through setMenuPanel.
        for (UIComponent childComp : getMenuPanel().getChildren()) {
            if (childComp instanceof RichShowDetailItem) {
                Glossary folder = (Glossary) childComp.getAttributes().get("folder");
                ((RichShowDetailItem) childComp).setDisclosed(currFolder.getId().equals(folder.getId()));
            }
        }

    }

    /**
     * Переход на встроенную страницу.
     *
     * @param page Id страницы.
     * @param params Параметры страницы.
     */
    public void changePage(final PageId page, final Map<String, Object> params) {
        // Only a real change of page overwrites the saved previous page, so reopening the current
        // page keeps the way back.
        if (!Objects.equals(getPage(), page)) {
            // сохраняем предыдущую страницу, с которой переходим
            storeCurrentPage();
        }

        // Обновляем регион (если переходим на текущую страницу, а не на другую)
        regionRefreshFlag = Objects.equals(getPage(), page);

        // The parameters are always a fresh copy. The caller's map, which may be immutable like
        // Collections.emptyMap, is never kept or modified.
        this.page = page;
        taskFlowParams = new HashMap<>();

        if (params != null) {
            taskFlowParams.putAll(params);
        }
    }

    /**
     * Сымитировать переход на встроенную страницу.
     *
     * @param clientEvent Параметры события
     */
    public void goToPage(final ClientEvent clientEvent) {
        // itemType must be the exact name of a GlobalSearchEntityType constant, or valueOf throws
        // IllegalArgumentException. itemId must parse as a long, or NumberFormatException is
        // thrown.
        GlobalSearchEntityType type = GlobalSearchEntityType
                .valueOf(clientEvent.getParameters().get("itemType").toString());
        Long id = Long.valueOf(clientEvent.getParameters().get("itemId").toString());

        goToPage(type, id);
    }

    /**
     * Сымитировать переход на встроенную страницу.
     *
     * @param type Тип найденной сущности.
     * @param id Id cущности.
     */
    public void goToPage(final GlobalSearchEntityType type, final Long id) {
        Page page = null;
        Map<String, Object> params = Collections.emptyMap();
        // Only Client and Counterparty navigate; any other type leaves the page unchanged.
        if (type == GlobalSearchEntityType.Client) {
            page = ejbDeutscheCommons.isDeutscheScheme() ? Page.DEUTSCHECLIENTLIST : Page.AMLCLIENTLIST;
            params = new HashMap<>();
            PbDocument client = ejbPbDoc.find(id);
            params.put("client", client);
            // gotoEdit is the result of hasStateAccess for the client's state with the flag set to
            // true.
            params.put("gotoEdit", ejbDocType.hasStateAccess(client.getStateId(), true));
            params.put("fromList", false);
            params.put("uiManager", this);
        } else if (type == GlobalSearchEntityType.Counterparty) {
            page = ejbDeutscheCommons.isDeutscheScheme() ? Page.DEUTSCHECONTRAGENTLIST : Page.AMLCONTRAGENTLIST;
            params = new HashMap<>();
            PbDocument contragent = ejbPbDoc.find(id);
            params.put("contragent", contragent);
            params.put("gotoEdit", ejbDocType.hasStateAccess(contragent.getStateId(), true));
            params.put("fromList", false);
            params.put("uiManager", this);
        }

        if (page != null) {
            goToPage(new PageId(page.toString()), params);
        }
    }

    /**
     * Переход на карточку клиента во фронт-офисе.
     *
     * @param clientId Id клиента.
     */
    public void goToClientPage(final Long clientId) {
        PbDocument client = ejbPbDoc.find(clientId);
        // A client of type DOC_CODE_CLIENT opens the main front-office page; any other type opens
        // the judicial one.
        PageId clientPage = new PageId(
                (PreloanConfig.DOC_CODE_CLIENT.equals(client.getType().getCode())
                        ? Page.FRONTOFFICEMAINPAGE : Page.FRONTOFFICEMAINJUDICALPAGE)
                                .toString());
        Map<String, Object> params = new HashMap<>();
        params.put("client", client);

        goToPage(clientPage, params);
    }

    /**
     * Переход на карточку клиента во фронт-офисе.
     *
     * @param phoneNumber Телефон клиента.
     */
    public void goToClientPage(final String phoneNumber) {
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);

        goToPage(new PageId(Page.FRONTOFFICEMAINPAGE.toString()), params);
    }

    /**
     * Переход во фронт-офис - на карточку телефонного клиента.
     *
     * @param event Событие нажатия
     */
    public void goToClient(ActionEvent event) {
        Telephony ejbTelephony = (Telephony) PbUtils.lookupEjb(Telephony.class);

        Long clientId = ejbTelephony.obtainCurrentCallClientId();
        String phoneNumber = ejbTelephony.obtainCurrentCallPhoneNumber();
        // A known client id takes precedence over the phone number.
        if (clientId != null) {
            goToClientPage(clientId);
        } else if (phoneNumber != null) {
            goToClientPage(phoneNumber);
        } else {
            showMessage("Телефонный разговор не найден", "Активный телефонный разговор не найден", null);
        }
    }

    /** Показать сообщение.
     *
     * @param title Заголовок попапа
     * @param message Текст попапа
     * @param action Действие
     */
    public void showMessage(final String title, final String message, final Runnable action) {
        confirmationPopupTitle = title;
        confirmationPopupMessage = message;
        // A null action gives an "ok" popup, and a non-null one gives "okCancel". The popup must
        // be bound through setConfirmationPopup.
        confirmAction = action;

        getConfirmationPopup().show(new RichPopup.PopupHints());
    }

    /** Получить тип сообщения: простое уведомление с подтверждением или сообщение с подтверждением с отменой.
     *
     * @return Тип сообщения
     */
    public String getConfirmationPopupType() {
        return confirmAction == null ? "ok" : "okCancel";
    }

    /** Подтверждение сообщения.
     *
     * @param event Событие диалогового окна
     */
    public void onConfirm(DialogEvent event) {
        // The action runs only on ok. If it throws, the error is logged and the popup is
        // cancelled. confirmAction is not cleared here, so it stays until the next showMessage.
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            try {
                if (confirmAction != null) {
                    confirmAction.run();
                }
            } catch (Exception ex) {
                JSFUtils.logError("", "", ex);
                getConfirmationPopup().cancel();
            }
        }
    }

    /**
     * Нужно ли обновлять регион.
     *
     * @return "true" - нужно обновить регион
     */
    public Boolean getRegionRefreshFlag() {
        // This flag is read once: the first read after changePage to the same page returns true
        // and clears it, so a second read in the same render returns false.
        if (regionRefreshFlag) {
            regionRefreshFlag = false;
            return true;
        } else {
            return false;
        }
    }

    /** Задать заголовок попапа подтверждения.
     *
     * @param confirmationPopupTitle Заголовок попапа
     */
    public void setConfirmationPopupTitle(String confirmationPopupTitle) {
        this.confirmationPopupTitle = confirmationPopupTitle;
    }

    /** Получить заголовок попапа подтверждения.
     *
     * @return Заголовок попапа
     */
    public String getConfirmationPopupTitle() {
        return confirmationPopupTitle;
    }

    /** Задать текст попапа подтверждения.
     *
     * @param confirmationPopupMessage Текст попапа
     */
    public void setConfirmationPopupMessage(String confirmationPopupMessage) {
        this.confirmationPopupMessage = confirmationPopupMessage;
    }

    /** Получить текст попапа подтверждения.
     *
     * @return Текст попапа
     */
    public String getConfirmationPopupMessage() {
        return confirmationPopupMessage;
    }

    /** Задать параметры предыдущей страницы.
     *
     * @param prevTaskFlowParams Параметры
     */
    public void setPrevTaskFlowParams(Map<String, Object> prevTaskFlowParams) {
        this.prevTaskFlowParams = prevTaskFlowParams;
    }

    /** Получить параметры предыдущей страницы.
     *
     * @return Параметры
     */
    public Map<String, Object> getPrevTaskFlowParams() {
        return prevTaskFlowParams;
    }

    /** Задать предыдущую страницу.
     *
     * @param prevPage Id страницы
     */
    public void setPrevPage(PageId prevPage) {
        this.prevPage = prevPage;
    }

    /** Получить предыдущую страницу.
     *
     * @return Id страницы
     */
    public PageId getPrevPage() {
        return prevPage;
    }

    /** Сохранить текущую страницу (как предыдущую).
     *
     */
    public void storeCurrentPage() {
        setPrevPage(getPage());
        // This goes through getTaskFlowParams, so the saved map is never null and already holds
        // "uiManager". The same map object is kept, and changePage then gives the current page a
        // new map, so later puts to the current parameters do not reach the saved ones.
        setPrevTaskFlowParams(getTaskFlowParams());
    }

    /** Перейти на предыдущую страницу.
     *
     */
    public void goToPrevPage() {
        PageId prevPage = getPrevPage();
        Map<String, Object> prevTaskFlowParams = getPrevTaskFlowParams();

        // When the pages differ, changePage first stores the current page as previous, so calling
        // this twice returns to the starting page. Null saved parameters give an empty map.
        changePage(prevPage, prevTaskFlowParams);
    }
}
