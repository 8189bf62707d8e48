/*
 * Backs the page that edits one AML configuration version. Each action and permission check
 * fetches the current version from AmlConfigWebContext and passes it to the AmlConfigService EJB,
 * and the state-changing workflow actions then navigate back with the "backRefresh" outcome. Two
 * enums model a two-level tab set. The selected second-level tab is reset to a scheme-dependent
 * default when the bean is built and whenever a first-level tab is expanded, and PbTransportUtils
 * is cleared on each tab expansion. Exit shows a confirmation popup only when the service reports
 * changes, and visibility getters combine the preloan scheme code with module checks.
 */
package ru.welvatec.backing.aml.config;

import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;

import org.apache.myfaces.trinidad.event.DisclosureEvent;

import ru.welvatec.JSFUtils;
import ru.welvatec.PbModule;
import ru.welvatec.PbUtils;
import ru.welvatec.aml.config.AmlConfigService;
import ru.welvatec.aml.config.AmlConfigVersion;
import ru.welvatec.aml.config.AmlConfigVersionInfo;
import ru.welvatec.aml.config.AmlConfigWebContext;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.preloan.PreloanConfig;
import ru.welvatec.transport.PbTransportUtils;

public class AMLConfigVersionEditMB extends PbAbstractWebBeanWithTransport {
    /**
     * Looked up once per bean instance; every service call below goes through this reference.
     */
    private AmlConfigService ejbConfig = (AmlConfigService) PbUtils.lookupEjb(AmlConfigService.class);
    /**
     * Assigned only in the constructor, so a later change to the page flow scope value is seen
     * only by a new bean.
     */
    private Boolean readOnlyMode;

    private RichPopup confirmExitPopup;

    /**
     * Checks is the first-level tab shown when the bean is created.
     */
    private FirstLevelTab selectedTab = FirstLevelTab.Checks;
    private SecondLevelTab selectedSecondLevelTab;

    public AMLConfigVersionEditMB() {
        // The cast leaves the field null when the scope holds no value, so callers of
        // getReadOnlyMode must allow null.
        readOnlyMode = (Boolean) JSFUtils.getELValue("#{pageFlowScope.readOnlyMode}");
        selectedSecondLevelTab = obtainDefaultSecondLevelTab();

    }

    /**
     * Clears PbTransportUtils only when a tab is opened, not when it is closed. It then resets the
     * second-level selection, so each newly opened first-level tab starts on the default sub-tab.
     */
    public void onTabDisclosure(DisclosureEvent disclosureEvent) {
        if (disclosureEvent.isExpanded()) {
            PbTransportUtils.clear();
            selectedSecondLevelTab = obtainDefaultSecondLevelTab();
        }
    }

    /**
     * In scheme four getAmlDocTypeRendered is false, so the doc-type tab is skipped and
     * AMLControlledOkved becomes the default; any other schema code yields AMLDocType.
     */
    private SecondLevelTab obtainDefaultSecondLevelTab() {
        if (getAmlDocTypeRendered()) {
            return SecondLevelTab.AMLDocType;
        }
        return SecondLevelTab.AMLControlledOkved;
    }

    public void onSecondLevelTabDisclosure(DisclosureEvent disclosureEvent) {
        if (disclosureEvent.isExpanded()) {
            PbTransportUtils.clear();
        }
    }

    /**
     * Fetched on every call rather than cached, so each action works on whatever version the web
     * context holds at that moment.
     */
    private AmlConfigVersion getCurrentConfigVersion() {
        return AmlConfigWebContext.getInstance().getCurrentConfigVersion();
    }

    public void save(ActionEvent event) {
        ejbConfig.saveVersion(getCurrentConfigVersion());
    }

    /**
     * When the service reports changes, the popup takes over and its buttons below decide whether
     * to save. Otherwise navigation happens at once and nothing is saved.
     */
    public void exit(ActionEvent event) {
        if (ejbConfig.isVersionChanged(getCurrentConfigVersion())) {
            confirmExitPopup.show(new RichPopup.PopupHints());
        } else {
            JSFUtils.handleNavigation("backRefresh");
        }
    }

    /**
     * save runs first; if it throws, the navigation line is not reached and the user stays on the
     * page.
     */
    public void confirmSaveAndExit(ActionEvent event) {
        save(event);
        JSFUtils.handleNavigation("backRefresh");
    }

    public void confirmExitWithoutSaving(ActionEvent event) {
        JSFUtils.handleNavigation("backRefresh");
    }

    public void cancelConfirmExit(ActionEvent event) {
        confirmExitPopup.cancel();
    }

    /**
     * Like the other getCan getters, this asks the service on each EL evaluation, so the answer
     * follows the version's current state.
     */
    public Boolean getCanSendForApproval() {
        return ejbConfig.canSendForApproval(getCurrentConfigVersion());
    }

    /**
     * If the service call throws, navigation is skipped; the same holds for approve, returnVersion
     * and makeVersionActual.
     */
    public void sendForApproval(ActionEvent event) {
        ejbConfig.sendVersionForApproval(getCurrentConfigVersion());
        JSFUtils.handleNavigation("backRefresh");
    }

    public Boolean getCanApprove() {
        return ejbConfig.canApproveVersion(getCurrentConfigVersion());
    }

    public void approve(ActionEvent event) {
        ejbConfig.approveVersion(getCurrentConfigVersion());
        JSFUtils.handleNavigation("backRefresh");
    }

    public Boolean getCanReturnVersion() {
        return ejbConfig.canReturnVersion(getCurrentConfigVersion());
    }

    public void returnVersion(ActionEvent event) {
        ejbConfig.returnVersion(getCurrentConfigVersion());
        JSFUtils.handleNavigation("backRefresh");
    }

    public Boolean getCanMakeVersionActual() {
        return ejbConfig.canMakeVersionActual(getCurrentConfigVersion());
    }

    public void makeVersionActual(ActionEvent event) {
        ejbConfig.makeVersionActual(getCurrentConfigVersion());
        JSFUtils.handleNavigation("backRefresh");
    }

    public AmlConfigVersionInfo getVersionInfo() {
        return getCurrentConfigVersion().getConfig().getVersionInfo();
    }

    /**
     * Fixed cookie names, one per list on the page, kept distinct so each list stores its own
     * value.
     */
    public String getCheckCookieName() {
        return "AMLCheckListPageSize";
    }

    public String getMetricCookieName() {
        return "AMLMetricListPageSize";
    }

    public String getValueCookieName() {
        return "AMLControlValueListPageSize";
    }

    public String getClientGroupCookieName() {
        return "AMLClientGroupListPageSize";
    }

    public String getAmlOkvedCookieName() {
        return "AMLOkvedListPageSize";
    }

    public Boolean getReadOnlyMode() {
        return readOnlyMode;
    }

    public RichPopup getConfirmExitPopup() {
        return confirmExitPopup;
    }

    public void setConfirmExitPopup(RichPopup confirmExitPopup) {
        this.confirmExitPopup = confirmExitPopup;
    }

    public FirstLevelTab getSelectedTab() {
        return selectedTab;
    }

    public void setSelectedTab(FirstLevelTab selectedTab) {
        this.selectedTab = selectedTab;
    }

    public SecondLevelTab getSelectedSecondLevelTab() {
        return selectedSecondLevelTab;
    }

    public void setSelectedSecondLevelTab(SecondLevelTab selectedSecondLevelTab) {
        this.selectedSecondLevelTab = selectedSecondLevelTab;
    }

    /**
     * True when the glossary lookup for the "DeutscheSettings" key returns any entry; the entry's
     * content is not inspected.
     */
    public Boolean getIsDeutscheScheme() {
        return ejbGlossList.findOrNull("DeutscheSettings") != null;
    }

    public Boolean getCashModuleAvailable() {
        return ejbMainSingleton.checkModule(PbModule.AMLCASHPAYMENTS);
    }

    public enum FirstLevelTab {
        VersionInfo, Checks, ClientGroups, Metrics, ControlValues, Settings
    }

    public enum SecondLevelTab {
        AMLDocType, AMLControlledOkved, AMLControlledDescr, AMLScoringCategory, AMLContragentScoringCategory, AMLBankCorrespondentClientScoringCategory
    }

    /**
     * Compares the configured schema code with the scheme-four code on every call; both rendered
     * flags below and getHeader derive from it.
     */
    public Boolean getIsSchemeFour() {
        return PreloanConfig.SCHEMA_CODE.equals(PreloanConfig.SCHEMA04_CODE);
    }

    public Boolean getAmlDocTypeRendered() {
        return !getIsSchemeFour();
    }

    public Boolean getAmlControlledDescrRendered() {
        return !getIsSchemeFour();
    }

    /**
     * These three flags depend only on whether the named module is enabled, independent of the
     * scheme.
     */
    public Boolean getAmlClientScoringRendered() {
        return ejbMainSingleton.checkModule(PbModule.AMLCLIENTS);
    }

    public Boolean getAmlContragentScoringRendered() {
        return ejbMainSingleton.checkModule(PbModule.AMLCONTRAGENTS);
    }

    public Boolean getAmlBankCorrespondentScoringRendered() {
        return ejbMainSingleton.checkModule(PbModule.AMLBANKCORRESPONDENT);
    }

    /**
     * Scheme four gets a client-check settings title, every other scheme a financial-monitoring
     * settings title.
     */
    public String getHeader() {
        return getIsSchemeFour() ? "Настройки проверки клиентов" : "Настройки финансового мониторинга";
    }

}
