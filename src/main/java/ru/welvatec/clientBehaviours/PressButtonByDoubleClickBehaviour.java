/*
 * Double-click behavior tag. It copies its buttonId attribute onto the parent as a client
 * attribute under a qualified name and emits a constructor with no arguments, so the button id
 * reaches the client through the component's client attributes rather than through the script
 * call.
 */
package ru.welvatec.clientBehaviours;

import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagConfig;

import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;

import ru.welvatec.ClientBehavioursUtils;

public class PressButtonByDoubleClickBehaviour extends BehaviorHandler {
    
    private static final String ATTR_BUTTON_ID = "buttonId";
    public static final String ATTR_BUTTON_ID_CLIENTNAME = "ru.welvatec.clientBehaviours.PressButtonByDoubleClickBehaviour.buttonId";

    public PressButtonByDoubleClickBehaviour(TagConfig config) {
        super(config);
    }

    @Override
    protected String getBehavior(FaceletContext faceletContext, UIComponent uIComponent) {
        // The id is only registered on a newly built UIX parent, and an id already set under that
        // name is kept.
        ClientBehavioursUtils.fillParentAttr(faceletContext, uIComponent, getAttribute(ATTR_BUTTON_ID), ATTR_BUTTON_ID_CLIENTNAME);
        return "new PressButtonByDoubleClickBehaviour()";
    }

    @Override
    protected String getFeatureDependency() {
        return "PressButtonByDoubleClickBehaviour";
    }
}
