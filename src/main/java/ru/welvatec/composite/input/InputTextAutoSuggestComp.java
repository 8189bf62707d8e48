/*
 * Turns a string list from the suggestMethod attribute into SelectItem suggestions for an ADF
 * auto-suggest field.
 */
package ru.welvatec.composite.input;

import java.util.ArrayList;
import java.util.List;

import javax.el.ELContext;
import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import oracle.adf.view.rich.model.AutoSuggestUIHints;

import ru.welvatec.composite.HasLabel;

@FacesComponent("ru.welvatec.composite.input.InputTextAutoSuggestComp")
public class InputTextAutoSuggestComp extends InputTextBase implements HasLabel {

    public enum PropertyKeys {
        suggestMethod
    }

    public List<SelectItem> suggest(FacesContext facesContext, AutoSuggestUIHints autoSuggestUIHints) {

        // Without a bound suggestMethod, an empty list is returned rather than null.
        MethodExpression suggestMethod = obtainMethodExpression(PropertyKeys.suggestMethod);
        String submittedValue = autoSuggestUIHints.getSubmittedValue();
        if (suggestMethod != null) {
            ELContext elContext = facesContext.getELContext();
            @SuppressWarnings("unchecked")
            List<String> suggestions = (List<String>) suggestMethod.invoke(elContext, new Object[]{facesContext, submittedValue});
            List<SelectItem> ret = new ArrayList<>();
            for (String item : suggestions) {
                ret.add(new SelectItem(item));
            }
            return ret;
        }
        return new ArrayList<>();
    }
}
