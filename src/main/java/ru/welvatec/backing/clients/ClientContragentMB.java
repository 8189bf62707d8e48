/*
 * Backing-bean logic for a contragent client card, built around a role document read from the
 * component's roleDoc attribute. Its type code decides whether the client counts as an
 * organisation (judical) or an IP, and a missing role document means neither. These role checks
 * steer INN and OGRN validation, residency, name rendering and the reload after an
 * external-service update. The scoring actions run a calculation through ejbAmlLogic, reload the
 * client and clear cached transport components. Under the Deutsche scheme, a client whose AML
 * status is UserCheckRequired must first confirm through popupConfirmScoring, and the accept and
 * reject actions set that status.
 */
package ru.welvatec.backing.clients;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Objects;

import javax.el.MethodExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDoc.PbDocumentMergeType;
import ru.welvatec.PbModule;
import ru.welvatec.PbUtils;
import ru.welvatec.control.te.check.PbControlCheckCalcResult;
import ru.welvatec.transport.PbTransportUtils;

public class ClientContragentMB extends JudicalEntityMB {
    
    /**
     * Bound from the page through the setter. doCalcScoring calls show on it, so it must be bound
     * before that action runs.
     */
    protected RichPopup popupConfirmScoring;
    /**
     * Read in the field initializer, before the constructor body runs. It is null when the
     * attribute is absent, and every role getter treats that as no role.
     * postActionUpdateClientInfoExternalService can replace it later.
     */
    private PbDocument mainRoleDoc = (PbDocument)getComp().getAttributes().get("roleDoc");

    public ClientContragentMB() {
        // clientBankCorrRoleDoc is an inherited field, filled from the component attribute of the
        // same name.
        clientBankCorrRoleDoc = (PbDocument)getComp().getAttributes().get("clientBankCorrRoleDoc");
    }

    public PbDocument getMainRoleDoc() {
        return mainRoleDoc;
    }

    public Boolean getHasJudicalRole() {
        // The && short-circuit keeps the type lookup away from a null role document. The same
        // holds in getHasIpRole.
        return getHasAnyRole() && getMainRoleDoc().getType().getCode().equals("ClientContragentJudicalRole");
    }

    public Boolean getHasIpRole() {
        return getHasAnyRole() && getMainRoleDoc().getType().getCode().equals("ClientContragentIPRole");
    }

    public Boolean getHasAnyRole() {
        return getMainRoleDoc() != null;
    }
    
    public void doCalcScoring(ActionEvent actionEvent) {
        // Under the Deutsche scheme, a status equal to UserCheckRequired makes the user confirm
        // first. In every other case the calculation runs at once.
        if (getIsDeutscheScheme()) {
            
            Long idStatusChecked = ejbGloss.find("AMLContragentCheckStatus", "UserCheckRequired").getId();
            if (idStatusChecked.equals(client.obtainDictField("AMLCheckStatus"))) {
                popupConfirmScoring.show(new RichPopup.PopupHints());
            } else {
                doCalcScoringInt();
            }

        } else {
            doCalcScoringInt();
        }
    }

    public void doCalcScoringWithConfirm(DialogEvent event) {
        // Only an ok outcome runs the calculation; any other outcome leaves the client untouched.
        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            doCalcScoringInt();
        }
    }

    private void doCalcScoringInt() {
        Timestamp oldTimeUpdate = client.obtainDateTimeField("UpdateInfoDate");
        Timestamp oldTimeUpdateBySmev = client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");
        ejbAmlLogic.initCalcContragentScoring(client, ejbMainSingleton.obtainCurrentUserId());
        // Reloads the client from the store and overwrites local values, so the reads below see
        // what the calculation wrote.
        client.merge(ejbDoc.find(client.getId()), PbDocumentMergeType.OverwriteChanges);

        Timestamp newTimeUpdate = client.obtainDateTimeField("UpdateInfoDate");
        Timestamp newTimeUpdateBySmev = client.obtainDateTimeField("SmevFnsEgrulipUpdateInfoDate");

        // Both timestamps are read before the calculation and again after the reload. The whole
        // transport cache is cleared when either has changed. Otherwise only the comment list
        // and scoring history components are cleared. Objects.equals treats two nulls as equal.
        if (!Objects.equals(oldTimeUpdate, newTimeUpdate) || !Objects.equals(oldTimeUpdateBySmev, newTimeUpdateBySmev)) {
            PbTransportUtils.clear();
        } else {
            PbTransportUtils.clear(new String[]{
                "ru.welvatec.lowerlevel.CommentListComponent",
                "ru.welvatec.aml.AMLScoringHistoryComponent"
            });
        }

        // Re-renders the AML panel so the refreshed scoring data shows after the partial request.
        AdfFacesContext.getCurrentInstance().addPartialTarget(cntrPanelAml);
    }

    public void doViewClient(Long idClient) {
        MethodExpression exprView = (MethodExpression)JSFUtils.getELValue("#{attrs.onViewClient}", MethodExpression.class);
        // The handler is optional: when the page gives no onViewClient attribute, nothing happens.
        if (exprView != null) {
            exprView.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{idClient});
        }
    }
    
    public String[] validateINN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {
        // With no role, either a person's or an organisation's INN passes (as in validateOGRN).
        return ejbValidators.validateINN((String)object, label, !getHasIpRole(), getHasJudicalRole() || !getHasAnyRole());
    }
    
    public String[] validateOGRN(FacesContext facesContext, UIComponent uIComponent, Object object, String label, Object additionalParameter) {

        // With a role, only the format that matches that role is checked.
        if(getHasAnyRole())
            return ejbValidators.validateOGRN((String)object, label, getHasJudicalRole());

        // With no role, the value is checked as both kinds. It fails only when both checks report
        // an error at index 1, and then the organisation's result is returned. If either check
        // passes, a two-element array of nulls is returned.
        String[] ip = ejbValidators.validateOGRN((String)object, label, false);
        String[] judical = ejbValidators.validateOGRN((String)object, label, true);
        if(ip[1] != null && judical[1] != null)
            return judical;

        return new String[2];
    }
    
    @Override
    protected void postActionUpdateClientInfoExternalService() {
        // With a role, the existing role document is refreshed in place. Without one, a role
        // document is looked up by the INN form.
        if (getHasAnyRole()) {
            mainRoleDoc.merge(ejbDoc.find(mainRoleDoc.getId()), PbDocumentMergeType.OverwriteChanges);
        } else {
            // A 12-character INN selects the IP role and any other length selects the organisation
            // role. For example, ten characters give ClientContragentJudicalRole.
            Boolean isNatural = getClient().obtainStringField("INN").length() == 12;
            String docRoleCode = isNatural ? "ClientContragentIPRole" : "ClientContragentJudicalRole";
            
            // Only non-deleted role documents of the chosen type whose parent is this client are
            // considered.
            mainRoleDoc = ejbDoc.find(docRoleCode).where()
                .parent().eq(getClient().getId()).and()
                .state().ne("DELETED").readAllFields().getSingle();
            
            // Writing the document back to the component attribute lets a later bean instance,
            // whose field initializer reads roleDoc, see the same document.
            getComp().getAttributes().put("roleDoc", mainRoleDoc);
        }
    }
    
    // AML Deutsche
    
    public Boolean getCanPutStatusDeutsche() {
        // True only while the AML status equals the UserCheckRequired entry; a null status gives
        // false.
        return ejbGloss.find("AMLContragentCheckStatus", "UserCheckRequired").getId()
            .equals(client.obtainDictField("AMLCheckStatus"));
    }

    public void doAcceptStatusDeutsche(ActionEvent actionEvent) {
        doChangeStatusDeutsche("UserCheckPassed");
    }

    public void doRejectStatusDeutsche(ActionEvent actionEvent) {
        doChangeStatusDeutsche("UserCheckNotPassed");
    }

    public void doChangeStatusDeutsche(String statusCode) {
        // Stores the id of the chosen AMLContragentCheckStatus entry, then runs the shared
        // status-change handler with no event.
        ejbDoc.putFieldValue(client, "AMLCheckStatus", ejbGloss.find("AMLContragentCheckStatus", statusCode).getId());
        onChangeStatusDeutsche(null);
    }
    
    public void doScoringReport(ActionEvent actionEvent) {
        // Выполним расчёт, чтобы для заполнения отчёта сформировались детали по последнему результату расчёта
        PbControlCheckCalcResult res =  ejbAmlLogic.obtainCalcContragentScoringResult(client);
        onCalcCheckDetailsResult(res);
    }

    public Date getMinPaymentDate() {
        // Under the Deutsche scheme, the bound is the last scoring time cut to a date, or null
        // when the client was never scored. Otherwise it is one month before getDat().
        if (getIsDeutscheScheme()) {
            Timestamp scoreDateTime = client.obtainDateTimeField("AMLScoreDate");
            return scoreDateTime == null ? null : new Date(scoreDateTime.getTime());
        } else {
            return PbUtils.addMonth(getDat(),-1);
        }
    }

    public Boolean getSaveScoringDetails() {
        return ejbAmlLogic.obtainSaveContragentScoringResultDocs();
    }

    protected Boolean getAmlScoringAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCONTRAGENTS);
    }
    
    @Override
    public Boolean getIsNonResident() {
        // IP clients and clients without a role are never reported as non-resident.
        if(getHasIpRole() || !getHasAnyRole())
            return false;

        // Resident holds a Residence entry id. Only the Nonresident id gives true, and a missing
        // value gives false.
        return getMainRoleDoc().obtainFieldValue("Resident") != null
            && ejbGloss.find("Residence","Nonresident").getId().equals((Long) getMainRoleDoc().obtainFieldValue("Resident"));
    }

    @Override
    public String getAmlFlagNoCheckShortDesc() {
        return "Отключает проверки на некорректность данных в платежах (отсутствие ИНН ЮЛ/ИП)";
    }

    public Boolean getWasClientPayments() {
        // A null flag counts as false.
        return Boolean.TRUE.equals(getClient().obtainLogicalField("WasClientPayments"));
    }

    @Override
    public Boolean getShowAMLFlagNoCheck() {
        // The flag stays hidden unless the client has had payments; only then does the inherited
        // rule decide.
        if (!getWasClientPayments()) return false;
        return super.getShowAMLFlagNoCheck();
    }

    public Boolean getAmlBankCorrMode() {
        // Both mode getters compare the page-flow default tab with a fixed code, so a missing
        // value matches neither.
        String pfDefTab = (String) JSFUtils.getELValue("#{pageFlowScope.defaultClientTab}", String.class);
        return "AMLBankCorrClient".equals(pfDefTab);
    }

    public Boolean getAmlScoringMode() {
        String pfDefTab = (String) JSFUtils.getELValue("#{pageFlowScope.defaultClientTab}", String.class);
        return "AML".equals(pfDefTab);
    }

    protected String obtainDefaultTabCode() {
        return "Main";
    }

    public Boolean getIsJudicalContragent(){

        if(getHasJudicalRole())
            return true;

        // Without an organisation role, a 10-character INN also marks the client as an
        // organisation; a null INN gives false.
        return getClient().obtainStringField("INN") != null && getClient().obtainStringField("INN").length() == 10;
    }

    public Boolean getShowOtherPepFields(){

        // Organisations never show these fields.
        if (getIsJudicalContragent())
            return false;

        // isValidFieldCode is checked first, so PDL is read only when the client's type defines
        // it. The same holds for NoRegistration below.
        return client.isValidFieldCode("PDL") &&
                Boolean.TRUE.equals(client.obtainLogicalField("PDL"));
    }

    public Boolean getShowNoRegistration() {
        return client.isValidFieldCode("NoRegistration") &&
            Boolean.TRUE.equals(client.obtainLogicalField("NoRegistration"));
    }

    public Boolean getShowReportScoringDetails() {
        // Shown when scoring details are not saved as documents, and always under the Deutsche
        // scheme.
        return !getSaveScoringDetails() || getIsDeutscheScheme();
    }

    public RichPopup getPopupConfirmScoring() {
        return popupConfirmScoring;
    }
    
    public void setPopupConfirmScoring(RichPopup popupConfirmScoring) {
        this.popupConfirmScoring = popupConfirmScoring;
    }
    
    public Boolean getIsShortNameJudicalContragentRendered(){
        // isNoneBlank with one value is true for a non-null string that holds some non-whitespace
        // character.
        return (getHasJudicalRole() && StringUtils.isNoneBlank(getMainRoleDoc().obtainStringFieldValue("NameShort")));
    } 
    
    public Boolean getIsNameContragentWithIpRendered(){
        return (getHasIpRole() && StringUtils.isNoneBlank(getMainRoleDoc().obtainStringFieldValue("Name")));
    }
}
