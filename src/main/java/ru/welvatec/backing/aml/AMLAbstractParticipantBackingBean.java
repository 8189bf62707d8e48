/*
 * Holds the state shared by the AML participant edit forms: the edited document, a selected
 * payment, a related document with its default tab, a pending comment and the bound popups. Saving
 * goes through the subclasses' save(comment), reached either from the confirmation dialog in
 * onConfirm or from saveAndExit. After that, exit chooses between closing the browser tab and
 * navigating back, based on page-flow-scope flags. Significant fields are the subclass's list for
 * the main document plus AMLCheckStatus on the bank-correspondent role document, when one exists.
 * getChanges describes them for the confirmation text, and checkUnsavedChangesAndExit uses them to
 * decide whether to ask the user before leaving.
 */
package ru.welvatec.backing.aml;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.event.DialogEvent;

import ru.welvatec.DocumentFieldTypes;
import ru.welvatec.PbDoc.PbDocument;
import ru.welvatec.backing.UIManager;
import ru.welvatec.backing.navigation.PbNavigationTarget;
import ru.welvatec.deutsche.DeutscheCommonLogic;
import ru.welvatec.entity.PbDocumentFieldDescription;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.transport.PbTransportUtils;

/**
 * Базовый класс для форм Клиента, Контрагента и Банка-корреспондента
 */
public abstract class AMLAbstractParticipantBackingBean extends AMLAbstractBackingBean {

    /**
     * The only field checked on the bank-correspondent role document for significant changes.
     */
    private static final List<String> BANKCORR_ROLE_SIGNIFICANT_FIELDS = Arrays.asList("AMLCheckStatus");

    protected DeutscheCommonLogic ejbDeutsche = PbTransportUtils.getEjb(DeutscheCommonLogic.class);

    /**
     * Document being edited; getStatusChanged, getChanges and checkUnsavedChangesAndExit read it,
     * so it must be set before they are called.
     */
    protected PbDocument doc;
    protected PbDocument selectedPayment;
    protected String defaultRelatedTab;
    protected PbDocument relatedDoc;
    /**
     * Reason typed in the confirmation dialog: onConfirm consumes and clears it, while saveAndExit
     * passes it on as is.
     */
    protected String comment;
    protected RichPopup popupConfirm;
    protected RichPopup popupConfirmExit;
    protected RichPopup repPopup;
    private UIManager uiManager;

    /**
     * Returns whether saving succeeded; saveAndExit leaves the page only on true.
     */
    protected abstract boolean save(String comment);

    /**
     * Вернуть документ роли "Банк-корреспондент" клиента.
     * Нужно для проверки на значимое изменение
     */
    public abstract PbDocument getClientBankCorrRoleDoc();

    /**
     * Field codes of the main document that count as significant changes.
     */
    protected abstract List<String> getPatricipantSignFields();

    /**
     * Loads the payment into selectedPayment in both cases. In a new tab it is passed with
     * canGoBack false, which makes exit() close that tab; otherwise the viewPayment outcome
     * navigates in this window. inNewTab is unboxed, so it must not be null.
     */
    public void onViewPayment(Long idPayment, Boolean inNewTab) {
        selectedPayment = ejbDoc.find(idPayment);

        if (inNewTab) {
            // в новом окне
            Map<String, Object> properties = new HashMap<>();
            properties.put("payment", selectedPayment);
            properties.put("canGoBack", false);
            JSFUtils.openInNewTab(new PbNavigationTarget(UIManager.Page.AMLPAYMENTEDIT.toString(), properties));
        } else {
            // в этом окне
            NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
            navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, "viewPayment");
        }
    }

    /**
     * A null id does nothing; otherwise the client becomes relatedDoc and the related view opens
     * on its BankCorrespondent tab.
     */
    public void doViewBankCorrespondent(Long idClient){
        if (idClient != null) {
            relatedDoc = ejbDoc.find(idClient);
            defaultRelatedTab = "BankCorrespondent";
            String target = "viewRelatedClientJudical";
            NavigationHandler navHndlr = FacesContext.getCurrentInstance().getApplication().getNavigationHandler();
            navHndlr.handleNavigation(FacesContext.getCurrentInstance(), null, target);
        }
    }

    public void setRelatedDoc(PbDocument relatedDoc) {
        this.relatedDoc = relatedDoc;
    }

    public PbDocument getRelatedDoc() {
        return relatedDoc;
    }

    public PbDocument getSelectedPayment() {
        return selectedPayment;
    }

    public void setSelectedPayment(PbDocument selectedPayment) {
        this.selectedPayment = selectedPayment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public RichPopup getPopupConfirm() {
        return popupConfirm;
    }

    public void setPopupConfirm(RichPopup popupConfirm) {
        this.popupConfirm = popupConfirm;
    }
    
    /**
     * Only the main document's status is checked here, and without the false-over-null rule of
     * isFieldChanged.
     */
    public Boolean getStatusChanged() {
        return doc.isFieldChanged("AMLCheckStatus");
    }

    public RichPopup getPopupConfirmExit() {
        return popupConfirmExit;
    }

    public void setPopupConfirmExit(RichPopup popupConfirmExit) {
        this.popupConfirmExit = popupConfirmExit;
    }

    public String getDefaultRelatedTab() {
        return defaultRelatedTab;
    }

    public void setDefaultRelatedTab(String defaultRelatedTab) {
        this.defaultRelatedTab = defaultRelatedTab;
    }

    public void setRepPopup(RichPopup repPopup) {
        this.repPopup = repPopup;
    }

    public RichPopup getRepPopup() {
        return repPopup;
    }

    public void doAnaliticReport() {
        doAnaliticReport(doc);
    }

    public Boolean getIsPrivilegedUser() {
        return ejbMainSingleton.canViewHistoryButtons();
    }

    /**
     * The comment is cleared before the outcome is checked, so cancelling the dialog also discards
     * the typed reason.
     */
    public void onConfirm(DialogEvent event) {
        String reason = comment;
        comment = null;

        if (DialogEvent.Outcome.ok.equals(event.getOutcome())) {
            // подтвердили сохранение изменений
            save(reason);
        }
    }

    /**
     * Сформировать текст для подтверждения внесения изменений
     *
     * @return человекочитаемое описание изменений
     */
    public String getChanges() {
        // Each changed field yields a line such as <b>Name: </b>'old' -> 'new', and the lines are
        // joined by HTML line breaks.
        StringBuilder builder = new StringBuilder();
        String lineSeparator = "<br></br>";

        // The documents are HashMap keys, so the order of the main-document and role-document
        // lines is not fixed.
        Map<PbDocument, List<String>> mapCodesByDoc = new HashMap<>();
        
        mapCodesByDoc.put(doc, getPatricipantSignFields());

        // The role document is checked only when the subclass returns one.
        if (getClientBankCorrRoleDoc() != null) {
            mapCodesByDoc.put(getClientBankCorrRoleDoc(), BANKCORR_ROLE_SIGNIFICANT_FIELDS);
        }

        for (PbDocument checkDoc : mapCodesByDoc.keySet()) {
            for (String fieldCode : mapCodesByDoc.get(checkDoc)) {
                if (isFieldChanged(checkDoc, fieldCode)) {
                    PbDocumentFieldDescription fieldDescription = ejbDocType.findField(fieldCode, checkDoc.getTypD());
                    builder
                            .append("<b>").append(fieldDescription.getFieldName()).append(": ").append("</b>")
                            .append("'").append(ejbDoc.obtainOriginalFieldVisibleValue(checkDoc, fieldCode)).append("'")
                            .append(" -> ")
                            .append("'").append(ejbDoc.obtainFieldVisibleValue(checkDoc, fieldCode, null)).append("'")
                            .append(lineSeparator);
                }
            }
        }

        // Drops the trailing separator by cutting the last 9 characters, the length of <br></br>.
        // An empty builder is left alone, so no changes give an empty string.
        if (builder.length() > 0) {
            int from = builder.length() - lineSeparator.length();
            int to = builder.length();
            builder.delete(from, to);
        }

        return builder.toString();
    }

    /**
     * A null value gives an empty string, a boolean becomes the Russian word for true or false,
     * and a dictionary value is looked up by its Long id; any other field type throws
     * BusinessLogicException.
     */
    private String formatFieldValue(PbDocumentFieldDescription fieldDescription, Object fieldValue) {
        if (fieldValue == null) {
            return "";
        }

        DocumentFieldTypes type = DocumentFieldTypes.fromCode(fieldDescription.getType());

        switch (type) {
            case BOOLEAN:
                return Boolean.TRUE.equals(fieldValue) ? "Истина" : "Ложь";
            case DICT:
                return ejbGloss.find((Long) fieldValue, null).getVisibleValue();
            default:
                throw new BusinessLogicException("Неучтенный тип поля - '%s'", type);
        }
    }

    /**
     * Resolved from pageFlowScope.uiManager on first use and cached once non-null; it can still be
     * null, which exit() checks for.
     */
    public UIManager getUiManager() {
        if (uiManager == null) {
            uiManager = (UIManager) JSFUtils.getELValue("#{pageFlowScope.uiManager}", UIManager.class);
        }

        return uiManager;
    }

    public void exit(ActionEvent event) {
        exit();
    }

    /**
     * canGoBack false marks a page opened as a new tab, which is closed by script, while a missing
     * or true value counts as in-window. In-window, fromList false with a UI manager goes to the
     * previous page; otherwise, including a missing fromList, the back outcome is used.
     */
    protected void exit() {
        boolean isTab = !Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.canGoBack == null or pageFlowScope.canGoBack}", Boolean.class));

        if (isTab) {
            JSFUtils.executeScript("window.close();");
        } else {
            Boolean fromList = Boolean.TRUE.equals(JSFUtils.getELValue("#{pageFlowScope.fromList == null or pageFlowScope.fromList}", Boolean.class));

            if (!fromList && getUiManager() != null) {
                getUiManager().goToPrevPage();
            } else {
                JSFUtils.handleNavigation("back");
            }
        }
    }

    /** A box left unticked sends false over a field never set (a new client's marks start so): that is no change. */
    private boolean isFieldChanged(PbDocument checkDoc, String fieldCode) {
        // Example: an original value of null with a new value FALSE is not a change, but original
        // null with TRUE, or original TRUE with FALSE, is, provided the document itself reports
        // the field as changed.
        return checkDoc.isFieldChanged(fieldCode) && !(Boolean.FALSE.equals(checkDoc.obtainFieldValue(fieldCode))
                && checkDoc.obtainOriginalFieldValue(fieldCode) == null);
    }

    public void checkUnsavedChangesAndExit(ActionEvent actionEvent) {
        boolean askUser = false;

        // Stops at the first changed significant field of the main document.
        for (String fieldCode : getPatricipantSignFields()) {
            if (isFieldChanged(doc, fieldCode)) {
                askUser = true;
                break;
            }
        }

        // Breaking to the label leaves this if block after the first changed role field.
        outer:
        if (getClientBankCorrRoleDoc() != null) {
            for (String fieldCode : BANKCORR_ROLE_SIGNIFICANT_FIELDS) {
                if (getClientBankCorrRoleDoc().isFieldChanged(fieldCode)) {
                    askUser = true;
                    break outer;
                }
            }
        }

        if (askUser) {
            // When changes are found, the exit confirmation popup is shown and the page stays
            // open; popupConfirmExit must be bound.
            popupConfirmExit.show(new RichPopup.PopupHints());
        } else {
            exit();
        }
    }

    /**
     * Passes the pending comment without clearing it, unlike onConfirm.
     */
    public void saveAndExit(ActionEvent event) {
        if (save(comment)) {
            exit();
        }
    }

    public Boolean getIsDeutscheScheme() {
        return ejbDeutsche.isDeutscheScheme();
    }
}
