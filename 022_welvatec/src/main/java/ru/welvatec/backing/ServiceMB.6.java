package ru.welvatec.backing;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.ConcurrentAccessException;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.context.AdfFacesContext;
import org.apache.myfaces.trinidad.event.SelectionEvent;
import org.apache.myfaces.trinidad.model.RowKeySet;
import org.apache.myfaces.trinidad.util.ComponentReference;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.PbDocFilterParameters;
import ru.welvatec.PbSystem.PbSystemData;
import ru.welvatec.PbUtils;
import ru.welvatec.backing.PbSystem.PbAbstractWebBeanWithTransport;
import ru.welvatec.clients.schema1.ClientsGeneralLogic;
import ru.welvatec.clients.schema1.temporalEntity.ClosedBankClientAccountItem01;
import ru.welvatec.collection.schema1.CollectionGeneralLogic;
import ru.welvatec.entity.Glossary;
import ru.welvatec.fias.FiasOperationType;
import ru.welvatec.frontOffice.savings.SavingsGeneralLogic;
import ru.welvatec.general.Utility;
import ru.welvatec.install.Script;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.preloan.InstallLibrary;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pLoaderFileRejection;
import ru.welvatec.preloan.fsfm.cb550p.rejection.Cb550pRejectionController;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system01.PbMainSingleton;

public class ServiceMB extends PbAbstractWebBeanWithTransport {

    private final InstallLibrary ejbInstalLibrary;

    private final PbMainSingleton ejbMainSingleton = (PbMainSingleton) PbUtils.lookupEjb(PbMainSingleton.class);
    private final CollectionGeneralLogic ejbCollectionLogic = (CollectionGeneralLogic) PbUtils.lookupEjb(CollectionGeneralLogic.class);
    private final ClientsGeneralLogic ejbClientLogic = (ClientsGeneralLogic) PbUtils.lookupEjb(ClientsGeneralLogic.class);
    private final Cb550pRejectionController ejbCb550pRejection = (Cb550pRejectionController) PbUtils.lookupEjb(Cb550pRejectionController.class);
    private final SavingsGeneralLogic ejbSaLog = (SavingsGeneralLogic) PbUtils.lookupEjb(SavingsGeneralLogic.class);
    private final Utility ejbUtility = (Utility) PbUtils.lookupEjb(Utility.class);

    private Integer qtyAppsPreviousMonth;

    private Integer qtyAppsCurrentMonth;


    private Integer qtyClients;

    /**
     * Closes every session in the application, then logs out and invalidates the caller's own
     * session and sends it to the login page. All of this runs only after the user confirms.
     */
    public void killAllSession(ActionEvent actionEvent) {
        runWithConfirm("Завершить все сессии", () -> {
            try {
                PbApplicationContext.getCurrent().destroyAllSessions();
                FacesContext ctx = FacesContext.getCurrentInstance();
                HttpServletRequest request = (HttpServletRequest) ctx.getExternalContext().getRequest();
                HttpSession session = (HttpSession) ctx.getExternalContext().getSession(false);
                try {
                    request.logout();
                    session.invalidate();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                ctx.getExternalContext().redirect(JSFUtils.getLoginPageName());
                // Ends the JSF lifecycle after the redirect, so no render phase writes into a
                // response that is already committed.
                ctx.responseComplete();
            } catch (Exception ex) {
                JSFUtils.logError("Ошибка при завершении сессий", "Ошибка при завершении сессий", ex);
            }
        });
    }

    public Boolean getMfoMode() {
        // A null mode counts as false. getMfoOk tells an unset mode apart from an explicit false.
        return Boolean.TRUE.equals(PbSystemData.getMfoMode());
    }

    public Boolean getMfoOk() {
        return (PbSystemData.getMfoMode() != null);
    }

    public void setQtyAppsPreviousMonth(Integer qtyAppsPreviousMonth) {
    }

    /**
     * Computed once per bean instance and then cached. A null result from obtainAppsQty is queried
     * again on the next call. The range ends on the day before the first day of the current month,
     * and its start is one month before that end via addMonth.
     */
    public Integer getQtyAppsPreviousMonth() {
        if (qtyAppsPreviousMonth == null) {
            Date begCurrentMonth = PbUtils.bom(PbUtils.obtainCurrentDate());
            Date endPreviousMonth = PbUtils.addDay(begCurrentMonth, -1);
            Date begPreviousMonth = PbUtils.addMonth(endPreviousMonth, -1);
            qtyAppsPreviousMonth = ejbMainSingleton.obtainAppsQty(begPreviousMonth, endPreviousMonth);
        }
        return qtyAppsPreviousMonth;
    }

    public void setQtyAppsCurrentMonth(Integer qtyAppsCurrentMonth) {
    }

    /**
     * Counts from the first day of the current month up to today. The count is fixed at first read
     * for the life of the bean.
     */
    public Integer getQtyAppsCurrentMonth() {
        if (qtyAppsCurrentMonth == null) {
            Date begCurrentMonth = PbUtils.bom(PbUtils.obtainCurrentDate());
            qtyAppsCurrentMonth = ejbMainSingleton.obtainAppsQty(begCurrentMonth, PbUtils.obtainCurrentDate());
        }
        return qtyAppsCurrentMonth;
    }

    public void setQtyClients(Integer qtyClients) {
    }

    public Integer getQtyClients() {
        if (qtyClients == null) {
            qtyClients = ejbMainSingleton.obtainClientsQty();
        }
        return qtyClients;
    }

    private List<SelectItem> scriptNewRequiredItems;

    private Long bankPayAccId;

    private Long bankPayLoanId;

    private BigDecimal bankPaySum;

    public void setBankPayAccId(Long bankPayAccId) {
        this.bankPayAccId = bankPayAccId;
    }

    public Long getBankPayAccId() {
        return bankPayAccId;
    }

    public void setBankPayLoanId(Long bankPayLoanId) {
        this.bankPayLoanId = bankPayLoanId;
    }

    public Long getBankPayLoanId() {
        return bankPayLoanId;
    }

    public void setBankPaySum(BigDecimal bankPaySum) {
        this.bankPaySum = bankPaySum;
    }

    public BigDecimal getBankPaySum() {
        return bankPaySum;
    }

    public String obtainBankAccountInfo(PbDocument client) {
        // the client is taken from the ClientId field when the document type has one, otherwise from the parent
        boolean hasClientId = ejbDocType.findField("ClientId", client.getTypD()) != null;

        return client.obtainFieldValue("Account") + " (" + ejbUtility.obtainFIOshort(hasClientId ? (Long) client.obtainFieldValue("ClientId") : client.getParentId()) + ")";
    }

    public void bankPayListener(ActionEvent actionEvent) {
        try {
            // Arguments are positional for the named query and use the server date. On failure the
            // error is logged and no success message is shown.
            ejbSaLog.executeAbsQuery("makeBankLoanPayment",
                    bankPayLoanId,
                    null,
                    null,
                    null,
                    bankPayAccId,
                    null,
                    PbSystemData.getServerDate(),
                    bankPaySum);
            String msg = "Платеж успешно проведен";

            JSFUtils.addMessage(FacesMessage.SEVERITY_INFO, msg);
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        }
    }

    public void listenValueChangeBankPayLoanId(ValueChangeEvent valueChangeEvent) {
        // Shows the "chAcc" component once a loan is chosen. addPartialTarget is what makes the
        // partial page refresh repaint it.
        bankPayLoanId = (Long) valueChangeEvent.getNewValue();
        UIComponent comp = ru.welvatec.JSFUtils.findComponent("chAcc");
        comp.setRendered(true);
        AdfFacesContext.getCurrentInstance().addPartialTarget(comp);
    }

    public void clientAccountSelection(List list, Date date, PbDocFilterParameters pbDocFilterParameters, Object object) {
        // Adds to the caller's list in place. With no loan chosen the list is left unchanged.
        // Otherwise the accounts of every client linked to the loan are appended.
        if (bankPayLoanId != null) {
            for (PbDocument docClient : ejbCollectionLogic.findClients(ejbDoc.find(bankPayLoanId, Collections.emptyList()), Collections.emptyList())) {
                list.addAll(ejbClientLogic.obtainClientBankAccounts(docClient.getId(), null, true));
            }
        }
    }

    private List<ClosedBankClientAccountItem01> listClosedBankAccount;

    public List<ClosedBankClientAccountItem01> getListClosedBankAccount() {
        // Built lazily from all ClientBankAccount documents in state CLOSEDBANK. The bank's
        // ShortName is looked up in the glossary at the server date.
        if (listClosedBankAccount == null) {
            listClosedBankAccount = new ArrayList<ClosedBankClientAccountItem01>();

            for (PbDocument account : ejbDoc
                    .find("ClientBankAccount")
                    .where()
                    .state().eq("CLOSEDBANK")
                    .readAllFields()
                    .getAll()) {

                Glossary glbank = ejbGloss.find((Long) account.obtainFieldValue("Bank"), PbSystemData.getServerDate());
                String bankName = (String) glbank.obtainAddFieldValue("ShortName");

                listClosedBankAccount.add(
                        new ClosedBankClientAccountItem01(
                                account.getId(),
                                bankName,
                                null,
                                (String) account.obtainFieldValue("Account"),
                                ejbUtility.obtainFIO(account.getParentId())));
            }
        }
        return listClosedBankAccount;
    }

    public void doClosedBankAccountClose(ActionEvent actionEvent) {
        doClosedBankAccountAction(actionEvent, "FINISHED");
    }

    public void doClosedBankAccountDelete(ActionEvent actionEvent) {
        doClosedBankAccountAction(actionEvent, "DELETED");
    }

    /**
     * Moves every selected closed-bank account to stateTo. Row data is read before the refresh,
     * because the refresh drops the cached list. The first exception stops the loop, so later rows
     * are not moved.
     */
    public void doClosedBankAccountAction(ActionEvent actionEvent, String stateTo) {
        try {
            for (Object selected : getCntrTableClosedBankAccount().getSelectedRowKeys()) {
                ClosedBankClientAccountItem01 item = (ClosedBankClientAccountItem01) getCntrTableClosedBankAccount().getRowData(selected);
                ejbWorkFlow.moveState(ejbDoc.find(item.getId()), stateTo, true);
            }
        } catch (Exception ex) {
            JSFUtils.logError(ex);
        } finally {
            // Runs even after a failure, so the table reflects any moves that already succeeded.
            refreshListClosedBankAccount();
        }
    }

    public void listenSelectClosedBankAccount(SelectionEvent selectionEvent) {
    }

    /**
     * Clearing the cache forces the getter to query again, and the partial target repaints the
     * table.
     */
    private void refreshListClosedBankAccount() {
        listClosedBankAccount = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrTableClosedBankAccount());

    }

    public Boolean getIsClosedBankAccountSelected() {
        RowKeySet rowKeySet = getCntrTableClosedBankAccount().getSelectedRowKeys();
        if (rowKeySet == null) {
            return false;
        }
        // True only when at least one row key is selected and the selected row data resolves.
        if (rowKeySet.size() < 1) {
            return false;
        }
        return getCntrTableClosedBankAccount().getSelectedRowData() != null;
    }

    private ComponentReference<RichTable> cntrTableClosedBankAccount;

    public void setCntrTableClosedBankAccount(RichTable cntrTableClosedBankAccount) {
        // A component reference is held instead of the component itself, so the bean does not pin
        // a component tree. Only the first binding is kept.
        if (this.cntrTableClosedBankAccount == null) {
            this.cntrTableClosedBankAccount = ComponentReference.newUIComponentReference(cntrTableClosedBankAccount);
        }
    }

    public RichTable getCntrTableClosedBankAccount() {
        // Returns null until the table has been bound.
        return this.cntrTableClosedBankAccount == null ? null : (RichTable) this.cntrTableClosedBankAccount.getComponent();
    }

    private FiasOperationType fiasOperationType;

    private void refreshListScriptNewRequired() {
        scriptNewRequiredItems = null;
        AdfFacesContext.getCurrentInstance().addPartialTarget(getCntrNewScriptTable());
    }

    private ComponentReference<RichTable> cntrNewScriptTable;

    public void setCntrNewScriptTable(RichTable cntrNewScriptTable) {
        if (this.cntrNewScriptTable == null) {
            this.cntrNewScriptTable = ComponentReference.newUIComponentReference(cntrNewScriptTable);
        }
    }

    public RichTable getCntrNewScriptTable() {
        return this.cntrNewScriptTable == null ? null : (RichTable) this.cntrNewScriptTable.getComponent();
    }

    /**
     * Each item's value is the script's simple class name, its label is the short description, and
     * its description says when to run it. TRUE means before and FALSE means after updating
     * documents and dictionaries, and null falls back to the script's own comment. The list stays
     * empty while the GENERALOPTIONS list does not exist.
     */
    public List<SelectItem> getScriptNewRequiredItems() {
        if (scriptNewRequiredItems == null) {
            scriptNewRequiredItems = new ArrayList<SelectItem>();
            // Built once and cached until refreshListScriptNewRequired clears it.
            if (ejbGlossList.existsList("GENERALOPTIONS")) {
                for (Script script : ejbInstalLibrary.obtainOnlyNewRequiredScripts()) {
                    String runComment = Boolean.TRUE.equals(script.obtainMustRunBeforeLoadDocsAndDictionaries()) ? "До обновления документов и справочников"
                            : (Boolean.FALSE.equals(script.obtainMustRunBeforeLoadDocsAndDictionaries()) ? "После обновления документов и справочников" : script.obtainMustRunComment());
                    scriptNewRequiredItems.add(new SelectItem(
                            script.getClass().getSimpleName(),
                            script.obtainShortDescription(),
                            runComment));
                }
            }
        }
        return scriptNewRequiredItems;
    }

    private Map<String, Object> import550pSettings = new HashMap<>();

    /**
     * Replaces the settings map with the one returned by the EJB and adds display values to it.
     * The map must therefore accept put. If the EJB returns null, the field stays null and the
     * getter returns null.
     */
    private void refreshStatusImport550p() {
        try {
            import550pSettings = ejbCb550pRejection.getSettings();

            if (import550pSettings == null) {
                return;
            }

            String importPath = (String) import550pSettings.get("importPath");
            if (PbUtils.isStringEmpty(importPath)) {
                // An empty or missing importPath is shown as a placeholder text instead of a blank
                // field.
                import550pSettings.put("importPath", "<каталог для импорта файлов не задан>");
            }
            String fileLast = (String) import550pSettings.get("fileLast");
            // A missing fileLast is stored as "" so the page always finds the key.
            if (fileLast == null) {
                fileLast = "";
            }
            import550pSettings.put("fileLast", fileLast);

            String status;

            Cb550pLoaderFileRejection.StatusImport statusImport = ejbCb550pRejection.getStatusImport();
            // A null status throws NullPointerException in this switch, which the catch below
            // turns into an error message.
            switch (statusImport) {
                case RUNNING:
                    status = "Выполняется импорт...";
                    break;
                case CANCELLED:
                    status = "Импорт был Отменен пользователем";
                    break;
                case CANCEL_PROCESS:
                    status = "В процессе Отмены: завершается импорт текущего файла..";
                    break;
                case INTERRUPTED:
                    status = "Поток импорта был Прерван";
                    break;
                case ERROR:
                    status = "Импорт завершился Ошибкой. Подробности в логе";
                    break;
                case SUCCESS:
                    status = "Импорт завершен Успешно";
                    break;
                case DID_NOT_START:
                    status = "Импорт не проводился с момента последнего старта Приложения";
                    break;
                default:
                    status = "<статус неизвестен>";
            }
            import550pSettings.put("status", status);

        } catch (Exception ex) {
            ex.printStackTrace();
            JSFUtils.addMessage(FacesMessage.SEVERITY_ERROR, "Ошибка определения настроек импорта 764-П", ex.getMessage());
        }
    }

    public void refreshStatusImport550p(ActionEvent actionEvent) {
        refreshStatusImport550p();
    }

    /**
     * ConcurrentAccessException means an import is already running, so the user gets an info
     * message instead of an error. The status is refreshed only when the call returns normally.
     */
    public void import550p(ActionEvent actionEvent) {
        try {
            ejbCb550pRejection.import550p(false);
            refreshStatusImport550p();
        } catch (ConcurrentAccessException ex) {
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Импорт 764-П уже инициирован",
                    "В данный момент выполняется ранее запущенный импорт файлов по 764-П. Инициировать новый импорт возможно после окончания предыдущего");
            JSFUtils.addMessage(fm);

        } catch (Exception ex) {
            ex.printStackTrace();
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Ошибка импорта 764-П",
                    ex.getMessage());
            JSFUtils.addMessage(fm);
        }
    }

    public void cancelImport550p(ActionEvent actionEvent) {
        // Cancelling is refused with a message when no import is active. Otherwise the status is
        // refreshed so the page shows the state after the cancel request.
        if (!ejbCb550pRejection.isImportRunning()) {
            FacesMessage fm = new FacesMessage(FacesMessage.SEVERITY_INFO,
                    "Отмена импорта файлов по 764-П не выполнена",
                    "Импорт не находился в активном состоянии");
            ru.welvatec.JSFUtils.addMessageAlt(fm);
            return;
        }

        ejbCb550pRejection.cancelImport550p();
        refreshStatusImport550p();
    }

    public void setImport550pSettings(Map<String, Object> import550pSettings) {
        this.import550pSettings = import550pSettings;
    }

    public Map<String, Object> getImport550pSettings() {
        return import550pSettings;
    }

    public void setFiasOperationType(FiasOperationType fiasOperationType) {
        this.fiasOperationType = fiasOperationType;
    }

    public FiasOperationType getFiasOperationType() {
        return fiasOperationType;
    }

}
