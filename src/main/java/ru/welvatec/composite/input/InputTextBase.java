/*
 * Gives text inputs a converter that normalizes submitted text before an optional converter from
 * the converter attribute sees it.
 */
package ru.welvatec.composite.input;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.composite.HasStretched;

public abstract class InputTextBase extends InputBase implements HasStretched{
    public enum PropertyKeys {
        converter
    }

    private final Converter<String> valueConverter = new Converter<String>() {
        @Override
        public String getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
            // Blank input, such as "   ", converts to null, so the attribute converter never sees
            // empty text.
            if (value == null || StringUtils.isBlank(value)) {
                return null;
            }
            // Trimmed first: "  abc " reaches the attribute converter as "abc", and is stored as
            // "abc" when no attribute converter is set.
            String ret = value.trim();
            //noinspection unchecked
            Converter<String> additionalConverter = (Converter<String>) obtainAttrValue(PropertyKeys.converter);
            if (additionalConverter != null) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                String converted = additionalConverter.getAsObject(facesContext, uiComponent, ret);
                return converted;
            }
            return ret;
        }

        @Override
        public String getAsString(FacesContext facesContext, UIComponent uiComponent, String value) {
            // Rendering passes the stored value through unchanged.
            return value;
        }
    };

    public Converter<String> getValueConverter() {
        return valueConverter;
    }
}
