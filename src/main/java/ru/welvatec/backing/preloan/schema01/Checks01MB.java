/*
 * Backing bean for a list of checks. It feeds the inherited task-list logic with all checks from
 * the schema-01 browse EJB, the sort field "dat", the application type codes and a page-size
 * cookie name, and it maps a selected check to its application. After the inherited edit or view
 * preparation succeeds, it stores the judical-entity result for the edited item. It also gives the
 * page role flags and a comma-joined list of application document codes.
 */
package ru.welvatec.backing.preloan.schema01;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.adf.view.rich.context.AdfFacesContext;

import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.TasksMB;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.preloan.schema1.preloanGeneralLogic;
import ru.welvatec.web.general.TemporalEntity.TaskItem;
import ru.welvatec.web.preloan.PlSchema01EJB;

public class Checks01MB extends TasksMB {

    private Integer pageSize;
    private static final String PAGE_SIZE_COOKIE_NAME = "ChecksPageSize";

    private preloanGeneralLogic ejbLogic = PbUtils.lookupEjb(preloanGeneralLogic.class);

    private PlSchema01EJB ejbBrowse = PbUtils.lookupEjb(PlSchema01EJB.class);

    public Checks01MB() {
    }

    @Override
    public String getCollectionDataExpression() {
        // EL path the page uses to reach getCollectionData on this bean in page-flow scope.
        return "#{pageFlowScope.Checks01MB.collectionData}";
    }

    @Override
    public List<? extends TaskItem> getCollectionData() {

        // The field initializer may have left this null, so the lookup is tried again on each call
        // while it is missing.
        if (ejbBrowse == null) {
            ejbBrowse = PbUtils.lookupEjb(PlSchema01EJB.class);
        }

        return ejbBrowse.findAllChecks();
    }

    @Override
    protected String getSortFieldName() {
        return "dat";
    }

    @Override
    protected Boolean getSortDirection() {
        return false;
    }

    @Override
    protected List<String> getDocumentTypeCode() {
        return ejbLogic.obtainAllApplicationTypeCodes();
    }

    public Boolean getIsTar() {
        return ejbMainSingleton.isUserInRoles("PreLoanTAR");
    }

    public Boolean getIsTarRuk() {
        return ejbMainSingleton.isUserInRoles("PreLoanTARRUK");
    }

    @Override
    protected String obtainPageSizeCookieName() {
        return PAGE_SIZE_COOKIE_NAME;
    }

    @Override
    protected PbDocument obtainRelatedDoc(Long idDocItem) {
        // Loads the check by id with an empty list, then asks the logic EJB for the application
        // behind that check.
        return ejbLogic.obtainApplicationFromCheck(ejbDoc.find(idDocItem, Collections.emptyList()), Collections.emptyList());
    }

    private Boolean isJudicalSelected;

    @Override
    public String prepareEditOld() {
        String ret = super.prepareEditOld();
        // A null result from the parent skips the check, so the flag keeps its earlier value.
        if (ret != null) {
            isJudicalSelected = ejbLogic.isApplicationOfJudicalEntity(editItem);
        }
        return ret;
    }

    @Override
    public String prepareViewOld() {
        String ret = super.prepareViewOld();
        if (ret != null) {
            isJudicalSelected = ejbLogic.isApplicationOfJudicalEntity(editItem);
        }
        return ret;
    }

    public void setIsJudicalSelected(Boolean isJudicalSelected) {
        this.isJudicalSelected = isJudicalSelected;
    }

    public Boolean getIsJudicalSelected() {
        return isJudicalSelected;
    }

    private String listDocTypes;

    public void setListDocTypes(String listDocTypes) {
        this.listDocTypes = listDocTypes;
    }

    public String getListDocTypes() {
        // Built once and cached. Two codes A and B give "A,B,", with a trailing comma.
        if (null == listDocTypes) {
            listDocTypes = "";
            final List<String> list = new ArrayList<String>(Arrays.asList(PreloanConfig.DOC_CODE_APPLICATION,
                    PreloanConfig.DOC_CODE_APPLICATION_JUDICAL));
            for (String type : list) {
                listDocTypes = listDocTypes + type + ",";
            }
        }
        return listDocTypes;
    }

    @Override
    public void doRefresh() {
        // Clears the selection after the refresh, then marks the toolbar for partial re-render so
        // its state matches.
        getCollectionModel().refresh();
        getCollectionModel().clearSelection();
        if (getToolbar() != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
        }
    }
}
