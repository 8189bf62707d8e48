/*
 * Button composite with confirmation support that turns the icon attribute into an image path for
 * its template.
 */
package ru.welvatec.composite.control;

import javax.faces.component.FacesComponent;

import org.apache.commons.lang3.StringUtils;

@FacesComponent(value = "ru.welvatec.composite.control.ButtonComp")
public class ButtonComp extends ControlConfirmCompBase {

    public enum PropertyKeys {
        text, icon
    }

    public String getIconExpression() {
        String icon = (String) obtainAttrValue(PropertyKeys.icon);
        // A non-blank icon "save" becomes "/resources/icon/save.png"; a blank or missing icon
        // yields null, so no path is produced.
        if (StringUtils.isNoneBlank(icon)) {
            return "/resources/icon/" + icon + ".png";
        } else {
            return null;
        }
    }

}
