/*
 * Backs the report package list page and its delete dialog. Each active "ReportPackages" record
 * becomes a ReportItem labelled with the name of its call point. These items feed a table model
 * whose selected row drives the edit navigation. Toolbar and popup bindings are held through
 * component references, and refreshes re-render the toolbar as a partial target.
 */
package ru.welvatec.backing;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;

import org.apache.myfaces.trinidad.util.ComponentReference;

import ru.welvatec.JSFUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.entity.Glossary;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.reports.ReportsController;
import ru.welvatec.reports.temporalEntity.ReportItem;
import ru.welvatec.transport.PbTransportUtils;

/**
 * The new-or-old flag set by the prepare methods is read by the edit flow through getNewReport;
 * editItem is the package the delete dialog acts on.
 */
public class ReportSettingsMB extends PbAbstractWebBeanWithTransport {
    private ComponentReference<RichToolbar> toolbar;
    private PbTableModel<ReportItem> collectionModel;
    private ComponentReference<RichPopup> controlPopUp;
    private ReportsController ejbReportsController = 
        (ReportsController) PbTransportUtils.getEjb(ReportsController.class);

    private ReportItem editItem;
    private Boolean newReport = false;

    /**
     * The table model is built from getCollectionData, reached through the EL path of this bean's
     * collectionData, with "id" as the row key.
     */
    public ReportSettingsMB() {
        collectionModel =
            new PbTableModel("#{pageFlowScope.ReportSettingsMB.collectionData}", 
                             getCollectionData(), "id");
    }

    public void setCollectionModel(PbTableModel<ReportItem> collectionModel) {
        this.collectionModel = collectionModel;
    }

    public PbTableModel<ReportItem> getCollectionModel() {
        return collectionModel;
    }

    //Список отчетов собирается из "пакетов", объединяющих запускаемые на исполнение шаблоны.
    public List<ReportItem> getCollectionData() {
        // CallPoint holds the id of another glossary record, whose visible value becomes the
        // item's call point label; a package without one gets "".
        List<Glossary> reportsPackages = ejbGloss.findAllActive("ReportPackages", null);
        List<ReportItem> reportItems = new ArrayList<ReportItem>();
        for (Glossary onePackage : reportsPackages) {
            Long idPlaceOfCall = (Long)onePackage.obtainAddFieldValue("CallPoint");
            reportItems.add(new ReportItem(onePackage, idPlaceOfCall == null ? "" : ejbGloss.find(idPlaceOfCall, null).getVisibleValue()));
        }
        return reportItems;
    }

    /**
     * Only the first bound toolbar is kept; later bindings are ignored.
     */
    public void setToolbar(RichToolbar toolbar) {
        if (this.toolbar == null) {
            this.toolbar = ComponentReference.newUIComponentReference(toolbar);
        }
    }

    public RichToolbar getToolbar() {
        return toolbar == null ? null : this.toolbar.getComponent();
    }

    /**
     * As with the toolbar, only the first popup binding is stored.
     */
    public void setControlPopUp(RichPopup controlPopUp) {
        if (this.controlPopUp == null) {
            this.controlPopUp = ComponentReference.newUIComponentReference(controlPopUp);
        }
    }

    public RichPopup getControlPopUp() {
        return controlPopUp == null ? null : this.controlPopUp.getComponent();
    }


    public void setEditItem(ReportItem editItem) {
        this.editItem = editItem;
    }

    public ReportItem getEditItem() {
        return editItem;
    }

    /**
     * Reloads the table model and re-renders the toolbar so its actions match the refreshed data.
     */
    public void doRefresh() {
        collectionModel.refresh();
        AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
    }

    /**
     * Without a selected row it returns "" rather than "edit", so the edit flow is not entered.
     */
    public String prepareEditOld() {
        if (getCollectionModel().getSelectedRowData() == null) {
            return "";
        }
        setNewReport(false);
        return "edit";
    }

    public Glossary getEditPackageRecord() {
        return getCollectionModel().getSelectedRowData() == null ? null :
            ((ReportItem)getCollectionModel().getSelectedRowData()).getReportRecord();
    }

    public String prepareEditNew() {
        setNewReport(true);
        return "edit";
    }

    /**
     * A null flag reads as false.
     */
    public Boolean getNewReport() {
        return Boolean.TRUE.equals(newReport);
    }

    public void setNewReport(Boolean newReport) {
        this.newReport = newReport;
    }


    //Обработчик диалогового окна подтверждения удаления пакета.
    public void actionListener(DialogEvent dialogEvent) {
        // Only the OK outcome deletes; other outcomes leave the package untouched.
        if (dialogEvent.getOutcome() == DialogEvent.Outcome.ok) {
            try {
                // Deletes by editItem's id, so editItem must already hold the package chosen for
                // deletion.
                ejbReportsController.deletePackageReport(editItem.getId());
                //Выведем сообщение об успешном удалении
                FacesMessage msg =
                    new FacesMessage(FacesMessage.SEVERITY_INFO,
                                     "Удаление записи и связанных с ней записей справочников",
                                     "Удаление прошло успешно.");
                // After a successful delete, the list is reloaded and the toolbar re-rendered so
                // the removed package disappears.
                JSFUtils.addMessage(null, msg);
                //Обновим список отчетов
                collectionModel.refresh();
                //Обновим панель инструментов
                AdfFacesContext.getCurrentInstance().addPartialTarget(getToolbar());
            } catch (Exception ex) {
                // On failure the error is logged with the package name and the dialog is closed.
                String errInfo = "Ошибка при удалении";
                JSFUtils.logError(errInfo, (errInfo + " " + editItem.getName()), ex);
                getControlPopUp().cancel();
            }
        }
    }

}
