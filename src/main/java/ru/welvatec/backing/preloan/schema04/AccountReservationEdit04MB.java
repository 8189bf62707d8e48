/*
 * Backs the page for editing an account reservation request, which is read from
 * pageFlowScope.application. Getters give the page role flags, state checks, labels and button
 * availability. The next state follows a fixed chain, REPEATED → CHECKSB → CHECKUFM → CHECKOPS →
 * RESERVED → RESERVEDINFORMED → FINISHED, built in obtainNextStateCode and used by getCanForward
 * and getActionStateCode. The page sets btnName before the confirmation popup opens. getMsgBox
 * takes the popup text from btnName, and onConfirm moves the document to the state that btnName
 * selects. canForward and canReject are cached in the bean once they are computed.
 */
package ru.welvatec.backing.preloan.schema04;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.component.UIXGroup;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.entity.State;
import ru.welvatec.web.preloan.PlSchema01EJB;

/**
 * Класс для работы с WEB-страницей редактирования документа - заявки на бронирование счета
 */
public class AccountReservationEdit04MB extends PbAbstractWebBeanWithTransport {
    /**
     * Workflow EJB looked up in the constructor and used by filterResponsible to do the first pass
     * of filtering.
     */
    protected PlSchema01EJB ejbPlSchema;

    /**
     * Флаг по которому назначется readOnly
     */
    private boolean pbReadOnly;

    /**
     * Evaluated at field initialisation, before the constructor body runs. Most getters
     * dereference it, so the page flow must put the document into pageFlowScope first.
     */
    private PbDocument application = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.application}", PbDocument.class);
    
    /**
     * Expected to be "btnMove" or "btnReject". Any other value makes getMsgBox return the error
     * text and getActionStateCode return null.
     */
    private String btnName;
    
    private String appHeader;

    private Boolean canForward;
    private Boolean canReject;
    private Boolean canChangeAppInfo;

    private UIXGroup cntrButtons;
    private RichPopup cntrConfirmPopup;


    /**
     * Конструктор
     */
    public AccountReservationEdit04MB() {
        ejbPlSchema = (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
        // The Boolean result is unboxed into the primitive field, so the page flow must supply
        // PbReadOnly.
        pbReadOnly = (Boolean) JSFUtils.getELValue("#{pageFlowScope.PbReadOnly}", Boolean.class);
    }


    /**
     * Геттер на поле заявки
     * @return (PbDocument) Заявка на бронирование счета
     */
    public PbDocument getApplication() {
        return application;
    }
    
    /**
     * Геттер на заголовок формы
     * @return (String) заголовок
     */
    public String getAppHeader() {
        // Built once and then reused, so a later change to OrgName does not change the header.
        if (appHeader == null) { 
             appHeader = "Заявка на бронирование счета " + application.obtainStringFieldValue("OrgName");
        }
        return appHeader;
    }

    
    /**
     * Функция для фильтрации выпадающего списка исполнителей на форме
     * @param items список исполнителей
     * @param dat на какую дату
     * @param pbFilterParameter код фильтра на выпадающем списке
     */
    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        // The EJB filters the list in place first. The office restriction below then removes more
        // entries from the same list.
        ejbPlSchema.filterApplicationResponsible(items, dat, pbFilterParameter, true, false);
        /*
         * простановка ответственного ОПСРом ЮЛ только по офису подчиненности
         */
        if (pbFilterParameter != null && "OPSSUL".equals(pbFilterParameter) && !ejbMainSingleton.isAdmin()) {
            Long appOfficeId = (Long) application.obtainFieldValue("Office");
            // An explicit Iterator allows removal during traversal without a
            // ConcurrentModificationException. The caller's list is changed in place, and its
            // elements are cast to Glossary.
            Iterator<Glossary> itr = items.iterator();
            while (itr.hasNext()) {
                Glossary item = itr.next();
                Long idUserOffice = (Long) item.obtainAddFieldValue("Office");
                if (idUserOffice == null || !idUserOffice.equals(appOfficeId)) {
                    itr.remove();
                }    
            }
        }
    }


    /**
     * Признак повторного рассмотрения
     * @return (Boolean) признак того что заявка назначена заново
     */
    public Boolean getIsRepeated() {
        // True when the request is in REPEATED, or when CommentJTO has been filled, whatever the
        // state.
        return "REPEATED".equals(application.getState().getCode())
            || getApplication().obtainFieldValue("CommentJTO") != null;
    }


    /**
     *  Признак вхождения пользователя в роль ПРР ПСБ
     * @return (Boolean) 
     */
    public Boolean getIsSB() {
        return ejbMainSingleton.isUserInRoles("PreLoanARSB");
    }


    /**
     * Признак вхождения пользователя в роль ПРР УФМ
     * @return (Boolean) 
     */
    public Boolean getIsUFM() {
        return ejbMainSingleton.isUserInRoles("PreLoanARUFM");
    }


    /**
     * Признак вхождения пользователей в роль Юридическое/ТО
     * @return (Boolean) 
     */
    public Boolean getIsJTO() {
        return ejbMainSingleton.isUserInRoles("PreLoanJudicalTO");
    }


    /**
     * Признак вхождения пользователя в руководители ОПСРф
     * @return (Boolean) 
     */
    public Boolean getIsOPSRUK() {
        // Reads the POSITION attribute of the current user's glossary entry at the server date. It
        // then compares the code of that position entry with OPSSULRuk.
        final Long idPosition = (Long) ejbGloss.find(ejbMainSingleton.obtainCurrentUserId(), 
            PbSystemData.getServerDate()).obtainAddFieldValue("POSITION");
        return idPosition != null && "OPSSULRuk".equals(ejbGloss.find(idPosition, PbSystemData.getServerDate()).getCode());
    }

    /**
     * Признак что состояние заявки - проверка ОПС
     * @return (Boolean)
     */
    public Boolean getIsStateCheckOPS() {
        return "CHECKOPS".equals(application.getState().getCode());
    }
 
    public void setCntrButtons(UIXGroup cntrButtons) {
        this.cntrButtons = cntrButtons;
    }

    public UIXGroup getCntrButtons() {
        return cntrButtons;
    }

    public void setCntrConfirmPopup(RichPopup cntrConfirmPopup) {
        this.cntrConfirmPopup = cntrConfirmPopup;
    }

    public RichPopup getCntrConfirmPopup() {
        return cntrConfirmPopup;
    }

    public Boolean getCanChangeAppInfo() {
        if (canChangeAppInfo == null) {
            // The field is assigned only here, so this getter yields false.
            canChangeAppInfo = false;
        }
        return canChangeAppInfo;
    }

    public Boolean getCanForward() {
        if (canForward == null) {
            // When the current state has no successor, canForward stays null. The method then
            // returns null and recomputes on every call.
            String nexStateCode = obtainNextStateCode();
            if (nexStateCode != null) {
                canForward = testCanMove(nexStateCode);
            }    
        }
        return canForward;
    }
 
    private String obtainNextStateCode() {
        String currStateCode = application.getState().getCode();
        // Maps each state to its successor. For example, CHECKUFM yields CHECKOPS and
        // RESERVEDINFORMED yields FINISHED. Any other code, such as FINISHED or REJECTED, yields
        // null.
        return "REPEATED".equals(currStateCode) ? "CHECKSB"
            : "CHECKSB".equals(currStateCode) ? "CHECKUFM"
            : "CHECKUFM".equals(currStateCode) ? "CHECKOPS"
            : "CHECKOPS".equals(currStateCode) ? "RESERVED"
            : "RESERVED".equals(currStateCode) ? "RESERVEDINFORMED"
            : "RESERVEDINFORMED".equals(currStateCode) ? "FINISHED"
            : null;
    }

    public String getNextStepName() {
        String currStateCode = application.getState().getCode();
        // CHECKSB, CHECKUFM and any other unlisted state fall through to the default approval
        // label.
        return "REPEATED".equals(currStateCode) ? "Отправить на рассмотрение"
            : "RESERVED".equals(currStateCode) ? "Клиент проинформирован о бронировании счета"
            : "CHECKOPS".equals(currStateCode) ? "Счет забронирован"
            : "RESERVEDINFORMED".equals(currStateCode) ? "Бронирование завершено"
            : "Одобрить бронирование";
    }
 
    public Boolean getCanReject() {
        if (canReject == null) {
            canReject = testCanMove("REJECTED");
        }
        return canReject;
    }

    private Boolean testCanMove(String stateCode) {
        // A null code resolves to the current state and so always gives false. Otherwise the
        // target State is looked up by document type and code.
        State state = stateCode == null ? application.getState()
            : ejbDocType.findState(application.getTypD(), stateCode);
        // Staying in the same state is not counted as a move. Only a real transition is passed to
        // the workflow access check.
        if (application.getState().equals(state)) {
            return false;
        }
        return ejbWorkFlow.hasStepAccess(application.getState(), state);
    }
 
    public Boolean getIsFactAddr() {
        return application.obtainFieldValue("AddrType") != null
            && "FACT".equals(ejbGloss.find((Long) application.obtainFieldValue("AddrType"), 
                application.getDat()).getCode());
    }


    
    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getMsgBox() {
        if ("btnMove".equals(btnName)) {
            String currStateCode = application.getState().getCode();
            // Only REPEATED and RESERVED have their own wording. CHECKSB, CHECKUFM, CHECKOPS and
            // RESERVEDINFORMED all ask to confirm the reservation.
            return "REPEATED".equals(currStateCode) ? "Подтвердите повторное рассмотрение заявки"
                : "RESERVED".equals(currStateCode) ? "Подтвердите, что клиент проинформирован"
                : "Подтвердите резервирование счета";
        }
        else if ("btnReject".equals(btnName)) {
            return "Подтвердите отмену резервирования счета";
        }
        return "Ошибка! Нажмите отмена!";
    }

    private String getActionStateCode() {
        // Gives the target state for onConfirm. It is null when btnName is unknown or when the
        // chain has no successor.
        if ("btnMove".equals(btnName)) {
            return obtainNextStateCode();
        }
        if ("btnReject".equals(btnName)) {
            return "REJECTED";
        }
        return null;
    }

    public void doSave(ActionEvent actionEvent) {
        try {
            // A move to the current state code saves the edited fields through the workflow. On
            // failure the exception is logged and no message is added, so the success message
            // appears only when the save works.
            ejbWorkFlow.moveState(application, application.getState().getCode(), null);
            FacesContext.getCurrentInstance().addMessage(null, 
                new FacesMessage(FacesMessage.SEVERITY_INFO, "Заявка сохранена", "Заявка сохранена"));
        }
        catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void onConfirm(DialogEvent dialogEvent) {
        if (DialogEvent.Outcome.ok.equals(dialogEvent.getOutcome())) {
            try {
                // In editable mode the current edits are saved first by a same-state move. If that
                // save fails, the handler returns without a transition, and the popup is left open
                // because it is not cancelled.
                if (!pbReadOnly) {
                    try {
                        ejbWorkFlow.moveState(application, application.getState().getCode(), null);
                    }
                    catch (Exception ex) {
                        JSFUtils.logError(ex);
                        return;
                    }    
                }
                // The document returned by the transition replaces the field. The "back" outcome
                // then leaves the page.
                this.application = ejbWorkFlow.moveState(application, getActionStateCode(), null);
                NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
                navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "back");
            }
            catch (Exception ex) {
                // A failed transition or failed navigation is logged and the popup is closed. A
                // non-ok dialog outcome does nothing at all.
                JSFUtils.logError(ex);
                cntrConfirmPopup.cancel();
            }
        }
    }
}
