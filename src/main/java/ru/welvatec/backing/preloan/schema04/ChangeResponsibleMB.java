/*
 * Backs a confirmation popup that changes who is responsible for a preloan application: the
 * underwriter, the manager, or the security check employee, chosen by btnName. Per-view state
 * lives in the nested Transport, reached through trnsp. getApp reads the application from the
 * component attribute and caches it. The permission getters decide which changes are offered, and
 * getMsgBox and getFilterResponsibleParam adapt the dialog to btnName. onConfirm writes the new
 * responsible, moves the document through the workflow automat on its current state, shows a
 * message and calls the page's onAction method; btnName must be set before these run.
 */
package ru.welvatec.backing.preloan.schema04;

import java.sql.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.el.MethodExpression;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.GlossaryController;
import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocument.web.PbDocumentWorkFlowWeb;
import ru.welvatec.PbDocumentController;
import ru.welvatec.PbDocumentTypeController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.general.Utility;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.system01.PbMainSingleton;
import ru.welvatec.transport.PbBeanWithTransport;
import ru.welvatec.transport.PbTransport;
import ru.welvatec.web.preloan.PlSchema01EJB;

public class ChangeResponsibleMB extends PbBeanWithTransport<ChangeResponsibleMB.Transport> {
    
    /**
     * Holds the EJB references, looked up when a Transport is created, plus the cached
     * application, the pressed button name, the chosen responsible and the popup binding.
     */
    public static class Transport extends PbTransport {
        private GlossaryController ejbGloss = (GlossaryController) PbUtils.lookupEjb(GlossaryController.class);
        private PbDocumentTypeController ejbDocType = (PbDocumentTypeController) PbUtils.lookupEjb(PbDocumentTypeController.class);
        private PbDocumentController ejbDoc = (PbDocumentController) PbUtils.lookupEjb(PbDocumentController.class);
        private PbDocumentWorkFlowWeb ejbWorkFlow = (PbDocumentWorkFlowWeb) PbUtils.lookupEjb(PbDocumentWorkFlowWeb.class);
        private preloanGeneralLogic ejbLogic = (preloanGeneralLogic) PbUtils.lookupEjb(preloanGeneralLogic.class);
        private Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);
        protected PlSchema01EJB ejbPlSchema = (PlSchema01EJB) PbUtils.lookupEjb(PlSchema01EJB.class);
        private PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
        /**
         * Cached copy of the application attribute; getApp replaces or clears it to follow the
         * attribute.
         */
        private PbDocument app;
        private String btnName;
        private Long underWrighter2; // Ответственный.
        private RichPopup controlPopUp;
    }
    
    @Override
    @PostConstruct
    protected void init() {
        super.init();
    }

    public ChangeResponsibleMB() {
    }
    
    protected void fillTransportWithData() {
    }
    
    public void setBtnName(String btnName) {
        trnsp.btnName = btnName;
    }
    public String getBtnName() {
        return trnsp.btnName;
    }

    public void setUnderWrighter2(Long underWrighter2) {
        trnsp.underWrighter2 = underWrighter2;
    }
    public Long getUnderWrighter2() {
        return trnsp.underWrighter2;
    }
    
    public void setControlPopUp(RichPopup controlPopUp) {
        trnsp.controlPopUp = controlPopUp;
    }
    public RichPopup getControlPopUp() {
        return trnsp.controlPopUp;
    }
    
    /**
     * Underwriter change needs role PreLoanTARRUK or admin, plus the checks in
     * canChangeUserInApplication.
     */
    public Boolean getCanChangeResponsible() {
        return canChangeUserInApplication("PreLoanTARRUK");
    }

    /**
     * Manager and SB changes are offered only when the configured schema is schema 04.
     */
    public Boolean getCanChangeManager() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE) &&
                canChangeUserInApplication("PreLoanTORUK");
    }
    public Boolean getCanChangeSB() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE) &&
                canChangeUserInApplication("PreLoanSBRUK");
    }
    
    public Boolean getIsAdmin() {
        return trnsp.ejbMainSingleton.isAdmin();
    }

    /**
     * Returns false unless the user has the role or is admin and the application has an id. For
     * PreLoanSBRUK it is true only if the application has a child security check document in state
     * CREATED. For other roles it is true on schema 04, and otherwise it depends on hasStepAccess
     * from the current state to itself.
     */
    private Boolean canChangeUserInApplication(String role) {
        if (
                !trnsp.ejbMainSingleton.isUserInRoles(role) &&
                !getIsAdmin()
                ) {
            return false;
        }
        if (getApp() == null || getApp().getId() == null) {
            return false;
        }
        if ("PreLoanSBRUK".equals(role)) {
            Long typD = trnsp.ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
            Set<Long> inc = new HashSet<>();
            inc.add(trnsp.ejbDocType.findState(typD, "CREATED").getId());
            return trnsp.ejbDoc.findChildren(getApp(), Collections.emptyList(), typD, inc, null, true, false).size() > 0;
        } else {
            return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE) ?
                true               
              : trnsp.ejbWorkFlow.hasStepAccess(getApp().getState(),getApp().getState()).booleanValue();
        }
    }

    /**
     * Without a number the text asks to confirm deletion, whatever the button. An unknown btnName
     * gives an error text asking the user to press cancel.
     */
    public String getMsgBox() {
        String mes = (String) getApp().obtainFieldValue("Nomer");
        if (mes == null) {
            return "Подтвердите удаление заявки без номера";
        } else if (trnsp.btnName.equals("chButton")) {
            return "Подтвердите смену ответственного андеррайтера за рассмотрение заявки номер: " + mes;
        } else if (trnsp.btnName.equals("chButtonTo")) {
            return "Подтвердите смену ответственного менеджера УРБ за рассмотрение заявки номер: " + mes;
        } else if (trnsp.btnName.equals("chButtonSb")) {
            return "Подтвердите смену ответственного сотрудника СБ за рассмотрение заявки номер: " + mes;
        }
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Gives comma-separated role codes for the current button and null for any other button name.
     */
    public String getFilterResponsibleParam() {
        if (trnsp.btnName.equals("chButton")) {
            return "UnderWrighter, UnderWrighterChief";
        } else if (trnsp.btnName.equals("chButtonTo")) {
            return "Manager, ManagerChief";
        } else if (trnsp.btnName.equals("chButtonSb")) {
            return "SB, SBChief, SBAndSBChief";
        } else {
            return null;
        }
    }
    /**
     * Текущий ответственный по заявке для выбранной кнопки.
     */
    public Long getCurUnderWrighter2() {
        if (
                getApp() == null || getApp().getId() == null
        ){
            return null;
        }
        // The SB responsible is stored in the "Responsible" field of the CREATED security check
        // child, not on the application, so this gives null when there is no such check.
        if (trnsp.btnName.equals("chButtonSb")) {
            PbDocument wrkCheckSB = obtainWrkCheckSB(getApp());
            return wrkCheckSB != null ? (Long) wrkCheckSB.obtainFieldValue("Responsible") : null;
        }
        String fldCod = obtainResponsibleCode();
        return (Long) getApp().obtainFieldValue(fldCod);
    }

    /**
     * On schema 04, "chButton" maps to UnderWrighter and any other button to Manager. On other
     * schemas btnName is ignored: a judicial application type uses UnderWrighter and every other
     * type uses UnderWrighter2.
     */
    private String obtainResponsibleCode() {
        String fldCod;
        if (PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE)){
            fldCod =  trnsp.btnName.equals("chButton")
                    ? "UnderWrighter" : "Manager";
        } else {
            fldCod = trnsp.ejbDocType.find(getApp().getTypD()).getCode().equals(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL)
                    ? "UnderWrighter"
                    : "UnderWrighter2";
        }
        return fldCod;
    }

    /**
     * Takes the first CREATED security check child, in whatever order findChildren returns them,
     * or null if there is none.
     */
    private PbDocument obtainWrkCheckSB(PbDocument app) {
        Long typD = trnsp.ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
        Set<Long> inc = new HashSet<>();
        inc.add(trnsp.ejbDocType.findState(typD, "CREATED").getId());
        List<PbDocument> listCheck = trnsp.ejbDoc.findChildren(app, null, typD, inc, null, true, false);
        return listCheck.size() > 0 ? listCheck.get(0) : null;
    }
    
    public Boolean getAppReadOnly() {
        return (Boolean) JSFUtils.getELValue("#{attrs.appReadOnly}", Boolean.class);
    }
    /**
     * Writes are skipped when the component's appReadOnly attribute is true.
     */
    public void setApp(PbDocument app) {
        if (getAppReadOnly()) {
            return;
        }
        JSFUtils.setELValue("#{attrs.application}", app);
    }
    /**
     * On the first call the attribute value is adopted. Later, a non-null attribute with another
     * id replaces the cache, and the fields are reloaded through obtainFields on every such call.
     * A null attribute clears the cache. For example, cache id 5 and attribute id 7 replace the
     * cache and load 7; attribute id 5 again keeps the cached object but reloads its fields.
     */
    public PbDocument getApp() {
        PbDocument app = (PbDocument) JSFUtils.getELValue("#{attrs.application}", PbDocument.class);
        if (trnsp.app == null) {
            trnsp.app = app;
        } else if (app != null){
            if (!Objects.equals(trnsp.app.getId(), app.getId())) {
                trnsp.app = app;
            }
            trnsp.ejbDoc.obtainFields(trnsp.app);
        } else {
            trnsp.app = null;
        }
        return trnsp.app;
    }

    public void onConfirm(DialogEvent dialogEvent) {
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            // Stays null when no security check is found, so refreshTable then passes null to
            // onAction.
            String changedFieldCode = null;
            // getApp() reads the application's fields anew on each call, so the change is made and
            // saved on one read of it.
            PbDocument app = getApp();
            if (app != null && app.getId() != null) {
                try {
                    FacesMessage msg;
                    if (trnsp.btnName.equals("chButton")
                            || trnsp.btnName.equals("chButtonTo")) {
                        changedFieldCode = obtainResponsibleCode();
                        // The old value is read before putFieldValue so that
                        // notifyResponsibleChanged receives the previous responsible.
                        Long oldResp = (Long) app.obtainFieldValue(obtainResponsibleCode());
                        trnsp.ejbDoc.putFieldValue(app, changedFieldCode, trnsp.underWrighter2);
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                              "Обработана заявка номер "+app.obtainFieldValue("Nomer")+", ответственный по заявке: "+trnsp.ejbUtility.obtainUserName(trnsp.underWrighter2));
                        // The automat is run from the current state code, and its result goes back
                        // to the attribute through setApp unless read-only; the notification below
                        // still uses the local app.
                        setApp(trnsp.ejbWorkFlow.moveStateAutomat(app, app.getState().getCode(), null));
                        trnsp.ejbLogic.notifyResponsibleChanged(app, changedFieldCode, oldResp, trnsp.underWrighter2);
                    } else if (trnsp.btnName.equals("chButtonSb")) {
                        PbDocument wrkCheckSB = obtainWrkCheckSB(app);
                        if (wrkCheckSB != null) { // У заявки есть проверка СБ в состоянии Создано.
                            changedFieldCode = "Responsible";
                            trnsp.ejbDoc.putFieldValue(wrkCheckSB, changedFieldCode, trnsp.underWrighter2);
                            // Here the check document, not the application, is saved through the
                            // automat, and no notification is sent.
                            trnsp.ejbWorkFlow.moveStateAutomat(wrkCheckSB, wrkCheckSB.getState().getCode(), null);
                            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного",
                                                    "Обработана заявка номер "+app.obtainFieldValue("Nomer")
                                                    +", ответственный по заявке: "+trnsp.ejbUtility.obtainUserName(trnsp.underWrighter2));
                        } else {
                            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного", "Не прикреплен ни один новый документ Согласование СБ к заявке номер "+app.obtainFieldValue("Nomer"));
                        }
                    } else {
                        // Caught below like any other failure: logged, and the popup is cancelled
                        // with no info message.
                        throw new WrongParametersException("Значение btnName может быть равно только chButton, chButtonTo или chButtonSb. Вместо этого передано "
                                +trnsp.btnName);
                    }
                    JSFUtils.addMessage(null, msg);
                    refreshTable(changedFieldCode); // Передаём код изменённого поля в обработчик onAction.
                } catch (Exception ex) {
                    JSFUtils.logError("Ошибка при обработке заявки","Ошибка при обработке заявки",ex);
                    trnsp.controlPopUp.cancel();
                }
            }
        }
    }

    /**
     * Delegates to the schema EJB with both trailing flags false.
     */
    public void filterResponsible(List items, Date dat, String pbFilterParameter) {
        trnsp.ejbPlSchema.filterApplicationResponsible(items, dat, pbFilterParameter, false, false);
    }

    /**
     * onAction is optional; when bound, it is invoked with the changed field code as its only
     * argument.
     */
    private void refreshTable(String changedFieldCode) {
        MethodExpression refreshMethod = (MethodExpression) JSFUtils.getELValue("#{attrs.onAction}", MethodExpression.class);
        if (refreshMethod != null) {
            refreshMethod.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{ changedFieldCode });
        }
    }

}
