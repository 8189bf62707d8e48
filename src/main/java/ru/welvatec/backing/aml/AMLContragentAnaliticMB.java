/*
 * Backs a page that shows contragent-control statistics for a date range and, when a cell is
 * clicked, the contragents behind one of that row's counts. The search button sets manualSearch
 * and refreshes the statistics model, whose rows come from AMLSupport.findContragentForAnalytic
 * with filterParams; before that, getData returns an empty list. A click on a count column of the
 * selected statistics row copies one of its four contragent lists into contragents and rebuilds
 * modelContragent over it. The selected contragent can then be opened for view or edit in the same
 * flow or in a new tab, with edit rights taken from workflow step access for the document's state.
 */
package ru.welvatec.backing.aml;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.render.ClientEvent;

import org.apache.myfaces.trinidad.event.SelectionEvent;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.entity.AmlRule;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.aml.AMLSupport;
import ru.welvatec.web.aml.temporalEntity.AMLContragentItem;
import ru.welvatec.web.aml.temporalEntity.AMLContragentStatisticItem;
import ru.welvatec.web.aml.temporalEntity.AMLStatisticSearchParameters;
import ru.welvatec.web.general.TemporalEntity.SearchDocsResultItem;

public class AMLContragentAnaliticMB extends PbAbstractWebBeanWithTransport {
    /**
     * Check code passed to both AML configuration lookups: whether results are saved, and which
     * rules feed the filter list.
     */
    protected static final String CHECK_CODE = "CalcContragentScoring";

    protected AmlConfigService ejbAmlConfig = PbUtils.lookupEjb(AmlConfigService.class);
    protected AMLSupport ejbAMLSupport = PbUtils.lookupEjb(AMLSupport.class);

    protected PbTableModel<AMLContragentStatisticItem> model;
    protected AMLStatisticSearchParameters filterParams;
    /**
     * Server date read once at construction; it seeds both ends of the default filter range.
     */
    protected Date dat;
    protected RichPanelGroupLayout cntrPanelVneshn;

    protected PbTableModel<AMLContragentItem> modelContragent;
    protected PbDocument selectedDoc;
    protected List<AMLContragentItem> contragents = new ArrayList<AMLContragentItem>();
    protected RichToolbar toolbar;
    protected String headerContragentText;
    /**
     * Null means the configuration has not been asked yet; getCheckSaveResult fills it on first
     * use and reuses the answer afterwards.
     */
    protected Boolean checkSaveResults = null;
    /**
     * Stays false until refreshListListener runs, which keeps getData from querying the service
     * before the user starts a search.
     */
    protected Boolean manualSearch = false;
    protected List<SelectItem> ruleItems;

    public AMLContragentAnaliticMB() {
        super();
        dat = PbSystemData.getServerDate();
        filterParams = new AMLStatisticSearchParameters(dat, dat);
        // getData returns an empty list here because manualSearch is still false, so the
        // statistics table starts empty.
        model = new PbTableModel<AMLContragentStatisticItem>(
                "#{pageFlowScope.AMLContragentAnaliticMB.data}", getData(), null,
                true, false);
        // Built over the current contragents list, which is empty at this point.
        modelContragent = new PbTableModel<AMLContragentItem>(
                "#{pageFlowScope.AMLContragentAnaliticMB.dataContragent}",
                getDataContragent(), null, true, true);
        ruleItems = new ArrayList<SelectItem>();

        // Rule items are loaded only when the configuration for CHECK_CODE says results are saved;
        // otherwise the list stays empty. Each item takes the rule code as its value, the name as
        // its label and the description.
        if (getCheckSaveResult()) {
            // необходимо отображать фильтр на основе настроек АМЛ
            for (AmlRule rule : ejbAmlConfig.obtainRulesForFilters(CHECK_CODE)) {
                ruleItems.add(new SelectItem(rule.getCode(), rule.getName(),
                        rule.getDescription()));
            }
        }
    }

    /**
     * Reacts to a client-side click on a statistics cell. The column parameter picks which of the
     * selected row's four lists is shown. For example, a click in column3 on the row with id 2
     * shows its checked list under "Уровень расследования 2. Контроль пройден". A click in column1
     * or any unknown column clears both the list and the header.
     */
    public void handleTableCellSelection(ClientEvent event) {
        // получаем информацию о нужном контексте
        UIComponent ui = (UIComponent) event.getParameters().get("level");
        String column = (String) event.getParameters().get("column");
        switch (column) {
            case "column2":
                // поступил на проверку
                setContragents(getSelectedStatistic().getLstOnCheck());
                setHeaderContragentText("Уровень расследования "
                        + getSelectedStatistic().getId()
                        + ". Поступил на проверку");
                break;
            case "column3":
                // контроль пройден
                setContragents(getSelectedStatistic().getLstChecked());
                setHeaderContragentText("Уровень расследования "
                        + getSelectedStatistic().getId()
                        + ". Контроль пройден");
                break;
            case "column4":
                // требует дополнительной проверки
                setContragents(getSelectedStatistic()
                        .getLstAdditionalCheck());
                setHeaderContragentText("Уровень расследования "
                        + getSelectedStatistic().getId()
                        + ". Требует дополнительной проверки / признан сомнительным");
                break;
            case "column5":
                // не требует контроля
                setContragents(getSelectedStatistic().getLstNoNeedCheck());
                setHeaderContragentText("Уровень расследования "
                        + getSelectedStatistic().getId()
                        + ". Не требует контроля");
                break;
            case "column1":
            default:
                // обнуляем контекст
                List<AMLContragentItem> lstTemp = new ArrayList<AMLContragentItem>();
                setContragents(lstTemp);
                setHeaderContragentText("");
                break;
        }
        // The model is rebuilt rather than refreshed so that it wraps the new contragents list.
        // The outer panel is then added as a partial target so the page redraws the table and the
        // header.
        modelContragent = new PbTableModel<AMLContragentItem>(
                "#{pageFlowScope.AMLContragentAnaliticMB.dataContragent}",
                getDataContragent(), null, true, true);
        // обновление компонент для вывода справки
        AdfFacesContext.getCurrentInstance().addPartialTarget(
                getCntrPanelVneshn());
    }

    public void setHeaderContragentText(String headerContragentText) {
        this.headerContragentText = headerContragentText;
    }

    public String getHeaderContragentText() {
        // Never returns null, so the header binding gets an empty string before any cell is
        // clicked.
        if (headerContragentText == null) {
            return "";
        }
        return headerContragentText;
    }

    public PbTableModel<AMLContragentStatisticItem> getModel() {
        return model;
    }

    public void setModel(PbTableModel<AMLContragentStatisticItem> model) {
        this.model = model;
    }

    public void setFilterParams(AMLStatisticSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public AMLStatisticSearchParameters getFilterParams() {
        return filterParams;
    }

    /**
     * Data supplier for the statistics model: empty until a search is requested, after which each
     * call queries the service with the current filterParams.
     */
    public List<AMLContragentStatisticItem> getData() {
        if (!manualSearch) {
            return Collections.emptyList();
        }
        return this.ejbAMLSupport.findContragentForAnalytic(filterParams);
    }

    //validations
    public void changeFilterDateFromListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateFrom((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    public void changeFilterDateToListener(ValueChangeEvent valueChangeEvent) {
        if (!validateFilterDateTo((Date) valueChangeEvent.getNewValue(), valueChangeEvent.getComponent())) {
            refuseValue(valueChangeEvent);
        }
    }

    /**
     * A start date is rejected only when it is later than getTomorrow. Null passes. A rejection
     * adds an error message to the component; the listener then marks the component invalid.
     */
    private Boolean validateFilterDateFrom(Date dat, UIComponent comp) {
        if (dat != null && dat.compareTo(getTomorrow()) > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            String errMsg = "Дата не попадает в допустимый диапазон";
            String errMsgDesc = "Дата должна предшествовать или попадать на " + dateFormat.format(getTomorrow());

            FacesContext.getCurrentInstance().addMessage(
                    comp.getClientId(),
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, errMsg,
                            errMsgDesc));
            return false;
        }
        return true;
    }

    /**
     * An end date fails when it is after getTomorrow or, if a start date is set, before that start
     * date. Without a start date only the upper bound applies, and the message names just that
     * bound. Null passes. Example: with the start on day 10 and the bound on day 15, an end on day
     * 9 or day 16 fails and day 12 passes.
     */
    private Boolean validateFilterDateTo(Date dat, UIComponent comp) {
        if (dat != null) {
            if (getFilterParams().getDateFrom() != null
                    && (dat.compareTo(getTomorrow()) > 0
                    || dat.compareTo(getFilterParams().getDateFrom()) < 0)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть в диапазоне от " + dateFormat.format(getFilterParams().getDateFrom())
                        + " до " + dateFormat.format(getTomorrow());

                FacesContext.getCurrentInstance().addMessage(
                        comp.getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                errMsg, errMsgDesc));
                return false;
            } else if (getFilterParams().getDateFrom() == null
                    && dat.compareTo(getTomorrow()) > 0) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                String errMsg = "Дата не попадает в допустимый диапазон";
                String errMsgDesc = "Дата должна быть меньше " + dateFormat.format(getTomorrow());

                FacesContext.getCurrentInstance().addMessage(
                        comp.getClientId(),
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                errMsg, errMsgDesc));
                return false;
            }
        }

        return true;
    }

    /**
     * Upper bound for both date checks, derived from the server date through
     * PbUtils.obtainLastMilliSecondOfDay and rebuilt on each call.
     */
    public Date getTomorrow() {
        return new Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }
    //~validations

    public void refreshListListener(ActionEvent actionEvent) {
        // The flag is set before the refresh so that the model's data supplier reaches the
        // service. The contragent list and header are then cleared because they belonged to the
        // earlier statistics rows.
        manualSearch = true;
        this.model.refresh();

        setContragents(new ArrayList<>());
        this.modelContragent.refresh();

        setHeaderContragentText("");
    }

    /**
     * Refreshes the contragent table and redraws the toolbar when one is bound, so its
     * selection-dependent state is rendered again.
     */
    public void doRefresh() {
        this.modelContragent.refresh();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(
                    getToolbar());
        }
    }

    public void onSelect(SelectionEvent selectionEvent) {
        this.model.onSelect(selectionEvent);
    }

    /**
     * Null when no statistics row is selected.
     */
    public AMLContragentStatisticItem getSelectedStatistic() {
        return (AMLContragentStatisticItem) model.getSelectedRowData();
    }

    public PbTableModel<AMLContragentItem> getModelContragent() {
        return modelContragent;
    }

    public List<AMLContragentItem> getDataContragent() {
        return getContragents();
    }

    public void setContragents(List<AMLContragentItem> contragents) {
        this.contragents = contragents;
    }

    /**
     * Substitutes a new empty list for null on each call without storing it.
     */
    public List<AMLContragentItem> getContragents() {
        return contragents == null ? new ArrayList<AMLContragentItem>()
                : contragents;
    }

    public Boolean getIsSelected() {
        return getSelectedItem() != null;
    }

    public AMLContragentItem getSelectedItem() {
        return (AMLContragentItem) modelContragent.getSelectedRowData();
    }

    /**
     * Returns an empty outcome when no contragent is selected; otherwise it stores the document,
     * loads its fields and returns the editOld outcome.
     */
    public String prepareEditOld() {
        if (getSelectedItem() == null) return "";
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return "editOld";
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    /**
     * When nothing has been set, falls back to the selected contragent's document and caches it;
     * stays null when no row is selected.
     */
    public PbDocument getSelectedDoc() {
        if (selectedDoc == null) {
            SearchDocsResultItem item = getSelectedItem();
            if (item != null) {
                selectedDoc = item.getDoc();
            }
        }
        return selectedDoc;
    }

    public String prepareViewOld() {
        if (getSelectedItem() == null) return "";
        setSelectedDoc(getSelectedItem().getDoc());
        ejbDoc.obtainFields(getSelectedDoc());
        return "view";
    }

    /**
     * Opens the contragent edit page in a new tab. The page is read-only when the workflow denies
     * step access for the document's current state, and the history buttons follow the user's
     * privilege. The CreateNew and contragent keys match the page-flow names that
     * AMLContragentEditMB reads to load an existing contragent.
     */
    public void prepareViewOrEditInNewTab(ActionEvent actionEvent) {
        if (getSelectedItem() == null) return;
        PbDocument doc = getSelectedItem().getDoc();
        ejbDoc.obtainFields(doc);
        Map<String, Object> properties = new HashMap<String, Object>();
        // Step access is checked with the current state as both arguments, the same way canEdit
        // does.
        Boolean canEdit = ejbWorkFlow.hasStepAccess(getSelectedItem().getDoc().getState(), getSelectedItem().getDoc().getState());
        properties.put("PbReadOnly", !canEdit);
        properties.put("showHistoryButtons", getIsPrivilegedUser());
        properties.put("CreateNew", false);
        properties.put("contragent", doc);
        properties.put("canGoBack", false);
        JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLCONTRAGENTEDIT.toString(), properties));
    }

    public Boolean getCanEdit() {
        if (getSelectedItem() == null) {
            return false;
        }
        return canEdit(getSelectedItem().getDoc());
    }

    protected boolean canEdit(PbDocument doc) {
        return ejbWorkFlow.hasStepAccess(doc.getState(), doc.getState());
    }

    /**
     * Records the new contragent selection, then redraws the toolbar so its selection-dependent
     * state updates.
     */
    public void onSelectContragent(SelectionEvent selectionEvent) {
        this.modelContragent.onSelect(selectionEvent);
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(
                    getToolbar());
        }
    }

    public Boolean getIsSelectedContragent() {
        return getSelectedItem() != null;
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    public void setCntrPanelVneshn(RichPanelGroupLayout cntrPanelVneshn) {
        this.cntrPanelVneshn = cntrPanelVneshn;
    }

    public RichPanelGroupLayout getCntrPanelVneshn() {
        return cntrPanelVneshn;
    }

    public void setToolbar(RichToolbar toolbar) {
        this.toolbar = toolbar;
    }

    public RichToolbar getToolbar() {
        return toolbar;
    }

    public Boolean getCheckSaveResult() {
        if (checkSaveResults == null) {
            checkSaveResults = ejbAmlConfig.needSaveResults(CHECK_CODE);
        }
        return checkSaveResults;
    }

    public List<SelectItem> getRuleItems() {
        return ruleItems;
    }

    public String getTitle() {
        return "Статистика контроля контрагентов";
    }

    public String getTitleExport() {
        return "Статистика. Контрагенты";
    }

    /**
     * Combines the class name with the selected statistics row's key; with no row selected, the
     * key is the class name followed by a bare "|".
     */
    protected String getSessionStorageKey() {
        return AMLContragentAnaliticMB.class.getName() + "|" + getKeySelectedRow();
    }

    /**
     * Empty string when the model or its selection is missing.
     */
    protected String getKeySelectedRow() {
        if (getModel() != null && getModel().getSelectedRowData() != null) {
            return (String) ((AMLContragentStatisticItem) getModel().getSelectedRowData()).getKey();
        }
        return "";
    }
}
