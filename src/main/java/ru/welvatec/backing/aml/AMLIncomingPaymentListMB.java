/*
 * Lists incoming payments that failed checking, taken from findIncomingErrorPayment with the
 * current filterParams and wrapped with the CB risk level, and lets the user move the selected
 * document's state. The inherited btnName decides the path: "forwardButton" moves a document from
 * ERROR or ERRORWARNING to ERRORCHECKED, and "rejectButton" moves one from ERROR to ERRORWARNING.
 * The two can-change getters gate these moves by the current state code and workflow step access.
 * onActionPopup then performs the transition. The default filter shows the incoming type's ERROR
 * and ERRORWARNING states.
 */
package ru.welvatec.backing.aml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.aml.temporalEntity.AMLPaymentDocType;
import ru.welvatec.entity.State;
import ru.welvatec.web.aml.temporalEntity.AMLPaymentItem;

public class AMLIncomingPaymentListMB extends AMLPaymentListMB {

    @Override
    public List<AMLPaymentItem> getData() {
        return wrapDataWithCbRiskLevel(ejbAMLSupport.findIncomingErrorPayment(filterParams));
    }

    @Override
    public String getRejectActionName() {
        return "Требует контроля";
    }

    @Override
    public String getConfirmActionName() {
        return "Проверен";
    }

    @Override
    public String getMsgBox() {
        // Objects.equals accepts a null btnName, so an unset button falls through to the error
        // text instead of throwing.
        if (Objects.equals(btnName, "forwardButton")) {
            return "Подтвердите проверку документа №'" + getSelectedItem().getNomer() + "'";
        } else if (Objects.equals(btnName, "rejectButton")) {
            return "Подтвердите необходимость контроля документа №'" + getSelectedItem().getNomer() + "'";
        } else {
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
        }
    }

    @Override
    public Boolean getCanChangeStatusToConfirm() {
        // With no selection this returns false without reading any state; otherwise the current
        // state is checked against the selected document type's workflow.
        Boolean ret = getSelectedItem() != null;
        if (ret) {
            State selectedState = getSelectedItem().getDoc().getState();
            //Меняем статус, только если текущий статус = ERROR или ERRORWARNING, и мы имеем доступ к переводу из него в ERRORCHECKED
            ret = (selectedState.getCode().equals("ERROR")
                    || selectedState.getCode().equals("ERRORWARNING"))
                    && ejbWorkFlow.hasStepAccess(selectedState, ejbDocType.findState(
                    getSelectedItem().getDoc().getTypD(), "ERRORCHECKED"));
        }
        return ret;
    }

    @Override
    public Boolean getCanChangeStatusToReject() {
        // Example: a document in ERRORWARNING can still be confirmed here but not rejected,
        // because rejection accepts ERROR only.
        Boolean ret = getSelectedItem() != null;
        if (ret) {
            State selectedState = getSelectedItem().getDoc().getState();
            //Меняем статус, только если текущий статус = ERROR, и имеется доступ к переводу из него в ERRORWARNING
            ret = selectedState.getCode().equals("ERROR")
                    && ejbWorkFlow.hasStepAccess(selectedState, ejbDocType.findState(
                    getSelectedItem().getDoc().getTypD(), "ERRORWARNING"));
        }
        return ret;
    }

    @Override
    public void onActionPopup(DialogEvent dialogEvent) {
        try {
            // Fields are loaded through ejbDoc before moveState, and the list is refreshed only
            // after a successful transition.
            PbDocument doc = getSelectedItem().getDoc();
            ejbDoc.obtainFields(doc);
            ejbWorkFlow.moveState(doc, obtainActionCode(), null);
            doRefresh();
        } catch (Exception ex) {
            // Any failure in loading, moving or refreshing cancels the popup and is logged instead
            // of reaching the page.
            actionPopup.cancel();
            JSFUtils.logError(ex);
        }
    }

    @Override
    protected String obtainActionCode() {
        // The two target codes match the states that the can-change getters check for step access.
        if (btnName.equals("forwardButton")) {
            return "ERRORCHECKED";
        } else if (btnName.equals("rejectButton")) {
            return "ERRORWARNING";
        } else {
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
        }
    }

    @Override
    protected List<Long> obtainDefaulFilterStateIds() {
        List<Long> ret = new ArrayList<Long>();

        // Both state ids are resolved within the incoming payment type, so the default filter
        // holds exactly two ids.
        Long typD = ejbDocType.find(AMLPaymentDocType.IN.getCode()).getId();
        ret.add(ejbDocType.findState(typD, "ERROR").getId());
        ret.add(ejbDocType.findState(typD, "ERRORWARNING").getId());

        return ret;
    }


    /**
     * Returned as one comma-separated string of state codes, not as a list.
     */
    public String getExcludedFilterStateCodes() {
        return "CREATED,PLAN,REJECTED,FINISHED,DELETED";
    }

    public String getFilterTypeCode() {
        return AMLPaymentDocType.IN.getCode();
    }
}
