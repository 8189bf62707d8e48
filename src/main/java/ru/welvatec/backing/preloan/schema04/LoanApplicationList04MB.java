/*
 * List screen for schema 04 loan applications, built on the shared list bean. Many actions and
 * reports are switched off here by fixed results. Dialog handling is driven by the inherited
 * btnName, which records the pressed button. For that button, getMsgBox gives the confirmation
 * text, getCurUnderWrighter2 the current responsible person and getFilterResponsibleParam the
 * candidate filter. Once the user confirms, onConfirm applies the change using the chosen
 * underWrighter2. After a successful change, the table and toolbar are refreshed.
 */
package ru.welvatec.backing.preloan.schema04;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.preloan.LoanApplicationListMB;
import ru.welvatec.exception.WrongParametersException;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.web.preloan.TemporalEntity.Application01;

public class LoanApplicationList04MB extends LoanApplicationListMB{
    /**
     * The constructor fixes the product glossary code for this schema.
     */
    public LoanApplicationList04MB() {
        super.procuctGlossCode = "LOANPRODBBR"; 
        // Adds the application's Manager field to lstUnderWrighter2, so getCurUnderWrighter2 loads
        // it through obtainFields when the responsible manager is asked for.
        super.lstUnderWrighter2.add(ejbDocType.findField(PreloanConfig.DOC_CODE_APPLICATION, "Manager"));
    }

    /**
     * Forwarding, sending to ELC, rejecting, rejecting by the client and returning always give
     * false in this schema, whatever the user's roles.
     */
    @Override
    public Boolean getCanForward() {
        return false;
    }

    @Override
    public Boolean getCanSendElc() {
        return false;
    }

    @Override
    public Boolean getCanReject() {
        return false;
    }

    @Override
    public Boolean getCanRejectClient() {
        return false;
    }

    @Override
    public Boolean getCanReturn() {
        return false;
    }
    /**
     * "Изменить" opens the card to change the application where the user may change it in its state, move it on
     * from it (the underwriter's "Взять на андеррайтинг" of a submitted one) or, on the committee, vote (PreLoanELC).
     */
    @Override
    public Boolean getCanEdit() {
        PbDocument doc = getSelectedItem();
        if (doc == null) {
            return false;
        }
        // The committee case overrides a parent refusal: an application in state ELC is editable
        // by any PreLoanELC user.
        if (super.getCanEdit() || ("ELC".equals(doc.getState().getCode()) && ejbMainSingleton.isUserInRoles("PreLoanELC"))) {
            return true;
        }
        // Otherwise editing is allowed only if the workflow names a next state and the user may
        // move the application into it. A null next state gives false.
        String nextStateCode = ejbLogic.obtainNextStateCodeApplication(doc);
        return nextStateCode != null && testCanMove(ejbDocType.findState(applicationTypD, nextStateCode));
    }

    @Override
    public Boolean getCanClone() {
        // Только ТО или администратор
        if (!(getIsTo() || getIsAdmin())) {
            return false;
        }
        PbDocument doc = getSelectedItem();
        if (doc == null) {
            return false;
        }
        // Once role and selection checks pass, the service decides by document id whether the
        // application can be copied.
        return ejbLogic.canBeCloned(doc.getId());
    }

    @Override
    public String getMsgBox() {
        // The text is chosen from the selected row's Nomer and btnName. A null number gives the
        // deletion text whatever button was pressed, and an unrecognised btnName gives the error
        // text.
        Long id = ((Application01)collectionModel.getSelectedRowData()).getId();
        String mes = (String)ejbDoc.find(id).obtainFieldValue("Nomer");
        if (mes == null) return "Подтвердите удаление заявки без номера";
        else if (btnName.equals("delButton")) return "Подтвердите удаление заявки номер: " + mes ;
        else if (btnName.equals("pushButton")) return "Подтвердите обработку заявки номер: " + mes;
        else if (btnName.equals("chButton")) return "Подтвердите смену ответственного андеррайтера за рассмотрение заявки номер: " + mes;
        else if (btnName.equals("chButtonTo")) return "Подтвердите смену ответственного менеджера УРБ за рассмотрение заявки номер: " + mes;
        else if (btnName.equals("chButtonSb")) return "Подтвердите смену ответственного сотрудника СБ за рассмотрение заявки номер: " + mes;
        else if (btnName.equals("cloneButton")) return "Подтвердите копирование заявки номер: " + mes;
        return "Ошибка! Нажмите отмена!";
    }

    /**
     * Of the report actions, only the judicial register list is enabled. Its own getter returns
     * null instead of an outcome.
     */
    @Override
        public Boolean getCanDoRepLoanAppList() {
                return false;
        }

        @Override
        public Boolean getCanDoRepLoanApp() {
                return false;
        }

        @Override
        public Boolean getCanDoRepKredDog() {
                return false;
        }

        @Override
        public Boolean getCanDoRepVotingProtEKK() {
                return false;
        }

    @Override
        public Boolean getCanDoRepGurRegAppList() {
                return true;
        }

        public String getDoRepGurRegAppList() {
                return null;
        }

    /**
     * The responsible column is headed as the URB manager, while the underwriter is still read
     * from the UnderWrighter field.
     */
    @Override
    public String getUserResponsibleColumnText() {
        return "Менеджер УРБ";
    }

    @Override
    public String getCodeResponsibleUnderWrighter() {
        return "UnderWrighter";
    }

    @Override
    public Long getCurUnderWrighter2(){
        // Returns the person currently responsible for the case the pressed button changes, or
        // null when no row is selected.
        PbDocument app = getSelectedItem();
        if (app == null) return null;
        // Reloads the application with the fields in lstUnderWrighter2, so Manager and the
        // responsible field can be read.
        app = ejbDoc.obtainFields(app, lstUnderWrighter2);
        // For the security check, the responsible person lives on the child check document, not on
        // the application. If there is no such child, the result is null.
        if (btnName.equals("chButtonSb")){
            PbDocument wrkCheckSB = obtainWrkCheckSB(app);
            return (wrkCheckSB != null) ? (Long)wrkCheckSB.obtainFieldValue("Responsible") : null;
        }
        else return (Long)app.obtainFieldValue(obtainResponsibleCode());
    }

    private String obtainResponsibleCode(){
        // Only chButton maps to UnderWrighter; every other button, such as chButtonTo, maps to
        // Manager.
        return btnName.equals("chButton") ? "UnderWrighter" : "Manager";
    }

    private PbDocument obtainWrkCheckSB(PbDocument app) {
        // Takes the check SB children of the application that are in state CREATED and returns the
        // first of them, or null if there are none.
        Long typD = ejbDocType.find(PreloanConfig.DOC_CODE_CHECK_SB).getId();
        Set<Long> inc = new HashSet<>();
        inc.add(ejbDocType.findState(typD, "CREATED").getId());
        List<PbDocument> listCheck = ejbDoc.findChildren(app, null, typD, inc, null, true, false);
        return listCheck.size() > 0 ? listCheck.get(0) : null;
    }

    @Override
    public void onConfirm(DialogEvent dialogEvent) {
        // Only the OK outcome acts; any other outcome leaves the application unchanged.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            Application01 app = (Application01)collectionModel.getSelectedRowData();
            // Вызов обрабатывает кнопку "да" в диалоге выбора, подтверждает обработку или удаление заявки
            Long id = app.getId();
                    if (id != null) {
                try {
                    PbDocument application = ejbDoc.find(id);        
                    FacesMessage msg = null;
                    if (btnName.equals("delButton")) {
                        // Кнопка удаления
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Удаление заявки", "Удалена заявка номер " + application.obtainFieldValue("Nomer"));
                        // The message is built before the move, while Nomer is read from the
                        // application as loaded.
                        ejbWorkFlow.moveState(application, "DELETED", null);
                    }
                    else if (btnName.equals("chButton") || btnName.equals("chButtonTo")) {
                        // Writes the chosen person into UnderWrighter or Manager, then calls
                        // moveStateAutomat with the document's own current state code.
                        ejbDoc.putFieldValue(application, obtainResponsibleCode(), underWrighter2);
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного", "Обработана заявка номер " + application.obtainFieldValue("Nomer") );
                        ejbWorkFlow.moveStateAutomat(application, application.getState().getCode(), null);
                    }
                    else if (btnName.equals("chButtonSb")){
                        PbDocument wrkCheckSB = obtainWrkCheckSB(application);
                        // With no new check document, nothing is written; the user only gets an
                        // informational message.
                        if (wrkCheckSB != null){
                            ejbDoc.putFieldValue(wrkCheckSB, "Responsible", underWrighter2);
                            ejbWorkFlow.moveStateAutomat(wrkCheckSB, wrkCheckSB.getState().getCode(), null);
                            msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного", "Обработана заявка номер " + application.obtainFieldValue("Nomer") );
                        }
                        else msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Смена ответственного", "Не прикреплен ни один новый документ Согласование СБ к заявке номер " + application.obtainFieldValue("Nomer") );
                    }
                    else if (btnName.equals("cloneButton")) {
                        // Кнопка копировать
                        PbDocument clone = ejbLogic.cloneApplication(application.getId(), null);
                        msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Копирование заявки", "Скопирована заявка номер " + application.obtainFieldValue("Nomer") + ". Номер новой заявки " + clone.obtainStringFieldValue("Nomer"));
                    }
                    else throw new WrongParametersException("Значение btnName может быть равно только delButton, cloneButton, chButtonSb или chButton. Вместо этого передано " + btnName);
                    // Reached only on success. Refreshing the collection and re-rendering the
                    // toolbar make the list and button states reflect the change.
                    JSFUtils.addMessage(null, msg);
                    collectionModel.refresh();
                    AdfFacesContext.getCurrentInstance().addPartialTarget(toolbar);
                }
                catch(Exception ex) {
                    // Every failure, including the unknown-button exception above, lands here. It
                    // is logged with delete or processing wording by btnName and the popup is
                    // cancelled.
                    String errInfo = btnName.equals("delButton") ? "Ошибка при удалении" : "Ошибка при обработке" ;
                    JSFUtils.logError(errInfo, errInfo + " " + id.toString(), ex);
                    controlPopUp.cancel();
                }
            }
        }
    }

    @Override
    public String getFilterResponsibleParam() {
        // Maps the change buttons to the position whose candidates are offered. Any other button
        // gives null.
        if (btnName.equals("chButton")) return "UnderWrighter";
        if (btnName.equals("chButtonTo")) return "Manager";
        if (btnName.equals("chButtonSb")) return "SB";
        return null;
    }

    @Override
    public Boolean getCanViewEkkMode(){
        // Committee mode is shown only to users with the PreLoanELC role.
        return ejbMainSingleton.isUserInRoles("PreLoanELC");
    }

    @Override
    public String getFilialColumnText() {
        return "Филиал";
    }

    @Override
    public String getFilialColumnGlossCode() {
        return "FILIALS";
    }

    @Override
    public Boolean getShowFilialColumn() {
        return true;
    }

    @Override
    public Boolean getShowTermColumn() {
        return true;
    }

    @Override
    public Boolean getCanViewYear() {
        return true;
    }

    @Override
    protected String getSortProperty() {
        // The list sorts by the dat property in descending order.
        return "dat";
    }

    @Override
    protected Boolean getIsAscending() {
        return false;
    }

    @Override
    public String getUserResponsiblePositionAllowed() {
        return "Manager";
    }

    @Override
    public Boolean getCanDoRepListStateApplications() {
        // The application state list report is available to administrators only.
        return getIsAdmin();
    }
}
