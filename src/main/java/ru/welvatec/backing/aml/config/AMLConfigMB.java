/*
 * Backing bean for a page that manages an archive of versioned AML check settings and a transfer
 * of client data. It loads all versions through AmlConfigService into a PbTableModel. The table's
 * selected row is the target of every version action: export, copy, remove, make actual, and the
 * approval steps. Each getCan* flag combines a selection check, a service rule and the Auditor
 * role. Importing a version takes two requests: the upload handler keeps the file bytes and the
 * version info parsed from them, then the dialog handler imports them or asks to confirm a
 * reimport. The bean also holds the per-tab models that the page binds, resetting them when a tab
 * is disclosed.
 */
package ru.welvatec.backing.aml.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.sql.rowset.serial.SerialException;
import javax.xml.bind.JAXBException;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.layout.RichToolbar;
import oracle.adf.view.rich.component.rich.nav.RichButton;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.event.DialogEvent;
import oracle.adf.view.rich.util.ResetUtils;

import org.apache.commons.io.IOUtils;
import org.apache.myfaces.trinidad.event.DisclosureEvent;
import org.apache.myfaces.trinidad.model.UploadedFile;
import org.apache.myfaces.trinidad.render.ExtendedRenderKitService;
import org.apache.myfaces.trinidad.util.ComponentReference;
import org.apache.myfaces.trinidad.util.Service;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbModule;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.config.AmlConfigVersionInfo;
import ru.welvatec.aml.config.AmlConfigWebContext;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.backing.aml.AMLAllowedUINAccountModel;
import ru.welvatec.backing.aml.AMLCitizenModel;
import ru.welvatec.backing.aml.AMLControlledAccountGroupModel;
import ru.welvatec.backing.aml.AMLControlledCompanyGroupModel;
import ru.welvatec.backing.aml.AMLControlledRegionModel;
import ru.welvatec.backing.aml.AMLSettingsModel;
import ru.welvatec.backing.cbr.LowLiquidSecuritiesModel;
import ru.welvatec.backing.clients.RequiredLicensingActivityModel;
import ru.welvatec.backing.clients.UpdateClientServiceModel;
import ru.welvatec.backing.control.graphGroup.PbControlGraphGroupModel;
import ru.welvatec.backing.control.report.PbControlReportModel;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.deutsche.aml.clients.DeutscheClientTransferLogic;
import ru.welvatec.log.security.SecurityLogController;
import ru.welvatec.pbTable.PbTableModel;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.system01.PbMainSingleton;

/**
 *         Managed bean основной страницы работы с архивом версий настроек
 */
public class AMLConfigMB extends PbAbstractWebBeanWithTransport {

    /**
     * Entry point for every version read, rule check and state change on this page; like the four
     * lookups below it, it is looked up once in the constructor.
     */
    private AmlConfigService ejbConfig;

    private SecurityLogController ejbSecurityLog;

    private DeutscheCommonLogic ejbDeutscheCommonLogic;

    private PbMainSingleton ejbMainSingleton;

    private DeutscheClientTransferLogic ejbDeutscheClientTransfer;


    /**
     * Built from an EL expression naming obtainAllVersions plus the initial list, and refreshed
     * after each change to the versions.
     */
    private PbTableModel<AmlConfigVersion> versionsModel;


    /**
     * The tab models from here to requiredLicensingActivityModel arrive only through their
     * setters, so each stays null until the page binds it.
     */
    private PbControlGraphGroupModel graphModel;

    private PbControlReportModel reportModel;

    private AMLControlledCompanyGroupModel amlCompanyGroupModel;

    private AMLAllowedUINAccountModel amlAllowedUinAccountModel;

    private AMLCitizenModel amlCitizenModel;

    private AMLControlledRegionModel amlRegionModel;

    private AMLSettingsModel amlSettingsModel;

    private UpdateClientServiceModel updateClientServiceModel;

    private LowLiquidSecuritiesModel lowLiquidSecuritiesModel;

    private AMLControlledAccountGroupModel amlAccountGroupModel;

    private RequiredLicensingActivityModel requiredLicensingActivityModel;

    /**
     * Bound by the page; when set, it is re-rendered by refreshVersionsTable, because the getCan*
     * flags depend on the selected version and its state.
     */
    private RichToolbar versionsTableToolbar;


    /**
     * The lookups must run before versionsModel is built, because obtainAllVersions already reads
     * ejbConfig during construction.
     */
    public AMLConfigMB() {
        ejbConfig = PbUtils.lookupEjb(AmlConfigService.class);
        ejbSecurityLog = PbUtils.lookupEjb(SecurityLogController.class);
        ejbDeutscheCommonLogic = PbUtils.lookupEjb(DeutscheCommonLogic.class);
        ejbMainSingleton = PbUtils.lookupEjb(PbMainSingleton.class);
        ejbDeutscheClientTransfer = PbUtils.lookupEjb(DeutscheClientTransferLogic.class);

        versionsModel = new PbTableModel<AmlConfigVersion>("#{pageFlowScope.AMLConfigMB.obtainAllVersions()}", obtainAllVersions());

        // Publishes the actual configuration to the shared AmlConfigWebContext, or null when the
        // service has none.
        AmlConfigWebContext.getInstance().setCurrentConfigVersion(ejbConfig.obtainActualConfigOrNull());
    }

    //==================================== Работа с версиями конфигураций =========================================

    public PbTableModel<AmlConfigVersion> getVersionsModel() {
        return versionsModel;
    }


    /**
     * Used twice: once for the initial rows in the constructor, and again through the EL
     * expression given to versionsModel.
     */
    public List<AmlConfigVersion> obtainAllVersions() {
        return ejbConfig.findAllVersions();
    }

    /**
     * Reloads the table rows; the toolbar is only added as a partial target when the page has
     * bound it.
     */
    public void refreshVersionsTable() {
        versionsModel.refresh();

        if (versionsTableToolbar != null) {
            AdfFacesContext.getCurrentInstance().addPartialTarget(versionsTableToolbar);
        }
    }

    /**
     * Returns null when no row is selected, which is why every getCan* flag tests the selection
     * before asking the service anything.
     */
    public AmlConfigVersion getSelectedVersion() {
        return (AmlConfigVersion) versionsModel.getSelectedRowData();
    }

    //================================== Просмотр вкладки или версии во всплывашке =========================================

    // при раскрытии вкладки сбрасываем модели всех вкладок и состояние компонента

    public void onTabDisclosure(DisclosureEvent disclosureEvent) {
        // Every bound tab model is reset whichever tab fires the event, so no tab keeps state from
        // an earlier view; models not yet bound are null and are skipped.
        if (graphModel != null) {
            graphModel.reset();
        }

        if (reportModel != null) {
            reportModel.reset();
        }

        if (amlCompanyGroupModel != null) {
            amlCompanyGroupModel.reset();
        }

        if (amlAllowedUinAccountModel != null) {
            amlAllowedUinAccountModel.reset();
        }

        if (amlCitizenModel != null) {
            amlCitizenModel.reset();
        }

        if (amlRegionModel != null) {
            amlRegionModel.reset();
        }

        if (amlSettingsModel != null) {
            amlSettingsModel.reset();
        }

        if (updateClientServiceModel != null) {
            updateClientServiceModel.reset();
        }

        if (lowLiquidSecuritiesModel != null) {
            lowLiquidSecuritiesModel.reset();
        }

        if (amlAccountGroupModel != null) {
            amlAccountGroupModel.reset();
        }

        if (requiredLicensingActivityModel != null) {
            requiredLicensingActivityModel.reset();
        }

        // ADF resets the input components under the disclosed tab, so they show model values again
        // instead of values submitted earlier.
        ResetUtils.reset((UIComponent) disclosureEvent.getSource());
    }

    //====================================== Импорт версии настроек ==============================

    // всплывайка для импорта версии настроек

    private RichPopup importPopup;
    // если версия с таким номером уже импортирована
    private RichPopup reimportConfirmPopup;

    // загруженный файл с версией
    private UploadedFile uploadedFile;
    // содержимое загруженного файла
    private byte[] uploadedFileContent;
    // версия распознанная в файле с версией
    private AmlConfigVersionInfo uploadedVersionInfo = new AmlConfigVersionInfo();

    /**
     * Clears any earlier upload before showing the popup, so neither stale bytes nor stale version
     * info can be imported.
     */
    public void showImportPopup(ActionEvent event) {
        resetImportFields();
        importPopup.show(new RichPopup.PopupHints());
    }

    /**
     * uploadedVersionInfo gets a fresh empty object rather than null, so the popup always has an
     * object to bind to before the next upload.
     */
    private void resetImportFields() {
        uploadedFile = null;
        uploadedFileContent = null;
        uploadedVersionInfo = new AmlConfigVersionInfo();
    }

    /**
     * Acts only on the OK outcome. When the parsed version number already exists, it leaves the
     * uploaded bytes in place and opens the confirmation popup, which is handled by
     * reimportVersion. Otherwise it imports the bytes at once and reloads the table. On any
     * exception it clears the upload, logs the error and closes the import popup. Example: an
     * uploaded file whose number matches an archived version leads to the confirmation popup, and
     * no import happens in this request.
     */
    public void importVersion(DialogEvent event) {
        try {
            if (DialogEvent.Outcome.ok == event.getOutcome()) {
                // Uses the version number parsed during onUploadVersion, not anything read from
                // the dialog.
                if (ejbConfig.isVersionExists(uploadedVersionInfo.getVersionNumber())) {
                    reimportConfirmPopup.show(new RichPopup.PopupHints());
                } else {
                    ejbConfig.importVersion(uploadedFileContent, uploadedVersionInfo);
                    refreshVersionsTable();
                }
            }
        } catch (Exception e) {
            resetImportFields();
            JSFUtils.logError(e);
            importPopup.cancel();
        }
    }

    /**
     * Second step of an import whose number already exists: it passes the same bytes and info kept
     * since the upload to the same service call. How the existing version is treated is left to
     * the service.
     */
    public void reimportVersion(DialogEvent event) {
        try {
            if (DialogEvent.Outcome.ok == event.getOutcome()) {
                ejbConfig.importVersion(uploadedFileContent, uploadedVersionInfo);
                refreshVersionsTable();
            }
        } catch (Exception e) {
            resetImportFields();
            JSFUtils.logError(e);
            reimportConfirmPopup.cancel();
        }
    }

    /**
     * Reads the whole upload into memory, with try-with-resources closing the stream, then has the
     * service parse version info from those exact bytes. Later calls to importVersion send the
     * same bytes that were parsed here. An IOException from reading is thrown to the caller.
     */
    public void onUploadVersion(ValueChangeEvent event) throws IOException {
        UploadedFile uploadedFile = (UploadedFile) event.getNewValue();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = uploadedFile.getInputStream()) {
            IOUtils.copy(in, out);
        }
        uploadedFileContent = out.toByteArray();
        uploadedVersionInfo = ejbConfig.obtainVersionInfo(uploadedFileContent);
    }

    /**
     * Import is open to everyone except users in the Auditor role; no selection is needed.
     */
    public Boolean getCanImport() {
        return !getIsAuditor();
    }

    //======================================= Экспорт версии настроек =============================

    public void exportVersion(FacesContext facesContext, OutputStream out) throws IOException, SerialException {
        // Both fetch calls run before config and multimedia are read from the selected entity. The
        // export is written to the security log before the binary content is copied to the
        // response stream, so it is logged even if the copy then fails.
        AmlConfigVersion selectedItem = getSelectedVersion();
        ejbConfig.fetchMultiMedia(selectedItem);
        ejbConfig.fetchConfig(selectedItem);
        ejbSecurityLog.logExportAmlConfig(selectedItem.getConfig().getVersionInfo());
        IOUtils.copy(selectedItem.getMultiMedia().getData().getBinaryStream(), out);
    }

    /**
     * Fetches the multimedia on its own, so it does not depend on exportVersion having run first;
     * each evaluation calls the service again.
     */
    public String getExportFileName() {
        AmlConfigVersion selectedItem = getSelectedVersion();
        ejbConfig.fetchMultiMedia(selectedItem);
        return selectedItem.getMultiMedia().getFileName();
    }
    
    public String getExportMimeType() {
        AmlConfigVersion selectedItem = getSelectedVersion();
        ejbConfig.fetchMultiMedia(selectedItem);
        return selectedItem.getMultiMedia().getContentType();
    }

    /**
     * Unlike edit or remove, export asks the service for no rule: a selection and a non-Auditor
     * user are enough.
     */
    public Boolean getCanExport() {
        return (getSelectedVersion() != null) && !getIsAuditor();
    }

    //============================================ Копирование выбранной версии =====================================

    public Boolean getCanEditVersion() {
        // Same pattern as the other flags: false with no selection; otherwise the service rule is
        // checked, and only when it allows does the role check run.
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canEditVersion(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * Viewing needs only a selection and is the one version flag that Auditor users also get.
     */
    public Boolean getCanViewVersion() {
        return getSelectedVersion() != null;
    }

    public Boolean getCanCopyVersion() {
        return (getSelectedVersion() != null) && !getIsAuditor();
    }

    /**
     * Holds the copy made by copyVersion, which the edit flow reads through getVersionCopy.
     */
    private AmlConfigVersion versionCopy;

    /**
     * The copy is built before navigating, so it is already in place when the "editVersionCopy"
     * outcome is handled.
     */
    public void copyVersion(ActionEvent event) {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        versionCopy = ejbConfig.buildVersionCopy(selectedVersion);
        JSFUtils.handleNavigation("editVersionCopy");
    }

    //======================================== Удаление версии настроек =======================================

    private RichPopup removePopup;

    /**
     * False with no selection; otherwise both the service's removal rule and the non-Auditor role
     * must hold.
     */
    public Boolean getCanRemoveVersion() {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canRemoveVersion(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * Removes the selected row only on OK. On failure it logs the error and closes the popup;
     * there are no upload fields to clear here.
     */
    public void removeVersion(DialogEvent event) {
        try {
            if (DialogEvent.Outcome.ok == event.getOutcome()) {
                ejbConfig.removeVersion(getSelectedVersion());
                refreshVersionsTable();
            }
        } catch (Exception e) {
            JSFUtils.logError(e);
            removePopup.cancel();
        }
    }

    //======================================== Сделать выбранную версию актуальной =============================

    public Boolean getCanMakeVersionActual() {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canMakeVersionActual(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * After the service switch, the shared web context is given the new actual configuration.
     * Unlike the constructor, this uses obtainActualConfig rather than obtainActualConfigOrNull.
     * The table is reloaded last, so the rows and flags reflect the change.
     */
    public void makeVersionActual(ActionEvent event) {
        AmlConfigVersion selectedVersion = getSelectedVersion();

        ejbConfig.makeVersionActual(selectedVersion);

        AmlConfigWebContext.getInstance().setCurrentConfigVersion(ejbConfig.obtainActualConfig());

        refreshVersionsTable();
    }

    //========== Изменение согласования выбранной версии (отправить на согласование, согласовать, вернуть в разработку)

    public Boolean getCanSendVersionForApproval() {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canSendForApproval(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * Loads the version's config before changing its approval state. There is no dialog and no
     * catch here, so an exception reaches the framework.
     */
    public void sendVersionForApproval(ActionEvent event) {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        ejbConfig.fetchConfig(selectedVersion);
        ejbConfig.sendVersionForApproval(selectedVersion);
        refreshVersionsTable();
    }


    /**
     * False with no selection; otherwise the service's approval rule and the non-Auditor role
     * decide.
     */
    public Boolean getCanApproveVersion() {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canApproveVersion(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * Same fetch-then-transition-then-refresh order as sendVersionForApproval, with the approval
     * step in the middle.
     */
    public void approveVersion(ActionEvent event) {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        ejbConfig.fetchConfig(selectedVersion);
        ejbConfig.approveVersion(selectedVersion);
        refreshVersionsTable();
    }

    /**
     * False with no selection; otherwise the service's rule for returning a version to development
     * and the non-Auditor role decide.
     */
    public Boolean getCanReturnVersion() {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        if (selectedVersion != null) {
            return ejbConfig.canReturnVersion(selectedVersion) && !getIsAuditor();
        } else {
            return false;
        }
    }

    /**
     * Same fetch-then-transition-then-refresh order, here sending the version back to development.
     */
    public void returnVersion(ActionEvent event) {
        AmlConfigVersion selectedVersion = getSelectedVersion();
        ejbConfig.fetchConfig(selectedVersion);
        ejbConfig.returnVersion(selectedVersion);
        refreshVersionsTable();
    }


    //============================================== Работа с настройками версии ====================================

    // методы возвращают имена кук в которых хранится размер страницы таблицы в соответствующей вкладке

    public String getAmlCompanyGroupCookieName() {
        // Renaming any of these cookie names makes the page ignore the page sizes users have
        // already saved under the old name.
        return "AMLCompanyGroupListPageSize";
    }

    public String getAmlAllowedUinCookieName() {
        return "AMLAllowedUinListPageSize";
    }

    public String getAmlCitizenCookieName() {
        return "AMLCitizenListPageSize";
    }

    public String getAmlRegionCookieName() {
        return "AMLRegionListPageSize";
    }

    public String getAmlSettingsCookieName() {
        return "AMLSettingsListPageSize";
    }


    public String getGraphCookieName() {
        return "AMLGraphListPageSize";
    }

    public String getReportCookieName() {
        return "AMLReportListPageSize";
    }

    public String getLowLiquidSecuritiesCookieName() {
        return "LowLiquidSecuritiesListPageSize";
    }

    public String getAmlAccountGroupCookieName() {
        return "AMLAccountGroupListPageSize";
    }

    public String getRequiredLicensingActivityCookieName() {
        return "RequiredLicensingActivityListPageSize";
    }

    // ссылки на модели вкладок

    public RichPopup getImportPopup() {
        return importPopup;
    }

    /**
     * The import, reimport and remove popups are used directly by the handlers, so the page must
     * bind them before those handlers run.
     */
    public void setImportPopup(RichPopup importPopup) {
        this.importPopup = importPopup;
    }

    public PbControlGraphGroupModel getGraphModel() {
        return graphModel;
    }

    /**
     * The tab-model setters are the only way these models arrive, and onTabDisclosure resets only
     * the ones set this way.
     */
    public void setGraphModel(PbControlGraphGroupModel graphModel) {
        this.graphModel = graphModel;
    }

    public void setReportModel(PbControlReportModel reportModel) {
        this.reportModel = reportModel;
    }

    public PbControlReportModel getReportModel() {
        return reportModel;
    }

    public AMLControlledCompanyGroupModel getAmlCompanyGroupModel() {
        return amlCompanyGroupModel;
    }

    public void setAmlCompanyGroupModel(AMLControlledCompanyGroupModel amlCompanyGroupModel) {
        this.amlCompanyGroupModel = amlCompanyGroupModel;
    }

    public AMLAllowedUINAccountModel getAmlAllowedUinAccountModel() {
        return amlAllowedUinAccountModel;
    }

    public void setAmlAllowedUinAccountModel(AMLAllowedUINAccountModel amlAllowedUinAccountModel) {
        this.amlAllowedUinAccountModel = amlAllowedUinAccountModel;
    }

    public AMLCitizenModel getAmlCitizenModel() {
        return amlCitizenModel;
    }

    public void setAmlCitizenModel(AMLCitizenModel amlCitizenModel) {
        this.amlCitizenModel = amlCitizenModel;
    }

    public AMLControlledRegionModel getAmlRegionModel() {
        return amlRegionModel;
    }

    public void setAmlRegionModel(AMLControlledRegionModel amlRegionModel) {
        this.amlRegionModel = amlRegionModel;
    }

    public AMLSettingsModel getAmlSettingsModel() {
        return amlSettingsModel;
    }

    public void setAmlSettingsModel(AMLSettingsModel amlSettingsModel) {
        this.amlSettingsModel = amlSettingsModel;
    }

    public UpdateClientServiceModel getUpdateClientServiceModel() {
        return updateClientServiceModel;
    }

    public void setUpdateClientServiceModel(UpdateClientServiceModel updateClientServiceModel) {
        this.updateClientServiceModel = updateClientServiceModel;
    }

    //============================================== Standard getter's & setter's =======================================

    public UploadedFile getUploadedFile() {
        return uploadedFile;
    }

    /**
     * Bound by the page. onUploadVersion reads the file from its event's new value and assigns a
     * local variable, not this field.
     */
    public void setUploadedFile(UploadedFile uploadedFile) {
        this.uploadedFile = uploadedFile;
    }

    public AmlConfigVersion getVersionCopy() {
        return versionCopy;
    }

    public AmlConfigVersionInfo getUploadedVersionInfo() {
        return uploadedVersionInfo;
    }

    public RichToolbar getVersionsTableToolbar() {
        return versionsTableToolbar;
    }

    public void setVersionsTableToolbar(RichToolbar versionsTableToolbar) {
        this.versionsTableToolbar = versionsTableToolbar;
    }

    public RichPopup getRemovePopup() {
        return removePopup;
    }

    public void setRemovePopup(RichPopup removePopup) {
        this.removePopup = removePopup;
    }

    public RichPopup getReimportConfirmPopup() {
        return reimportConfirmPopup;
    }

    public void setReimportConfirmPopup(RichPopup reimportConfirmPopup) {
        this.reimportConfirmPopup = reimportConfirmPopup;
    }

    /**
     * Checked on every call through the singleton. Every getCan* flag except getCanViewVersion
     * denies actions to this role.
     */
    public Boolean getIsAuditor(){
        return ejbMainSingleton.isUserInRoles("Auditor");
    }


    public Boolean getIsSchemeFour() {
        // When the configured schema code equals SCHEMA04_CODE, the graph, report and
        // company-group tabs below are hidden.
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
    }

    public Boolean getAmlGraphRendered() {
        return !getIsSchemeFour();
    }

    public Boolean getAmlReportRendered() {
        return !getIsSchemeFour();
    }

    public Boolean getAmlCompanyGroupRendered() {
        return !getIsSchemeFour();
    }

    public Boolean getAmlCitizenRendered() {
        // The citizen tab and the allowed-UIN tab share this one module check.
        return ejbMainSingleton.checkModule(PbModule.AMLBANKCORRESPONDENT);
    }

    public Boolean getAmlRegionRendered() {
        // Hidden when either condition holds. Example: the scheme check returns false but the
        // gloss entry exists, so this gives !false && !true, which is false.
        return !getIsDeutscheScheme() && !getIsKuzbank();
    }

    private Boolean getIsKuzbank() {
        // True when the inherited ejbGlossList finds an entry for this fixed key; it is private
        // and only feeds getAmlRegionRendered.
        return ejbGlossList.findOrNull("KuzbankSettings") != null;
    }

    public Boolean getAllowedUinRendered() {
        return ejbMainSingleton.checkModule(PbModule.AMLBANKCORRESPONDENT);
    }

    public String getHeader() {
        return "Настройки проверок";
    }

    public Boolean getIsDeutscheScheme() {
        // Delegates the scheme test to the injected logic bean; both the region flag and the
        // low-liquid securities flag depend on it.
        return ejbDeutscheCommonLogic.isDeutscheScheme();
    }

    //============================================= Экспорт всех клиентов ===========================================

    public void exportClients(FacesContext facesContext, OutputStream outputStream) throws JAXBException {
        // Streams client data directly into the response; a JAXBException from the transfer bean
        // is thrown to the caller.
        ejbDeutscheClientTransfer.exportClientsDataToXml(outputStream);
    }

    //============================================= Импорт всех клиентов ============================================

    private RichPopup importClientsPopup;

    /**
     * Bound by the page; the uploaded content itself is read by onUploadClientsFile from the
     * event.
     */
    private UploadedFile uploadedClientsFile;

    /**
     * Filled by onUploadClientsFile and read only by importClients.
     */
    private byte[] uploadedClientsFileContent;

    /**
     * Passed unchanged as the second argument of the client import; it goes back to true each time
     * the popup is opened.
     */
    private Boolean removeMissingControlValuesOnImportClients = true;

    /**
     * ComponentReference keeps the bean from holding the button instance itself; the button is
     * found again through getComponent when needed.
     */
    private ComponentReference<RichButton> downloadProtocolButton;

    /**
     * Text returned by the last successful client import; it stays null until then and is written
     * out by downloadProtocol.
     */
    private String importClientsProtocol;

    public RichPopup getImportClientsPopup() {
        return importClientsPopup;
    }

    public void setImportClientsPopup(RichPopup importClientsPopup) {
        this.importClientsPopup = importClientsPopup;
    }

    public UploadedFile getUploadedClientsFile() {
        return uploadedClientsFile;
    }

    public void setUploadedClientsFile(UploadedFile uploadedClientsFile) {
        this.uploadedClientsFile = uploadedClientsFile;
    }


    /**
     * Clearing the fields first also puts the removal flag back to true and drops any earlier
     * protocol.
     */
    public void showImportClientsPopup(ActionEvent event) {
        resetImportClientsFields();
        importClientsPopup.show(new RichPopup.PopupHints());
    }

    /**
     * Unlike onUploadVersion, nothing is parsed at upload; the bytes are only kept until the
     * dialog is confirmed.
     */
    public void onUploadClientsFile(ValueChangeEvent event) throws IOException {
        UploadedFile uploadedFile = (UploadedFile) event.getNewValue();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = uploadedFile.getInputStream()) {
            IOUtils.copy(in, out);
        }
        uploadedClientsFileContent = out.toByteArray();
    }

    /**
     * On OK it imports from the kept bytes, stores the returned protocol, then queues a
     * client-side action on the download button so the protocol download starts without a second
     * click. With no upload the content is null, so the ByteArrayInputStream constructor throws;
     * an unbound button also fails. Either way the catch branch clears the fields, logs the error
     * and closes the popup.
     */
    public void importClients(DialogEvent event) {
        try {
            if (DialogEvent.Outcome.ok == event.getOutcome()) {
                importClientsProtocol = ejbDeutscheClientTransfer.importClientsDataFromXml(new ByteArrayInputStream(uploadedClientsFileContent),
                                                                                           removeMissingControlValuesOnImportClients);
                // Example: with the button client id "pt1:dl" the script becomes
                // AdfActionEvent.queue(AdfPage.PAGE.findComponent('pt1:dl')).
                String script = "AdfActionEvent.queue(AdfPage.PAGE.findComponent('" + getDownloadProtocolButton().getClientId() +
                        "'))";
                FacesContext facesContext = FacesContext.getCurrentInstance();
                Service.getRenderKitService(facesContext, ExtendedRenderKitService.class)
                        .addScript(FacesContext.getCurrentInstance(), script);
            }
        } catch (Exception e) {
            resetImportClientsFields();
            JSFUtils.logError(e);
            importClientsPopup.cancel();
        }
    }

    /**
     * Resets the client-import state, including the removal flag back to its default of true and
     * the stored protocol back to null.
     */
    private void resetImportClientsFields() {
        uploadedClientsFile = null;
        uploadedClientsFileContent = null;
        removeMissingControlValuesOnImportClients = true;
        importClientsProtocol = null;
    }

    public Boolean getRemoveMissingControlValuesOnImportClients() {
        return removeMissingControlValuesOnImportClients;
    }

    public void setRemoveMissingControlValuesOnImportClients(Boolean removeMissingControlValuesOnImportClients) {
        this.removeMissingControlValuesOnImportClients = removeMissingControlValuesOnImportClients;
    }

    public void downloadProtocol(FacesContext facesContext, OutputStream outputStream) throws IOException {
        // Writes the protocol as UTF-8; Commons IO writes nothing when the text is null, as it is
        // before any import.
        IOUtils.write(importClientsProtocol, outputStream, StandardCharsets.UTF_8);
    }

    public RichButton getDownloadProtocolButton() {
        // Returns null until the page has bound the button, which importClients then cannot use.
        return downloadProtocolButton == null ? null : downloadProtocolButton.getComponent();
    }

    public void setDownloadProtocolButton(RichButton downloadProtocolButton) {
        // Only the first button passed is wrapped; later calls, even with a different instance,
        // keep the original reference.
        if (this.downloadProtocolButton == null) {
            this.downloadProtocolButton = ComponentReference.newUIComponentReference(downloadProtocolButton);
        }
    }

    //=============================================== Низколиквидные бумаги =====================================

    public Boolean getLowLiquidSecuritiesRendered() {
        // Shown only under the scheme that also hides the region tab, so the two tabs are never
        // shown together.
        return getIsDeutscheScheme();
    }

    public LowLiquidSecuritiesModel getLowLiquidSecuritiesModel() {
        return lowLiquidSecuritiesModel;
    }

    public void setLowLiquidSecuritiesModel(LowLiquidSecuritiesModel lowLiquidSecuritiesModel) {
        this.lowLiquidSecuritiesModel = lowLiquidSecuritiesModel;
    }


    //============================================== Группы связанных счетов ===================================

    public AMLControlledAccountGroupModel getAmlAccountGroupModel() {
        return amlAccountGroupModel;
    }

    public void setAmlAccountGroupModel(AMLControlledAccountGroupModel amlAccountGroupModel) {
        this.amlAccountGroupModel = amlAccountGroupModel;
    }

    //============================================== Виды требующей лицензирования деятельности ===================================

    public RequiredLicensingActivityModel getRequiredLicensingActivityModel() {
        return requiredLicensingActivityModel;
    }

    public void setRequiredLicensingActivityModel(RequiredLicensingActivityModel requiredLicensingActivityModel) {
        this.requiredLicensingActivityModel = requiredLicensingActivityModel;
    }
}
