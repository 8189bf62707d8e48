/*
 * For admin users, builds a console message from the inputDescription attribute and the chain of
 * source locations of the enclosing composites, then runs it in the browser as a console.log
 * script. The mixin casts itself to HasAttributes and to UIComponent, so only classes that are
 * both can use it.
 */
package ru.welvatec.composite;

import javax.faces.component.UIComponent;
import javax.faces.view.Location;

import oracle.adf.view.rich.render.ClientEvent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.HasAttributes;
import ru.welvatec.PbUtils;
import ru.welvatec.jsf.JSFUtils;
import ru.welvatec.system01.PbMainSingleton;

/**
 * Для администратора выводит в консоль браузера описание поля и путь к нему по составным компонентам.
 * Используется преимущественно для отладки.
 */
public interface HasDescription {

    enum PropertyKeys {
        inputDescription
    }

    default void logDocumentFieldDescription(ClientEvent actionEvent) {
        PbMainSingleton ejbMainSingleton = PbUtils.lookupEjb(PbMainSingleton.class);
        if (ejbMainSingleton.isAdmin()) {
            String descr = (String) ((HasAttributes) this).obtainAttrValue(PropertyKeys.inputDescription);
            if (StringUtils.isNoneBlank(descr)) {
                descr += " \r\n";
            } else {
                descr = "";
            }
            StringBuilder componentLocation = new StringBuilder();
            UIComponent component = (UIComponent) this;
            int otstup = 0;
            // Walks up to the root, recording a location only for CompositeBase nodes and for the
            // root. Indentation grows by 4 spaces for each recorded level, and a node without a
            // stored location stops the walk.
            while (true) {
                if (component instanceof CompositeBase || component.getParent() == null) {
                    Location location = (Location) component.getAttributes().
                            get("ru.welvatec.internal.PbComponentHandler.COMPONENT_LOCATION");
                    if (location != null) {
                        componentLocation.append(StringUtils.repeat(" ", otstup) + location.toString());
                        otstup = otstup + 4;
                        if (component.getParent() != null) {
                            // Written as two-character escape sequences so that the JavaScript
                            // string literal itself produces the line break.
                            componentLocation.append(" \\r\\n");
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                component = component.getParent();
            }
            if (StringUtils.isNoneBlank(componentLocation)) {
                descr += "Путь до поля на экране: \\r\\n" + componentLocation.toString();
                String script = "console.log(" + '\"' + descr.replace("\"", "\\\"") + "\");";
                script = script.replace("'", "");
                // Real line breaks, such as the one added after the description, are stripped
                // because the script is a single string literal. For the same reason single quotes
                // are dropped and double quotes are escaped.
                script = script.replace("\r\n", "");
                JSFUtils.executeScript(script);
            }
        }
    }

}
