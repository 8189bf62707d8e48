/*
 * Request-scoped JSF backing bean for a popup form where the user enters the current master
 * password and a new one twice, then asks the glossary EJB to re-encrypt every stored password.
 * JSF fills the three password fields through the setters, and reEncryptAllPasswords checks that
 * both new entries match before any EJB call. Bindings to the two new-password inputs give client
 * ids for field-level error messages, and the popup binding lets the action close the form.
 * Security failures become a page message; any other failure is rethrown as a
 * BusinessLogicException.
 */
package ru.welvatec.backing.service;

import java.util.Objects;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.RichPopup;
import oracle.adf.view.rich.component.rich.input.RichInputText;

import ru.welvatec.GlossaryController;
import ru.welvatec.PbUtils;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.security.PbSecurityException;

@ManagedBean
@RequestScoped
public class GlossaryStoredPasswordsEncryptionMB {

    private String oldMasterPassword;

    private String newMasterPassword;
    private String newMasterPasswordSecondTime;

    /**
     * Bound input components, read only for their client ids when the two new-password entries
     * differ.
     */
    private RichInputText compNewMasterPassword;
    private RichInputText compNewMasterPasswordSecondTime;

    /**
     * Popup hosting the form; it is cancelled after every attempt that reaches the EJB call.
     */
    private RichPopup compPopup;

    public GlossaryStoredPasswordsEncryptionMB() {
        super();
    }

    public void reEncryptAllPasswords(ActionEvent actionEvent) {

        // Objects.equals treats two nulls as equal, so two empty entries pass; "abc" against "abd"
        // fails.
        if (!Objects.equals(newMasterPassword, newMasterPasswordSecondTime)) {
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Пароли не совпадают",
                    "Введенные пароли не совпадают");
            // The same message is attached to both inputs, so each field shows the error.
            FacesContext.getCurrentInstance().addMessage(compNewMasterPassword.getClientId(), message);
            FacesContext.getCurrentInstance().addMessage(compNewMasterPasswordSecondTime.getClientId(), message);
            // Clears the first new entry and the old password; the second new entry keeps its
            // typed value.
            newMasterPassword = null;
            oldMasterPassword = null;
            // Returning before the try block skips its finally, so the popup is not cancelled on a
            // mismatch.
            return;
        }

        try {
            GlossaryController ejbGloss = PbUtils.lookupEjb(GlossaryController.class);

            ejbGloss.reEncryptAllPasswords(oldMasterPassword, newMasterPassword);
        } catch (Exception e) {
            // A null result, meaning no security exception was found in e, leads to the rethrow
            // branch.
            PbSecurityException securityException = PbSecurityException.extractSecurityException(e);
            if (securityException != null) {
                FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ошибка шифрования/расшифровки",
                        securityException.buildFullMessage());
                // A null client id makes this a global message instead of one tied to an input.
                FacesContext.getCurrentInstance().addMessage(null, message);
                return;
            } else {
                throw new BusinessLogicException("Ошибка шифрования/расшифровки", e);
            }
        } finally {
            // Runs after success, after the handled security error and before the rethrow, so the
            // popup is cancelled in all three cases.
            compPopup.cancel();
        }

    }

    /**
     * @return the oldMasterPassword
     */
    public String getOldMasterPassword() {
        return oldMasterPassword;
    }

    /**
     * @param oldMasterPassword the oldMasterPassword to set
     */
    public void setOldMasterPassword(String oldMasterPassword) {
        this.oldMasterPassword = oldMasterPassword;
    }

    /**
     * @return the newMasterPassword
     */
    public String getNewMasterPassword() {
        return newMasterPassword;
    }

    /**
     * @param newMasterPassword the newMasterPassword to set
     */
    public void setNewMasterPassword(String newMasterPassword) {
        this.newMasterPassword = newMasterPassword;
    }

    /**
     * @return the newMasterPasswordSecondTime
     */
    public String getNewMasterPasswordSecondTime() {
        return newMasterPasswordSecondTime;
    }

    /**
     * @param newMasterPasswordSecondTime the newMasterPasswordSecondTime to set
     */
    public void setNewMasterPasswordSecondTime(String newMasterPasswordSecondTime) {
        this.newMasterPasswordSecondTime = newMasterPasswordSecondTime;
    }

    /**
     * @return the compNewMasterPassword
     */
    public RichInputText getCompNewMasterPassword() {
        return compNewMasterPassword;
    }

    /**
     * @param compNewMasterPassword the compNewMasterPassword to set
     */
    public void setCompNewMasterPassword(RichInputText compNewMasterPassword) {
        this.compNewMasterPassword = compNewMasterPassword;
    }

    /**
     * @return the compNewMasterPasswordSecondTime
     */
    public RichInputText getCompNewMasterPasswordSecondTime() {
        return compNewMasterPasswordSecondTime;
    }

    /**
     * @param compNewMasterPasswordSecondTime the compNewMasterPasswordSecondTime to set
     */
    public void setCompNewMasterPasswordSecondTime(RichInputText compNewMasterPasswordSecondTime) {
        this.compNewMasterPasswordSecondTime = compNewMasterPasswordSecondTime;
    }

    /**
     * @return the compPopup
     */
    public RichPopup getCompPopup() {
        return compPopup;
    }

    /**
     * @param compPopup the compPopup to set
     */
    public void setCompPopup(RichPopup compPopup) {
        this.compPopup = compPopup;
    }
}
