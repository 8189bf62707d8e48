/*
 * Backs the list of loan applications of the DOC_CODE_APPLICATION_JUDICAL document type, reusing
 * the general application list. The constructor fixes the inherited filter to these applications,
 * allows empty filter dates, starts searching at once and resolves the document type and its
 * DELETED state. The overrides build the list report for this document code, decide whether the
 * selected application may move to its next state, and check business names. Two listeners keep
 * the filter consistent: one fills or clears both filter dates, the other drops the cached state
 * list when the responsible role changes.
 */
package ru.welvatec.backing.preloan;

import java.io.IOException;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import oracle.adf.view.rich.component.rich.RichPopup;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.servlet.ReportViewerPDF;

public class LoanAppJudicalListMB extends LoanApplicationListMB {

    /**
     * The parent constructor runs first, so the filter object that getFilterParams returns already
     * exists when these flags are set on it.
     */
    public LoanAppJudicalListMB() {
        super();

        // применить фильтр по умолчанию
        // тип заявки всегда юридическая
        getFilterParams().setIsAppJudical(true);
        // может быть null
        getFilterParams().setDatesCanBeNull(true);
        getFilterParams().setDoSearch(true);

        // The document type is kept both as an entity and as an id. The id is what findState uses
        // here and again in getCanForward to turn state codes into states.
        applicationType = ejbDocType.find(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL);
        applicationTypD = ejbDocType.find(PreloanConfig.DOC_CODE_APPLICATION_JUDICAL).getId();
        deleteState = ejbDocType.findState(applicationTypD, "DELETED");

        setRefreshReports(Boolean.TRUE);
    }

    @Override
    protected String getSessionStorageKey() {
        // Session data is stored under this class's own name, so it is kept apart from anything
        // stored under another class name.
        return LoanAppJudicalListMB.class.getName();
    }

    /**
     * обновление отчёта
     */
    @Override
    public void repParsPopupDialogListener(ActionEvent actionEvent) throws JRException, IOException {
        // If the begin date is after the end date (e.g. begin Mar 10, end Mar 1), an error is
        // attached to the begin-date field and the parameters popup stays open. A null begin date
        // skips the check.
        if (getRepLoanListDateBeg() != null && getRepLoanListDateBeg().after(getRepLoanListDateEnd())) {
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректное сочетание дат", "Дата начала интервала не должна превышать дату окончания интервала");
            FacesContext.getCurrentInstance().addMessage(getBindingLoanListDateBegField().getClientId(), msg);
        } else {
            getRepParsPopup().cancel();
            // The report covers the chosen manager code and date range, restricted to this
            // document code. Its PDF URL is stored before the viewer popup opens.
            JasperPrint report = ejbReportHelper.getLoanAppList().obtainReport(getRepLoanAppListManagerCode(), getRepLoanListDateBeg(), getRepLoanListDateEnd(), PreloanConfig.DOC_CODE_APPLICATION_JUDICAL);
            setReportURL(ReportViewerPDF.obtainReportUrl(report, "LoanAppList", null));
            RichPopup.PopupHints hints = new RichPopup.PopupHints();
            getRepPopup().show(hints);
        }
    }

    /**
     * Возможно ли передвижение документа дальше
     * @return
     */
    @Override
    public Boolean getCanForward() {
        // Each check can only refuse. Moving on is allowed only when an application is selected,
        // its next step is not automatic, neither the current nor the next state is ELC, a next
        // state exists, and testCanMove accepts that state.
        PbDocument app = getSelectedItem();
        if (app == null) {
            return false;
        }
        if (ejbLogic.obtainNextStepIsAuto(app)) {
            return false;
        }
        if (app.getState().getCode().equals("ELC")) {
            return false;
        }

        String nextStateCode = ejbLogic.obtainNextStateCodeApplication(app);

        if (nextStateCode == null) {
            return false;
        }
        if (nextStateCode.equals("ELC")) {
            return false;
        }

        Boolean ret = testCanMove(ejbDocType.findState(applicationTypD, nextStateCode));

        return ret;
    }

    @Override
    public void validateName(FacesContext facesContext,
                             UIComponent uIComponent, Object object) {
        // The label comes from the generic attributes map rather than a RichInputText cast. A
        // non-null err[0] is the summary of the failure and err[1] is its detail.
        String[] err = ejbValidators.validateBusinessName((String) object,
                (String) uIComponent.getAttributes().get("label"),
                Boolean.FALSE);
        if (err[0] != null) {
            throw new ValidatorException(new FacesMessage(
                    FacesMessage.SEVERITY_ERROR, err[0], err[1]));
        }
    }

    /***
     * При клике на чекбокс "На дату" обе даты фильтра устанавливаются на текущую дату сервера, иначе сбрасываются
     * @param valueChangeEvent
     */
    public void listenChangeDateImportant(ValueChangeEvent valueChangeEvent) {
        Boolean newVal = (Boolean) valueChangeEvent.getNewValue();

        // Any non-null value other than FALSE sets both dates to the server date. Null or FALSE
        // clears both, which works because dates may be null in this filter.
        if ((newVal != null) && (!Boolean.FALSE.equals(newVal))) {
            filterParams.setDat(( PbSystemData.getServerDate()));
            filterParams.setDat2(( PbSystemData.getServerDate()));
        } else {
            filterParams.setDat(null);
            filterParams.setDat2(null);
        }
    }

    /***
     * При смене отв. роли сбрасывает список статусов
     * @param valueChangeEvent Событие
     */
    public void listenChangeResponsibleRole(ValueChangeEvent valueChangeEvent) {
        Long newVal = (Long) valueChangeEvent.getNewValue();
        Long oldVal = (Long) valueChangeEvent.getOldValue();

        // The state list is reset when the new role is null or differs from the old one. Old 5 to
        // new 7 resets it, old 5 to new 5 keeps it, and any change to null resets it.
        if ((newVal == null) || ((newVal != null) && (!newVal.equals(oldVal)))) {
            setListStates(null);
        }
    }

}
