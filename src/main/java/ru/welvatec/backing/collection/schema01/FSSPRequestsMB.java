/*
 * Backs a page that searches and lists FSSP check requests, which are documents of type
 * "CheckFSSP". The constructor resolves the type and its states and shares one current date
 * through page flow scope. It also builds a default filter limited to the ERROR and PROCESSED
 * states, and a table model that returns no rows until the user runs a search. reSelect enables
 * searching and reloads the table. prepare caches the single selected check in selectedDoc, and
 * onSelectRow clears that cache. Resending is offered only for a check in ERROR state, and the
 * list reloads afterwards.
 */
package ru.welvatec.backing.collection.schema01;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;

import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.collection.schema1.DataCtrl.CollectionBrowse01;
import ru.welvatec.collection.schema1.TemporalEntity.FSSPRequestItem;
import ru.welvatec.entity.PbDocumentType;
import ru.welvatec.entity.State;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.loans.LoanGeneralLogic;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.web.collection.TemporalEntity.DebtSearchParameters01;
import ru.welvatec.web.collection.backing.schema01.ColMBSupport01;

public class FSSPRequestsMB extends PbAbstractWebBeanWithTransport {

    /**
     * Passed to the table model as its session storage key.
     */
    private final static String SESSION_STORAGE_KEY = "FSSPRequestsMB";

    private CollectionGeneralLogic ejbLogic =
        (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private ColMBSupport01 ejbSupport =
        (ColMBSupport01) PbUtils.lookupEjb(ColMBSupport01.class);
    private CollectionBrowse01 ejbBrowse =
        (CollectionBrowse01) PbUtils.lookupEjb(CollectionBrowse01.class);
    private LoanGeneralLogic ejbLoanLogic =
        (LoanGeneralLogic) PbUtils.lookupEjb(LoanGeneralLogic.class);

    /**
     * One date is shared by the whole page flow: the first bean stores the server date, and later
     * beans reuse it.
     */
    private Date currentDate;
    /**
     * Held through a ComponentReference instead of the component itself; setToolbar keeps only the
     * first binding.
     */
    private ComponentReference<RichToolbar> toolbar;
    private PbTableModel<FSSPRequestItem> collectionModel;

    private PbDocumentType checkType;
    private Map<String, State> states = new HashMap<String, State>();
    private DebtSearchParameters01 filterParams;
    /**
     * False until reSelect runs, so the table stays empty and no browse query runs.
     */
    private Boolean manualSearch = false;
    /**
     * Cache filled by prepare and cleared on each row selection.
     */
    private PbDocument selectedDoc = null;

    private static final String PAGE_SIZE_COOKIE_NAME = "FSSPRequestsListPageSize";


    public FSSPRequestsMB() {
        checkType = ejbDocType.find("CheckFSSP");
        if (JSFUtils.getELValue(
            "#{pageFlowScope.currentDate}", Date.class) == null) {
            currentDate = PbSystemData.getServerDate();
            JSFUtils.setELValue("#{pageFlowScope.currentDate}", currentDate);
        } else {
            currentDate =
                (Date) JSFUtils.getELValue(
                    "#{pageFlowScope.currentDate}", Date.class);
        }

        // States keyed by code, so the page can address them as states['ERROR'].
        for (State st : ejbDocType.findAllStates(checkType.getId()))
            states.put(st.getCode(), st);
        // Only the service references, the default state ids and the boolean flags are supplied;
        // every other criterion starts null.
        filterParams =
                new DebtSearchParameters01(
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        false,
                        ejbGloss,
                        null,
                        obtainDefaulFilterStateIds(),
                        null,
                        false,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ejbDocType,
                        null);
        collectionModel = new PbTableModel(
            "#{pageFlowScope.FSSPRequestsMB.collectionData}",
            getCollectionData(),
            "id", true, true, SESSION_STORAGE_KEY);
    }

    /**
     * Default filter lists ERROR first, then PROCESSED; both states must exist for the type,
     * because getId is called on each result.
     */
    protected List<Long> obtainDefaulFilterStateIds() {
        List<Long> ret = new ArrayList<Long>();
        ret.add(ejbDocType.findState(checkType.getId(), "ERROR").getId());
        ret.add(ejbDocType.findState(checkType.getId(), "PROCESSED").getId());
        return ret;
    }

    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }

    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null)
            this.toolbar =
                ComponentReference.newUIComponentReference(toolbar);
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : toolbar.getComponent();
    }

    public PbTableModel<FSSPRequestItem> getCollectionModel() {
        return collectionModel;
    }

    public List<FSSPRequestItem> getCollectionData() {
        // Before the first search an empty list is returned, so opening the page performs no
        // query.
        if (!manualSearch)
            return Collections.emptyList();
        else
            return ejbBrowse.findFSSPRequests(getFilterParams());
    }

    /**
     * The event is not read, which lets resend call this with null.
     */
    public void reSelect(ActionEvent actionEvent) {
        manualSearch = true;
        getCollectionModel().refresh();
        if (toolbar != null)
            AdfFacesContext.getCurrentInstance().addPartialTarget(
                getToolbar());
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public Date getMaxDate() {
        return PbUtils.setMaxTime(getCurrentDate());
    }

    public PbDocumentType getCheckType() {
        return checkType;
    }

    public Map<String, State> getStates() {
        return states;
    }

    public void setFilterParams(DebtSearchParameters01 filterParams) {
        this.filterParams = filterParams;
    }

    public DebtSearchParameters01 getFilterParams() {
        return filterParams;
    }

    /**
     * Returns "" when the filter is inactive. Otherwise it appends each terminal state code to the
     * fixed pair; for example, with only PROCESSED terminal the result is "CREATED, DELETED,
     * PROCESSED".
     */
    public String getExcludedStateCodes() {
        if (!getFilterParams().getActive())
            return "";
        String ret = "CREATED, DELETED";
        for (State state :
            ejbDocType.findAllStates(checkType.getId()))
            if (state.getTerminal())
                ret += ", " + state.getCode();
        return ret;
    }

    public void onSelectRow(SelectionEvent selectionEvent) {
        // The cache is cleared before the selection changes, so the next prepare reads the new
        // row.
        selectedDoc = null;
        getCollectionModel().onSelect(selectionEvent);
    }

    public void showMultimedia(ActionEvent actionEvent) {
        // The multimedia id comes from the clicked component's "mmid" attribute and is opened in a
        // new browser window by a script.
        Long mmId =
            (Long) actionEvent.getComponent().getAttributes().get("mmid");
        String url =
            JSFUtils.obtainUrl() + "pbmultimediaservlet?mmid=" + mmId;
        JSFUtils.executeScript(
            "window.open(\"" + url + "\"," +
            "\"\",\"location=0,status=1,scrollbars=1,menubar=1\");");
    }

    public Boolean getCanResend() {
        // Requires a performed search, exactly one selected check (through prepare) and that check
        // being in ERROR state.
        if (!manualSearch)
            return false;
        List<FSSPRequestItem> lst =
            getCollectionModel().getSelectedRowDataList();
        if (lst.size() > 0) {
            PbDocument check = prepare();
            if (check != null)
                return "ERROR".equals(check.getState().getCode());
        }
        return false;
    }

    private PbDocument prepare() {
        // Only a single selected row is accepted. Zero or several rows add an info message and
        // return null, and this repeats on each call because nothing is cached.
        if (selectedDoc == null) {
            List<FSSPRequestItem> lst =
                getCollectionModel().getSelectedRowDataList();
            if (lst.size() == 1) {
                selectedDoc = lst.get(0).getCheck();
            } else if (lst.size() > 1) {
                FacesMessage msg = new FacesMessage(
                        FacesMessage.SEVERITY_INFO,
                        "Требуется выбрать только один документ",
                        "Требуется выбрать только один документ");
                JSFUtils.addMessage(msg);
            } else {
                FacesMessage msg = new FacesMessage(
                        FacesMessage.SEVERITY_INFO,
                        "Требуется выбрать документ",
                        "Требуется выбрать документ");
                JSFUtils.addMessage(msg);
            }
        }
        return selectedDoc;
    }

    public void resend(ActionEvent actionEvent) {
        try {
            PbDocument check = prepare();
            if (check != null) {
                ejbLogic.resendFSSPRequest(check);
            }
            // The list reloads even when no check was resent; exceptions from the resend or the
            // reload are only logged.
            reSelect(null);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

}
