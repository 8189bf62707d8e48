/*
 * Builds the input-mask settings map for a text input, either from the mask attribute merged into
 * shared defaults or from a full maskDefinition attribute.
 */
package ru.welvatec.composite.input;

import java.util.HashMap;
import java.util.Map;

import javax.faces.component.FacesComponent;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.composite.HasLabel;

@FacesComponent("ru.welvatec.composite.input.InputTextComp")
public class InputTextComp extends InputTextBase implements HasLabel {

    public enum PropertyKeys {
        mask,
        maskDefinition,
        autoUnmask
    }

    /**
     * Shared defaults: auto-unmask on, plus two placeholder characters that each accept one
     * Cyrillic letter, one of them upper-casing it.
     */
    private static final Map<String, Object> DEFAULT_MASK_DEF = new HashMap<>();
    static {
        DEFAULT_MASK_DEF.put("autoUnmask", true);

        Map<String, Object> definitions = new HashMap<>();
        DEFAULT_MASK_DEF.put("definitions", definitions);
        Map<String, Object> def01 = new HashMap<>();
        def01.put("validator", "[А-яЁё]");
        def01.put("cardinality", 1);
        def01.put("casing","upper");
        definitions.put("Б", def01);
        Map<String, Object> def02 = new HashMap<>();
        def02.put("validator", "[А-яЁё]");
        def02.put("cardinality", 1);
        definitions.put("б", def02);
    }

    public Map<String, Object> getComponentMaskDefinition() {
        String mask = (String) obtainAttrValue(PropertyKeys.mask);
        if (StringUtils.isNoneBlank(mask)) {
            // A shallow copy, so each call gets its own top-level map while the nested definitions
            // map stays the shared static one.
            Map<String, Object> ret = new HashMap<>(DEFAULT_MASK_DEF);
            ret.put("mask",mask);
            // The autoUnmask attribute replaces the default true.
            ret.put("autoUnmask", obtainAttrBoolean(PropertyKeys.autoUnmask));
            return ret;
        }
        //noinspection unchecked
        return (Map<String, Object>) obtainAttrValue(PropertyKeys.maskDefinition);
    }
}
