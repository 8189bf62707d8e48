/*
 * Auto-suggest behavior tag. Its constructor reads four tag attributes once. getBehavior stores
 * the method expression that produces suggestions, and an optional smart-list expression, on the
 * parent under internal attribute keys. It then returns a JavaScript constructor call with the
 * smart-list flag, the item limit and whether the parent is an input popup.
 * updateClientListenerSet registers the server listener that answers "_autoSuggest" requests.
 */
package ru.welvatec.clientBehaviours;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.view.rich.component.UIXInputPopup;
import oracle.adf.view.rich.event.ClientListenerSet;
import oracle.adf.view.rich.model.AutoSuggestUIHints;
import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;
import oracle.adfinternal.view.faces.taglib.behaviors.AutoSuggestBehaviorTag;

public class PbAutoSuggestBehaviour extends BehaviorHandler {
    
    private final TagAttribute _suggestedItems;
    private final TagAttribute _suggestItems;
    private final TagAttribute _smartList;
    private final TagAttribute _maxSuggestedItems;

    public PbAutoSuggestBehaviour(TagConfig config) {
        super(config);
        _suggestedItems = getAttribute("suggestedItems");
        _suggestItems = getAttribute("suggestItems");
        _smartList = getAttribute("smartList");
        _maxSuggestedItems = getAttribute("maxSuggestedItems");
    }

    @Override
    protected String getBehavior(FaceletContext context, UIComponent parent) {
        // With neither suggestion source there is nothing to serve, so no client behavior is
        // emitted.
        if ((_suggestedItems == null) && (_suggestItems == null)) {
            return null;
        }
        
        // -1 is what the client receives when maxSuggestedItems is absent.
        int maxSuggestedItems = -1;
        if (_maxSuggestedItems != null) {
            maxSuggestedItems = _maxSuggestedItems.getInt(context);
        }

        // suggestItems wins over suggestedItems when both are given; its expression takes
        // (FacesContext, AutoSuggestUIHints), while suggestedItems takes only the typed String.
        parent.getAttributes().put("_afrAutoSuggestItemsExpr",
            (_suggestItems != null) ? _suggestItems.getMethodExpression(context, List.class, new Class[] { FacesContext.class, AutoSuggestUIHints.class })
                : _suggestedItems.getMethodExpression(context, List.class, new Class[] { String.class }));


        if (_smartList == null) {
            // Example: without smartList, with maxSuggestedItems 10 on an input popup, this yields
            // "new PbAutoSuggestBehaviour(false,10,true)".
            return "new PbAutoSuggestBehaviour(false," + maxSuggestedItems + ","
                    + (parent instanceof UIXInputPopup) + ")";
        }
        
        // The smart-list expression is called with no arguments and must return a List.
        parent.getAttributes().put("_afrAutoSuggestsmartListExpr",
                _smartList.getMethodExpression(context, List.class, new Class[0]));

        return "new PbAutoSuggestBehaviour(true," + maxSuggestedItems + ","
                + (parent instanceof UIXInputPopup) + ")";
    }

    @Override
    protected String getFeatureDependency() {
        return "PbAutoSuggestBehaviour";
    }

    @Override
    protected void updateClientListenerSet(FaceletContext context, UIComponent parent, ClientListenerSet cls)
    {
        super.updateClientListenerSet(context, parent, cls);
        cls.addCustomServerListener("_autoSuggest", AutoSuggestBehaviorTag.getAutoSuggestME());
    }
}
