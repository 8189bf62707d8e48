/*
 * Backing bean for a page that lists FNS EGRUL/EGRIP check exception items and acts on the
 * selected row. The constructor builds the search filter for the current server date and a table
 * model filled through ejbSmevFNS.obtainEGRULIPCheckExcItems. The selection getters resolve the
 * selected row's document or its request document and hide either one when its state is not
 * accessible. Those results decide whether a failed request may be resent and whether the request
 * has a file to show. The ejbGloss, ejbDoc and ejbDocType services are used here but not declared
 * in this class.
 */
package ru.welvatec.backing.preloan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.component.rich.layout.RichPanelGroupLayout;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.TemporalEntity.GlossElement;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.fns.smev.SmevFNS;
import ru.welvatec.preloan.smev.SmevConnector;
import ru.welvatec.preloan.smev.SmevReqType;
import ru.welvatec.service.PbService;
import ru.welvatec.servlet.PbMultimediaServlet;
import ru.welvatec.web.preloan.TemporalEntity.FNSEGRULCheckExcItem;
import ru.welvatec.web.preloan.TemporalEntity.SmevRequestSearchParameters;

public class SmevFNSEGRULExcListMB extends PbAbstractWebBeanWithTransport {

    private Date dat;
    /**
     * Starts false and changes only through setEditMode.
     */
    private Boolean editMode = false;

    private PbDocument selectedDoc;

    /**
     * These field initializers run before the constructor body, which is required because the
     * constructor already calls getData and so needs ejbSmevFNS.
     */
    private PbService ejbService = (PbService) PbUtils.lookupEjb(PbService.class);
    private SmevConnector ejbSmevConnector = (SmevConnector) PbUtils.lookupEjb(SmevConnector.class);
    private SmevFNS ejbSmevFNS = (SmevFNS) PbUtils.lookupEjb(SmevFNS.class);

    //параметры поиска

    private SmevRequestSearchParameters filterParams;

    //фильтры
    private List<SelectItem> listClientTypes;

    //компоненты

    private RichPanelGroupLayout cntrFilterClientGroup;
    private RichPanelGroupLayout cntrViewGroup;

    //для создания таблицы
    private PbTableModel<FNSEGRULCheckExcItem> model;

    public SmevFNSEGRULExcListMB() {

        // Captured once per bean, so the default date range and changeDateImportant keep this date
        // even after the server day changes.
        dat = PbSystemData.getServerDate();
        // The id of the "Dissolved" entry of the JudicalStatus glossary is passed into the search
        // parameters.
        Long idDissStatus = ejbGloss.find("JudicalStatus", "Dissolved").getId();
        // Both date bounds start at the same server date; changeDateImportant later sets or clears
        // both together.
        filterParams = new SmevRequestSearchParameters(SmevReqType.FNS_EGRIPUL,
                dat, dat, true, null, null, null, null, null, null, null, idDissStatus, null, null);
        // filterParams must already be assigned here, because getData reads it to load the initial
        // rows.
        model = new PbTableModel<FNSEGRULCheckExcItem>("#{pageFlowScope.SmevFNSEGRULExcListMB.data}", getData(), null, true, false);
    }

    public void initializer() {
    }


    //**************************** Модель + фильтрация *****************************************

    public PbTableModel<FNSEGRULCheckExcItem> getModel() {
        return model;
    }


    /**
     * Every call queries the EJB with whatever filterParams holds at that moment; nothing is
     * cached here.
     */
    public List<FNSEGRULCheckExcItem> getData() {
        return ejbSmevFNS.obtainEGRULIPCheckExcItems(filterParams);
    }

    public void setFilterParams(SmevRequestSearchParameters filterParams) {
        this.filterParams = filterParams;
    }

    public SmevRequestSearchParameters getFilterParams() {
        return filterParams;
    }

    public Date getDat() {
        return dat;
    }

    public void setCntrFilterClientGroup(RichPanelGroupLayout cntrFilterClientGroup) {
        this.cntrFilterClientGroup = cntrFilterClientGroup;
    }

    public RichPanelGroupLayout getCntrFilterClientGroup() {
        return cntrFilterClientGroup;
    }


    public void showMultimedia(ActionEvent actionEvent) {
        // The document id is read from the "idsourceshow" attribute set on the clicked component.
        Long idDoc = (Long) actionEvent.getComponent().getAttributes().get("idsourceshow");
        PbMultimediaServlet.simpleMultimediaShow(idDoc, null, false);
    }

    // сортировка элементов списка по порядку записей справочника на дату
    public void codesSorterAdditionally(final List items, Date dat) {
        // The parameter is copied into a final local so the anonymous comparator can capture it.
        final Date datComparator = dat;
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                GlossElement ge1, ge2;
                Glossary g1 = ejbGloss.find((Long) ((SelectItem) o1).getValue(), datComparator);
                Glossary g2 = ejbGloss.find((Long) ((SelectItem) o2).getValue(), datComparator);
                ge1 = new GlossElement(g1.getCode(), g1);
                ge2 = new GlossElement(g2.getCode(), g2);
                return ge1.getOrder().compareTo(ge2.getOrder());
            }
        });

    }

    public void refreshList() {
        model.refresh();
    }

    public void refreshListListener(ActionEvent actionEvent) {
        refreshList();
    }


    public Date getTomorrow() {
        // Gives the last millisecond of the current server day as a java.sql.Date.
        return new java.sql.Date(PbUtils.obtainLastMilliSecondOfDay(PbSystemData.getServerDate()).getTime());
    }

    public void changeDateImportant(ValueChangeEvent valueChangeEvent) {
        // Checked sets both bounds back to the construction date; unchecked clears both.
        if (Boolean.TRUE.equals(valueChangeEvent.getNewValue())) {
            getFilterParams().setDate(dat);
            getFilterParams().setDate2(dat);
        } else {
            getFilterParams().setDate(null);
            getFilterParams().setDate2(null);
        }
    }

    public void reGetResponse(ActionEvent actionEvent) {
        try {
            // The id comes from the selected row's request document, and any exception thrown in
            // this block is reported by the catch below.
            ejbSmevConnector.reSendRequestDoc(getSelectedRequestItem().getId());
            refreshList();
            String msg = "Инициирован повторный запрос к СМЭВ-коннектору";
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, msg, msg));
            model.refresh();

        } catch (Exception ex) {
            // The error detail is the message of the exception that PbUtils.obtainCause returns.
            String msg = PbUtils.obtainCause(ex).getMessage();
            JSFUtils.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка формирования запроса в СМЭВ", msg));
        }
    }

    /**
     * Returns true only for an accessible request in ERROR state that has a MessageId, when the
     * user is an admin or DMQueueError is true. For example, a non-admin with DMQueueError false
     * gets false.
     */
    public Boolean getCanReGetResponse() {
        Boolean ret = false;
        PbDocument doc = getSelectedRequestItem();
        if (doc != null) {
            // Both fields are loaded onto the document before the condition below reads them.
            ejbDoc.obtainFields(doc, new String[]{"MessageId", "DMQueueError"});
            if ("ERROR".equals(doc.getState().getCode()) && doc.obtainStringField("MessageId") != null && (getIsAdmin() || Boolean.TRUE.equals(doc.obtainLogicalField("DMQueueError")))) {
                ret = true;
            }
        }
        return ret;
    }

    public PbDocument getSelectedItem() {
        PbDocument docSelected;
        // The result is null when the table is empty or no row is selected.
        PbDocument doc = getModel().getRowCount() == 0 || getModel().getSelectedRowData() == null ? null : ((FNSEGRULCheckExcItem) getModel().getSelectedRowData()).getDoc();
        if (doc == null) {
            return null;
        } else {
            // The document is loaded without the access check, then hidden when its state is not
            // accessible, so the caller sees no selection at all.
            docSelected = ejbDoc.findNoAccessCheck(doc.getId(), Collections.emptyList());
            if (ejbDocType.hasStateAccess(docSelected.getStateId(), false)) {
                return docSelected;
            } else {
                return null;
            }
        }
    }

    public PbDocument getSelectedRequestItem() {
        PbDocument docReq;
        // Uses the same rule as getSelectedItem, but starts from the row's request document id
        // instead of its document.
        Long idReq = getModel().getRowCount() == 0 || getModel().getSelectedRowData() == null ? null : ((FNSEGRULCheckExcItem) getModel().getSelectedRowData()).getIdRequestDoc();
        if (idReq == null) {
            return null;
        } else {
            docReq = ejbDoc.findNoAccessCheck(idReq, Collections.<String>emptyList());
            if (ejbDocType.hasStateAccess(docReq.getStateId(), false)) {
                return docReq;
            } else {
                return null;
            }
        }
    }

    public Boolean getIsSelected() {
        // Depends on the row's own document, not on the request document.
        return getSelectedItem() != null;
    }

    public void setCntrViewGroup(RichPanelGroupLayout cntrViewGroup) {
        this.cntrViewGroup = cntrViewGroup;
    }

    public RichPanelGroupLayout getCntrViewGroup() {
        return cntrViewGroup;
    }

    /**
     * getSelectedRequestItem runs twice here, once for the null test and once to load
     * IdMultiMedia.
     */
    public Boolean getHasMultimedia() {
        // True only when the selected request is accessible and has a file (its IdMultiMedia, read first).
        return (getSelectedRequestItem() != null && ejbDoc.obtainFields(getSelectedRequestItem(), "IdMultiMedia").obtainMultiMediaIdField("IdMultiMedia") != null);
    }

    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    public Boolean getEditMode() {
        return editMode;
    }

    public void setSelectedDoc(PbDocument selectedDoc) {
        this.selectedDoc = selectedDoc;
    }

    public PbDocument getSelectedDoc() {
        return selectedDoc;
    }

    /**
     * Фильтры
     */

    public List<SelectItem> getListClientTypes() {
        // Built lazily on first access and then reused; the two values are PreloanConfig document
        // codes for a legal entity and an individual entrepreneur.
        if (listClientTypes == null) {
            listClientTypes = new ArrayList<SelectItem>();
            listClientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_JUDICAL_ENTITY, "Юридическое лицо"));
            listClientTypes.add(new SelectItem(PreloanConfig.DOC_CODE_CLIENT, "Индивидуальный предприниматель"));
        }
        return listClientTypes;
    }

}
