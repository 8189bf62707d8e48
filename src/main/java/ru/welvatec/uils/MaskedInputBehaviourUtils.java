package ru.welvatec.uils;

import javax.faces.component.UIComponent;

/**
 * Вспомогательные методы для MaskedInputBehaviour.
 */
public class MaskedInputBehaviourUtils {

    private static final String ATTR_MASK = "ru.welvatec.clientBehaviours.MaskedInputBehaviour.pbMask";

    private MaskedInputBehaviourUtils() {
    }

    /**
     * Маска, которую MaskedInputBehaviour записал в атрибуты компонента, или null.
     */
    public static String obtainMask(UIComponent uIComponent) {
        Object mask = uIComponent.getAttributes().get(ATTR_MASK);
        return mask != null ? mask.toString() : null;
    }
}
