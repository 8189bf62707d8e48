/*
 * Icon button composite with confirmation support that exposes its icon code and tooltip text to
 * the template. press simulates a click by queuing an ActionEvent on the first RichButton child
 * that JSFUtils.findAnyChild finds. obtainIconButtonCodes always returns an empty immutable set.
 */
package ru.welvatec.composite.control;

import java.util.Collections;
import java.util.Set;

import javax.faces.component.FacesComponent;
import javax.faces.event.ActionEvent;

import oracle.adf.view.rich.component.rich.nav.RichButton;

import ru.welvatec.jsf.JSFUtils;

@FacesComponent(value = "ru.welvatec.composite.control.IconButtonComp")
public class IconButtonComp extends ControlConfirmCompBase {

    public enum PropertyKeys {
        /**
         * код иконки
         */
        icon, 
        /**
         * Краткое описание кнопки для тултипа
         */
        shortDesc
    }

    public String getButtonIcon() {
        return (String) obtainAttrValue(PropertyKeys.icon);
    }

    public String getButtonShortDesc() {
        return (String) obtainAttrValue(PropertyKeys.shortDesc);
    }

    public void press() {
        RichButton adfButton = (RichButton) JSFUtils.findAnyChild(this, RichButton.class);
        // The event's source is the inner button, so it is handled the same way as a real click on
        // that button.
        ActionEvent adfEvent = new ActionEvent(adfButton);
        adfEvent.queue();
    }

    public static Set<String> obtainIconButtonCodes() {
        return Collections.emptySet();
    }

}
