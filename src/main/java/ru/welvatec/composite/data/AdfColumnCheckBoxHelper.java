/*
 * Request-scoped bean that records whether the client event's "ctrl" parameter was Boolean TRUE.
 * Any other value, including absence, gives false.
 */
package ru.welvatec.composite.data;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

import oracle.adf.view.rich.render.ClientEvent;

@Named
@RequestScoped
public class AdfColumnCheckBoxHelper {

    private Boolean ctrlPressed = false;

    public void ctrlListener(ClientEvent clientEvent) {
        ctrlPressed = Boolean.TRUE.equals(clientEvent.getParameters().get("ctrl"));
    }

    public boolean getCtrlPressed() {
        return ctrlPressed;
    }

}
