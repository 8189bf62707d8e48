/*
 * Backs a page listing CBR portal messages. A search filter feeds CbrPortalLogic.findMessageItems,
 * whose rows fill a PbTableModel, and each refresh re-reads the model and re-renders the bound
 * toolbar. Date filters are checked against an upper bound of tomorrow and against each other, and
 * errors are reported as faces messages on the input components. Two row actions, re-saving client
 * risk data and returning a message to processing, share one confirmation popup. btnName, set
 * before the popup opens, picks both the confirmation text and the action taken. Enablement
 * getters need exactly one selected row and check its task type, document state and workflow
 * access.
 */
package ru.welvatec.backing.cbr;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.cbr.portal.CbrKycLogic;
import ru.welvatec.cbr.portal.CbrPortalLogic;
import ru.welvatec.cbr.portal.CbrPortalTask;
import ru.welvatec.cbr.portal.CbrPortalTaskType;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.media.Media;
import ru.welvatec.media.MediaHelper;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.transport.PbTransportUtils;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageItem;
import ru.welvatec.web.cbr.temporalEntity.CbrMessageSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

public class CBRPortalMessagesMB extends PbAbstractWebBeanWithTransport {

    // список сообщений
    private PbTableModel<CbrMessageItem> model;

    // поиск сообщений
    private CbrMessageSearchParameters filterParams;

    //всплывающее окно операции над сообщением (возврат в обработку и т.п.)
    private RichPopup actionPopup;

    /**
     * Kept as a ComponentReference rather than the component itself; only the first toolbar passed
     * to the setter is stored.
     */
    private ComponentReference<RichToolbar> toolbar;
    /**
     * Server date captured once in the constructor; the initial filter range and the date toggle
     * use this value, not the live date.
     */
    private Date dat;
    /**
     * Filled lazily by getSelectedDoc and assigned nowhere else in this class, so once set it
     * holds the first document found for the bean's lifetime.
     */
    private PbDocument selectedDoc;
    /**
     * Set from the page before the popup opens; only "btnReSave" and "btnReturn" are recognised by
     * getMsgBox and onActionPopup.
     */
    private String btnName;

    /**
     * Built lazily by getTasks and reused on later calls.
     */
    private List<SelectItem> tasks;

    private CbrPortalLogic ejbPortalLogic = (CbrPortalLogic) PbTransportUtils.getEjb(CbrPortalLogic.class);
    private CbrKycLogic ejbKycLogic = (CbrKycLogic) PbTransportUtils.getEjb(CbrKycLogic.class);

    public CBRPortalMessagesMB() {
        dat = PbSystemData.getServerDate();
        // The initial filter runs from one month before the server date up to the server date. For
        // example, a server date of 15.04 gives 15.03 to 15.04 through PbUtils.addMonth with -1.
        filterParams = new CbrMessageSearchParameters(ejbGloss, PbUtils.addMonth(dat, -1), dat, true, null, null, null);
        // filterParams must be set before this line because getData reads it. The model receives
        // the first result list and the EL expression that points at getData.
        model = new PbTableModel("#{pageFlowScope.CBRPortalMessagesMB.data}", getData(), "doc.dat", false, true);
    }

    protected String getDefaultCheckType() {
        return null;
    }

    public PbTableModel<CbrMessageItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<CbrMessageItem> model) {
        this.model = model;
    }

    public void setFilterParams(CbrMessageSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public CbrMessageSearchParameters getFilterParams() {
        return filterParams;
    }

    public List<CbrMessageItem> getData() {
        return ejbPortalLogic.findMessageItems(filterParams);
    }

    /**
     * Returns a row only when exactly one row is selected; with none or several selected it
     * returns null, so the can-getters report false for a multi-selection.
     */
    public CbrMessageItem getSelectedItem() {

        if (getIsSelectedOne())
            return (CbrMessageItem) model.getSelectedRowData();
        else
            return null;
    }

    public PbDocument getSelectedDoc() {
        // The CbrMessageItem is used here as a SearchDocsResultItem, and its document is cached in
        // selectedDoc.
        if (selectedDoc == null) {
            SearchDocsResultItem item = getSelectedItem();
            if (item != null)
                selectedDoc = item.getDoc();
        }

        return selectedDoc;
    }

    /**
     * Turning the date filter on sets both bounds to the date captured at construction; turning it
     * off sets both bounds to null.
     */
    public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setDate(dat);
            getFilterParams().setDate2(dat);
        } else {
            getFilterParams().setDate(null);
            getFilterParams().setDate2(null);
        }
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public void refreshListListener(ActionEvent actionEvent) {
        // Dates are validated only when the date filter is on. Both validators run before their
        // results are checked, so each bad field gets its own message in one click, and any
        // failure skips the refresh. The ids passed to findComponent must match the page's date
        // inputs, because errors are attached to their client ids.
        if (filterParams != null && Boolean.TRUE.equals(filterParams.getDateImportant())) {
            Boolean filterDat = validateFilterDate(filterParams.getDate(), JSFUtils.findComponent("id3"));
            Boolean filterDat2 = validateFilterDate2(filterParams.getDate2(), JSFUtils.findComponent("id4"));
            if (!filterDat || !filterDat2)
                return;
        }

        doRefresh();

    }

    /**
     * Re-reads the model and, when a toolbar is bound, adds it as a partial target so it is
     * re-rendered against the refreshed list.
     */
    public void doRefresh() {
        model.refresh();
        if (getToolbar() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

    public void setToolbar(RichToolbar toolbar) {
        // Later bindings are ignored once a reference exists.
        if (this.toolbar == null)
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    public void setActionPopup(RichPopup repPopup) {
        this.actionPopup = repPopup;
    }

    public RichPopup getActionPopup() {
        return actionPopup;
    }


    /**
     * Gives the popup text: a re-save prompt or a return-to-processing prompt that quotes the
     * selected message id. For any other btnName, including null, it gives an error text telling
     * the user to cancel.
     */
    public String getMsgBox() {
        if (Objects.equals(btnName, "btnReSave"))
            return "Подтвердите пересохранение данных по сообщению '" + getSelectedItem().getIdMsg() + "'";
        else if (Objects.equals(btnName, "btnReturn"))
            return "Подтвердите возврат в обработку сообщения '" + getSelectedItem().getIdMsg() + "'";
        else
            return "Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!";
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Loads the document's fields through ejbDoc.obtainFields before acting on it. Re-save goes to
     * the KYC logic, and return moves the workflow state to PROCESSED. An unknown button throws,
     * so it lands in the catch. The list is refreshed only on success; any exception cancels the
     * popup and is logged through JSFUtils.
     */
    public void onActionPopup(DialogEvent dialogEvent) {
        try {
            PbDocument doc = getSelectedItem().getDoc();
            ejbDoc.obtainFields(doc);
            if (Objects.equals(btnName, "btnReSave"))
                ejbKycLogic.reSaveClientRiskData(doc);
            else if (Objects.equals(btnName, "btnReturn"))
                ejbWorkFlow.moveState(doc, "PROCESSED", null);
            else
                throw new BusinessLogicException("Ошибка! Неучтенный код кнопки - '" + btnName + "'. Нажмите отмена!");

            doRefresh();
        } catch (Exception ex) {
            actionPopup.cancel();
            JSFUtils.logError(ex);
        }
    }

    public void changeFilterDateListener(ValueChangeEvent valueChangeEvent) {
        validateFilterDate((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    public void changeFilterDate2Listener(ValueChangeEvent valueChangeEvent) {
        validateFilterDate2((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent());
    }

    /**
     * Rejects only dates after getTomorrow, and null passes. If getTomorrow gives 11.03, a value
     * of 11.03 compares equal and passes, while 12.03 fails and an error message is added for the
     * component.
     */
    private Boolean validateFilterDate(Date dat, UIComponent comp) {

        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc = "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());
            FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));

            return false;
        }
        return true;
    }

    /**
     * With a start date set, the end date must lie between it and getTomorrow inclusive. For
     * example, a start of 05.03 and an end of 04.03 fails with a message naming 05.03 and
     * tomorrow. Without a start date only the upper bound applies, and a null end date always
     * passes.
     */
    private Boolean validateFilterDate2(Date dat, UIComponent comp) {

        if (dat != null) {
            //d2 < d1 или d2 позже завтрашнего дня
            if (getFilterParams().getDate() != null &&
                    (dat.compareTo(getTomorrow()) > 0 || dat.compareTo(getFilterParams().getDate()) < 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(getFilterParams().getDate())
                        + " до " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            } else if (getFilterParams().getDate() == null && dat.compareTo(getTomorrow()) > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());
                FacesContext.getCurrentInstance().addMessage(comp.getClientId(), new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg, errMsgDesc));
                return false;
            }

        }

        return true;
    }

    /**
     * Adds one day to the server date and passes the result through PbUtils.setMinTime. It is
     * computed on every call, so it follows the live server date, unlike dat.
     */
    public Date getTomorrow() {
        return PbUtils.setMinTime(PbUtils.addDay(PbSystemData.getServerDate(), 1));
    }

    /**
     * True only for a single selected outbox message whose document is in ERROR state and has a
     * non-empty MsgId field. Its workflow must also allow the step from the current state to
     * PROCESSED, the same transition onActionPopup performs for btnReturn.
     */
    public Boolean getCanReturnToCheck() {
        Boolean ret = getIsSelected();
        if (ret)
            ret = CbrPortalTaskType.OUTBOX == getSelectedItem().getTask().getType() &&
                    "ERROR".equals(getSelectedItem().getDoc().getState().getCode()) &&
                    StringUtils.isNotEmpty(getSelectedItem().getDoc().obtainStringField("MsgId")) &&
                    ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getTypD(), getSelectedItem().getDoc().getState().getCode(), "PROCESSED");

        return ret;
    }

    /**
     * True only for a single selected inbox message whose document is FINISHED and which has at
     * least one file.
     */
    public Boolean getCanReSaveData() {
        Boolean ret = getIsSelected();
        if (ret)
            ret = CbrPortalTaskType.INBOX == getSelectedItem().getTask().getType() &&
                    "FINISHED".equals(getSelectedItem().getDoc().getState().getCode()) &&
                    getSelectedItem().getFiles() != null && getSelectedItem().getFiles().size() > 0;

        return ret;
    }

    public void showMultimedia(ActionEvent actionEvent) {
        // The document id comes from the clicked component's "idsourceshow" attribute, which must
        // hold a Long or the cast fails.
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        PbMultimediaServlet.simpleMultimediaShow(idDoc, null, false);
    }

    public void downloadMultimedia(ActionEvent actionEvent) {
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        Media media = Media.fromDocument(idDoc);
        MediaHelper.getInstance().startDownload(media);
    }

    /**
     * An exact count of one is what lets getSelectedItem return a row.
     */
    public boolean getIsSelectedOne() {
        return model.getSelectedRowKeyList().size() == 1;
    }

    public boolean getIsSelectedOneOrMore() {
        return model.getSelectedRowKeyList().size() > 0;
    }

    public List<SelectItem> getTasks() {
        if (tasks == null) {
            tasks = new ArrayList<>();

            // Each enum constant becomes an option whose value is the constant and whose label is
            // its visible value.
            for (CbrPortalTask task : CbrPortalTask.values()) {
                tasks.add(new SelectItem(task, task.getVisibleValue()));
            }
        }

        return tasks;
    }
}
