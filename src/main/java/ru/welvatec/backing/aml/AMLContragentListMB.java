/*
 * Backing bean for an anti-money-laundering counterparty list page. It searches counterparties
 * with `filterParams` and shows the results in a `PbTableModel`, which is bound by EL to this
 * bean's `data` property. Row selection drives the edit and view navigation, the scoring
 * recalculation and the analytic report, each of which loads the selected document's fields first.
 * A second filter object, `filterRecalcParams`, backs the recalculation popup, and the
 * `change*Important` listeners switch date or score ranges on and off in either filter. `btnName`
 * is set before a popup opens and picks its title and confirmation text.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.faces.validator.ValidatorException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbModule;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.ReportHelper;
import ru.welvatec.aml.AntiMoneyLaunderingLogic;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.aml.config.entity.AmlScoringCategories;
import ru.welvatec.aml.temporalEntity.AMLStatus;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.aml.temporalEntity.AMLContragentSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

public class AMLContragentListMB  extends AMLAbstractBackingBean {
    /**
     * EJB references are looked up once, when the bean is constructed, and reused for its
     * lifetime.
     */
    protected AMLSupport ejbAMLSupport = (AMLSupport) PbUtils.lookupEjb(AMLSupport.class);
    protected AntiMoneyLaunderingLogic ejbAMLLogic = (AntiMoneyLaunderingLogic) PbUtils.lookupEjb(AntiMoneyLaunderingLogic.class);
    protected ReportHelper ejbReportHelper = (ReportHelper) PbUtils.lookupEjb(ReportHelper.class);

    protected AmlConfigService ejbAmlConfig = (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);

    protected PbTableModel<AMLContragentItem> model;

    protected AMLContragentSearchParameters filterParams;
    protected RichPanelGroupLayout cntrViewGroup;
    protected ComponentReference<RichToolbar> toolbar;
    protected RichPopup cntrCalcPopUp;
    /**
     * Server date captured at construction. Both filters start with it, and the date toggles reuse
     * it, so a bean that lives past midnight keeps the day it was created.
     */
    protected Date  dat;
    /**
     * Cached document for the detail views, resolved lazily by getSelectedDoc and replaced by the
     * prepare and calculation actions.
     */
    protected PbDocument selectedDoc;
    /**
     * Expected to be "btnCalc" or "btnRep". Any other value makes getCalcTitle and getMsgBox
     * return their error texts.
     */
    protected String btnName;

    /**
     * Built on first call to getListAmlStatus and kept afterwards.
     */
    protected List<SelectItem> listAmlStatus;
    protected List<SelectItem> ruleItems;
    /**
     * Separate filter for the recalculation popup, so editing it leaves the list filter untouched.
     */
    protected AMLContragentSearchParameters filterRecalcParams;

    private RichPopup repPopup;
    private Boolean isAdmin;

    protected Boolean showReports = true;

    /**
     * The order matters: dat must be set before both filters, and filterParams before the model,
     * because getData() reads filterParams and runs the first search during construction.
     */
    public AMLContragentListMB() {
        dat = PbSystemData.getServerDate();

        filterParams = new AMLContragentSearchParameters(null, null, null,
                obtainDefaulFilterStatus(), true, dat, dat, obtainDefaultStatusId(),
                null);
        filterRecalcParams = new AMLContragentSearchParameters(null, null, null,
                obtainDefaulFilterStatus(), true, dat, dat, obtainDefaultStatusId(),
                null);
        // The model starts with the result of the default search (status CONTROL, date range of
        // today, obtainDefaultStatusId() as the status id) plus the sort hooks.
        model = new PbTableModel<AMLContragentItem>("#{pageFlowScope.AMLContragentListMB.data}",
                getData(), obtainSortProperty(), obtainSortAscending(), false);

        ruleItems = new ArrayList<SelectItem>();
        // Rule choices are loaded only when scoring result documents are saved. Otherwise
        // ruleItems stays an empty list, not null.
        if (getSaveScoringDetails())
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(obtainScoringCode()))
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(), rule.getDescription()));
        isAdmin = ejbMainSingleton.isAdmin();
    }

    public PbTableModel<AMLContragentItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<AMLContragentItem> model) {
        this.model = model;
    }

    public void setFilterParams(AMLContragentSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLContragentSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * Runs a fresh search with the current filterParams on every call, with no caching in this
     * bean.
     */
    public List<AMLContragentItem> getData() {
        return ejbAMLSupport.findContragents(filterParams);
    }

    public AMLContragentItem getSelectedItem() {
        return (AMLContragentItem) model.getSelectedRowData();
    }

    public List<AMLContragentItem> getSelectedItems() {
        return model.getSelectedRowDataList();
    }

    public void setCntrViewGroup(RichPanelGroupLayout cntrViewGroup) {
        this.cntrViewGroup = cntrViewGroup;
    }

    public RichPanelGroupLayout getCntrViewGroup() {
        return cntrViewGroup;
    }

    /**
     * Returns the last millisecond of the current server day as a java.sql.Date, not a date on the
     * following day.
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    /**
     * Resolution order: the cached field first, then the selected row's document when
     * pageFlowScope.fromList is null or true, then pageFlowScope.contragent. Boolean.TRUE.equals
     * treats a null EL result as false. For example, with fromList=false and nothing cached, the
     * row selection is ignored and the page flow value is used.
     */
    public PbDocument getSelectedDoc() {
        Boolean fromList = Boolean.TRUE.equals(
                JSFUtils.getELValue("#{pageFlowScope.fromList == null or pageFlowScope.fromList}", Boolean.class)
        );
        if (selectedDoc == null && fromList) {
            SearchDocsResultItem item = getSelectedItem();
            if (item != null)
                selectedDoc = item.getDoc();
        }
        if (selectedDoc == null)
            selectedDoc = (PbDocument) JSFUtils.getELValue("#{pageFlowScope.contragent}");
        return selectedDoc;
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public void refreshListListener(ActionEvent actionEvent) {
        doRefresh();
    }

    /**
     * An empty outcome is returned when no row is selected, so no navigation case matches.
     * Otherwise the document's fields are loaded before the outcome is returned.
     */
    public String prepareEditOld() {
        if (getSelectedItem() == null)
            return "";
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return obtainEditOldOutcome();
    }

    /**
     * Overridable navigation outcome for editing an existing row.
     */
    protected String obtainEditOldOutcome() {
        return "editOld";
    }

    public String prepareEditNew() {
        return "addNew";
    }

    /**
     * Same pattern as prepareEditOld, but with the view outcome.
     */
    public String prepareViewOld() {
        if (getSelectedItem() == null)
            return "";
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return obtainViewOldOutcome();
    }

    protected String obtainViewOldOutcome() {
        return "view";
    }

    /**
     * False without a selection. Otherwise edit rights come from canEdit on the row's document.
     */
    public Boolean getCanEdit() {
        if (getSelectedItem() == null)
            return false;
        return canEdit(getSelectedItem().getDoc());
    }

    /**
     * Checks workflow access for a step from the document's current state to that same state.
     */
    protected boolean canEdit(PbDocument doc) {
        return ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState());
    }

    /**
     * Only the first binding is kept. Trinidad's ComponentReference stores a reference rather than
     * the component, so the bean does not hold a live UI component across requests.
     */
    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null)
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    /**
     * After the model refresh, the toolbar is added as a partial target so that its buttons
     * re-render for the new data and selection.
     */
    public void doRefresh() {
        model.refresh();
        if (getToolbar() != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * Compares by code. Null and any status other than RESPECTABLE or SUSPICIOUS give an empty
     * style.
     */
    public String obtainStatusStyle(AMLStatus status) {
        if (status == null)
            return "";
        if (status.getCode().equals(AMLStatus.RESPECTABLE.getCode()))
            return "green";
        if (status.getCode().equals(AMLStatus.SUSPICIOUS.getCode()))
            return "red";
        return "";
    }

    public void changeDatePaymentToSearchImportant(ValueChangeEvent valueChangeEvent) {

        changeDatePaymentToSearchImportant(valueChangeEvent, getFilterParams());

    }

    public void changeRecalcDatePaymentToSearchImportant(ValueChangeEvent valueChangeEvent) {

        changeDatePaymentToSearchImportant(valueChangeEvent, getFilterRecalcParams());

    }

    /**
     * Shared by the list and recalculation listeners. A true value sets both ends of the range to
     * dat; false or null clears both, which drops the payment-date limit.
     */
    private void changeDatePaymentToSearchImportant(ValueChangeEvent valueChangeEvent,
                                                    AMLContragentSearchParameters filterParam) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setDatePaymentToSearchFrom(dat);
            filterParam.setDatePaymentToSearchTo(dat);
        } else {
            filterParam.setDatePaymentToSearchFrom(null);
            filterParam.setDatePaymentToSearchTo(null);
        }
    }

    public void changeDatePaymentToShowImportant(ValueChangeEvent valueChangeEvent) {

        changeDatePaymentToShowImportant(valueChangeEvent, getFilterParams());

    }

    /**
     * Same rule as the payment search toggle, applied to the displayed payment dates of the list
     * filter.
     */
    private void changeDatePaymentToShowImportant(ValueChangeEvent valueChangeEvent,
                                                    AMLContragentSearchParameters filterParam) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setDatePaymentToShowFrom(dat);
            filterParam.setDatePaymentToShowTo(dat);
        } else {
            filterParam.setDatePaymentToShowFrom(null);
            filterParam.setDatePaymentToShowTo(null);
        }
    }

    public void changeRecalcDateScoreImportant(ValueChangeEvent valueChangeEvent) {
        changeDateScoreImportant(valueChangeEvent, getFilterRecalcParams());
    }

    /**
     * Same on/off rule for the scoring date range, used only for the recalculation filter.
     */
    private void changeDateScoreImportant(ValueChangeEvent valueChangeEvent,
                                          AMLContragentSearchParameters filterParam) {
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setDateScoreFrom(dat);
            filterParam.setDateScoreTo(dat);
        } else {
            filterParam.setDateScoreFrom(null);
            filterParam.setDateScoreTo(null);
        }
    }

    public void changeRecalcScoreImportant(ValueChangeEvent valueChangeEvent) {

        changeScoreImportant(valueChangeEvent, getFilterRecalcParams());

    }

    /**
     * Switching off clears both bounds. Switching on leaves any existing bounds as they are.
     */
    private void changeScoreImportant(ValueChangeEvent valueChangeEvent,
                                        AMLContragentSearchParameters filterParam) {

        if (!Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            filterParam.setScoreMin(null);
            filterParam.setScoreMax(null);
        }
    }

    /**
     * A null maximum is treated as 0, so with a stored minimum of 10 both null and 5 are rejected,
     * while 10 passes. The check compares against the minimum already stored in
     * filterRecalcParams.
     */
    public void validateFilterRecalcMaxScore(FacesContext facesContext, UIComponent uIComponent, Object object) {
        Integer value = (Integer) object;
        if (value == null) {
            value = 0;
        }
        if (value < 0 ) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                    "Значение скоринга не может быть отрицательным"));
        }
        if (getFilterRecalcParams().getScoreMin() != null  &&  value.compareTo(getFilterRecalcParams().getScoreMin()) < 0) {
            throw new ValidatorException(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Некорректный скоринговый бал",
                    "Макисмальное знаечние не может быть меньше минимального"));
        }
    }

    /**
     * Overridable hook. Null is passed to both filters as the default status id.
     */
    public Long obtainDefaultStatusId(){
        return null;
    }

    /**
     * Overridable hook for the model's initial sort property, null here.
     */
    protected String obtainSortProperty() {
        return null;
    }

    protected Boolean obtainSortAscending() {
        return true;
    }

    /**
     * Needs the module licence, edit rights on the selected row (so a selection is required), and
     * admin status or one of the two listed roles.
     */
    public Boolean getCanCalcScoring() {
        return getScoringAvailable() &&
                getCanEdit() &&
                (getIsAdmin()
                        || ejbMainSingleton.isUserInRoles("PreLoanUFM")
                        || ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM")
        );
    }

    /**
     * Same licence and role check as getCanCalcScoring, but it needs no selected row or edit
     * right.
     */
    public Boolean getCanCalcRepScoring() {
        return getScoringAvailable() &&
                (getIsAdmin() ||
                        ejbMainSingleton.isUserInRoles("PreLoanUFM") ||
                        ejbMainSingleton.isUserInRoles("PreLoanMethodologistUFM")
                );
    }

    /**
     * Keeps the item order. An empty list gives an empty list.
     */
    protected List<PbDocument> obtainDocumentsFromItemList(List<AMLContragentItem> items) {
        List<PbDocument> ret = new ArrayList<PbDocument>();
        for (AMLContragentItem item : items)
            ret.add(item.getDoc());
        return ret;
    }

    /**
     * Works on the single selected row only, not on getSelectedItems. The fields are loaded before
     * scoring starts, and the list is refreshed before the info message is queued.
     */
    public void onCalcScoring(DialogEvent dialogEvent) {
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        ejbAMLLogic.initCalcContragentScoring(getSelectedDoc(), ejbMainSingleton.obtainCurrentUserId());
        doRefresh();
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,"Скоринг пересчитан", "Скоринг пересчитан");
        JSFUtils.addMessage(null, msg);
    }

    /**
     * The popup title depends on which button set btnName.
     */
    public String getCalcTitle() {
        if ("btnCalc".equals(btnName)) {
            return "Пересчет скоринга";
        } else if ("btnRep".equals(btnName)) {
            return "Параметры отчета";
        } else {
            return "Ошибка! Нажмите отмена!";
        }
    }

    public void setCntrCalcPopUp(RichPopup cntrCalcPopUp) {
        this.cntrCalcPopUp = cntrCalcPopUp;
    }

    public RichPopup getCntrCalcPopUp() {
        return cntrCalcPopUp;
    }

    public void setFilterRecalcParams(AMLContragentSearchParameters filterRecalcParams) {
        this.filterRecalcParams = filterRecalcParams;
    }

    public AMLContragentSearchParameters getFilterRecalcParams() {
        return filterRecalcParams;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    /**
     * Overridable hook. The default list filter shows only counterparties with status CONTROL.
     */
    protected List<AMLStatus> obtainDefaulFilterStatus() {
        List<AMLStatus> list = new ArrayList<AMLStatus>();
        list.add(AMLStatus.CONTROL);
        return list;
    }

    /**
     * With the module licensed, the list keeps NODATA, RESPECTABLE, SUSPICIOUS and any status
     * whose code appears in the current contragent scoring categories, in enum order. Without the
     * licence it holds only SUSPICIOUS then RESPECTABLE. The configuration is read once per bean,
     * so later configuration changes are not picked up.
     */
    public List<SelectItem> getListAmlStatus() {
        if (this.listAmlStatus == null) {
            this.listAmlStatus = new ArrayList<SelectItem>();
            if (getScoringAvailable()) {
                AmlScoringCategories contragentScoringCategories = ejbAmlConfig.obtainActualConfig().getConfig().getAmlContragentScoringCategories();
                for (AMLStatus status : AMLStatus.values())
                    if (status.getCode().equals(AMLStatus.NODATA.getCode())
                            || status.getCode().equals(AMLStatus.RESPECTABLE.getCode())
                            || status.getCode().equals(AMLStatus.SUSPICIOUS.getCode())
                            || contragentScoringCategories.findByCode(status.getCode()) != null)
                        this.listAmlStatus.add(new SelectItem(status, status.getVisibleValue()));
            } else {
                this.listAmlStatus.add(new SelectItem(AMLStatus.SUSPICIOUS, AMLStatus.SUSPICIOUS.getVisibleValue()));
                this.listAmlStatus.add(new SelectItem(AMLStatus.RESPECTABLE, AMLStatus.RESPECTABLE.getVisibleValue()));
            }
        }
        return this.listAmlStatus;
    }

    public Boolean getScoringAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCONTRAGENTS);
    }

    /**
     * Decides whether rule filter items are loaded in the constructor.
     */
    public Boolean getSaveScoringDetails() {
        return ejbAMLLogic.obtainSaveContragentScoringResultDocs();
    }

    public List<SelectItem> getRuleItems() {
        return ruleItems;
    }

    public void setRuleItems(List<SelectItem> ruleItems) {
        this.ruleItems = ruleItems;
    }

    /**
     * Joins the selected names, each followed by "; ", so rows A and B give "A; B; ". Only the
     * "btnCalc" case yields a confirmation text.
     */
    public String getMsgBox() {
        List<AMLContragentItem> listSelected = getSelectedItems();
        String mes ="";
        for (AMLContragentItem item :listSelected ) {
            mes += item.getName() + "; ";
        }
        if ("btnCalc".equals(btnName))
            return "Подтвердите пересчет скоринга по контрагентам: " + mes;
        else  {
            return "Ошибка! Нажмите отмена!";
        }
    }

    /**
     * Without a selection, an info message is queued and no report runs. Otherwise the client's
     * fields are loaded before the overload that takes the document is called.
     */
    public void doAnaliticReport() {
       AMLContragentItem selItem = getSelectedItem();
       if (selItem == null) {
           FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, "Не выделен ни один клиент", "Не выделен ни один клиент");
           JSFUtils.addMessage(null, msg);
       } else {
           PbDocument client = selItem.getDoc();
           ejbDoc.obtainFields(client);

           doAnaliticReport(client);
       }
    }


    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }


    /**
     * Needs both the module licence and the general option SHOW_ANALITIC_REPORT set to exactly
     * "1". Any other value, or none, hides the report.
     */
    public Boolean getShowAnaliticReport() {
        Boolean hasLicence = ejbMainSingleton.checkModule(PbModule.AMLCONTRAGENTS);
        return hasLicence && "1".equals(ejbGloss.obtainGeneralOptionVal("SHOW_ANALITIC_REPORT"));
    }

    public Boolean getIsAuditor() {
        return ejbMainSingleton.isUserInRoles("Auditor");
    }

    public String getHeader() {
        return "Контрагенты";
    }

    /**
     * Scoring code used in the constructor to load the filter rules.
     */
    protected String obtainScoringCode() { return "CalcContragentScoring"; }

    /**
     * Defaults to true and can be switched by the page.
     */
    public Boolean getShowReports() {
        return showReports;
    }

    public void setShowReports(Boolean showReports) {
        this.showReports = showReports;
    }
}
