/*
 * Holds the popup used to pick an e-mail address from a list, exposed through a plain getter and
 * setter.
 */
package ru.welvatec.backing.PbSystem;

import oracle.adf.view.rich.component.rich.RichPopup;

public class LogsBindingsMB {
    
    private RichPopup popupSelectEmailFromList;

    public void setPopupSelectEmailFromList(RichPopup popupSelectEmailFromList) {
        this.popupSelectEmailFromList = popupSelectEmailFromList;
    }

    public RichPopup getPopupSelectEmailFromList() {
        return popupSelectEmailFromList;
    }
}
