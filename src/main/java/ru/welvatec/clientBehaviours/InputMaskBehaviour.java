/*
 * ADF behavior tag that gives an editable input a client-side mask and description and attaches
 * server-side mask validation. getBehavior copies the tag's "mask" and "description" attributes
 * onto the parent as client attributes under qualified names and returns the JavaScript
 * constructor call. getFeatureDependency names the client feature to load. apply runs the base
 * handler, then adds a PbInputMaskValidator unless one is already attached.
 */
package ru.welvatec.clientBehaviours;

import javax.el.ELException;
import javax.faces.component.UIComponent;
import javax.faces.validator.Validator;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.FaceletException;
import javax.faces.view.facelets.TagConfig;

import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;

import org.apache.myfaces.trinidad.component.UIXEditableValue;

import ru.welvatec.ClientBehavioursUtils;
import ru.welvatec.validator.PbInputMaskValidator;

public class InputMaskBehaviour extends BehaviorHandler {
    
    private static final String ATTR_MASK_NAME = "mask";
    private static final String ATTR_MASK_CLIENTNAME = "ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMask";
    
    private static final String ATTR_DESCR_NAME = "description";
    private static final String ATTR_DESCR_CLIENTNAME = "ru.welvatec.clientBehaviours.InputMaskBehaviour.pbMaskDescr";

    public InputMaskBehaviour(TagConfig tagConfig) {
        super(tagConfig);
    }

    @Override
    protected String getBehavior(FaceletContext faceletContext,
        final UIComponent uIComponent) {
        ClientBehavioursUtils.fillParentAttr(faceletContext, uIComponent, getAttribute(ATTR_MASK_NAME), ATTR_MASK_CLIENTNAME);
        ClientBehavioursUtils.fillParentAttr(faceletContext, uIComponent, getAttribute(ATTR_DESCR_NAME), ATTR_DESCR_CLIENTNAME);
        return "new InputMaskBehaviour()";
    }
    
    @Override
    protected String getFeatureDependency() {
        return "InputMaskBehaviour";
    }
    
    /**
     * Налепляем на компонент валидатор
     */
    public void apply(FaceletContext faceletContext, UIComponent uIComponent) throws FaceletException, ELException {
    super.apply(faceletContext, uIComponent);
    
    // The cast means the tag may only sit inside an editable value component; any other parent
    // throws ClassCastException.
    UIXEditableValue input = (UIXEditableValue)uIComponent;
    Boolean add = true;
    // The whole list is scanned so that applying the tag again to the same component does not
    // stack a second mask validator.
    for (Validator validator : input.getValidators()) {
        if (validator instanceof PbInputMaskValidator) {
            add = false;
        }
    }
    if (add) {
        input.addValidator(new PbInputMaskValidator());
    }
}
}
