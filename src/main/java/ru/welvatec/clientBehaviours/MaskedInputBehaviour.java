/*
 * Masked-input behavior tag: it defines the mask placeholder characters with their regex classes,
 * publishes the mask and the Cyrillic definitions to the parent as client attributes, and for date
 * inputs installs a converter and a placeholder. The static tables are built once at class load.
 * definitions holds only the two Cyrillic letter classes, which are sent to the client.
 * allDefinitions adds digit, Latin letter and any-character entries, and maskChars lists all of
 * its keys. apply chooses a date-time or a date converter from the mask, using
 * convertMaskToPattern for the date-time case.
 */
package ru.welvatec.clientBehaviours;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ELException;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.FaceletException;
import javax.faces.view.facelets.TagConfig;

import oracle.adf.view.rich.component.rich.input.RichInputDate;
import oracle.adfinternal.view.faces.facelets.rich.BehaviorHandler;

import org.apache.myfaces.trinidad.component.UIXEditableValue;

import ru.welvatec.ClientBehavioursUtils;
import ru.welvatec.converter.MaskedInputDateConverter;
import ru.welvatec.converter.MaskedInputDateTimeConverter;
import ru.welvatec.uils.MaskedInputBehaviourUtils;

public class MaskedInputBehaviour extends BehaviorHandler {
    
    public static final String ESC_CHAR = "\\";
    
    private static final String ATTR_MASK_NAME = "mask";
    /**
     * Holds only the mask characters that are sent to the client in getBehavior; it is shared by
     * every instance.
     */
    private static Map<String, String> definitions = new HashMap<>();
    private static List<String> maskChars;
    private static Map<String, String> allDefinitions;
    
    public static final String ATTR_DEFS_CLIENTNAME = "ru.welvatec.clientBehaviours.MaskedInputBehaviour.pbDefs";
    
    static {
        definitions.put("б", "[А-яЁё]");
        definitions.put("Б", "[А-ЯЁ]");
        
        allDefinitions = new HashMap<>();
        allDefinitions.putAll(definitions);
        
        allDefinitions.put("9", "[0-9]");
        allDefinitions.put("a", "[A-Za-z]");
        allDefinitions.put("*", ".");
        
        maskChars = new ArrayList<>();
        // The list follows HashMap iteration order, not the order of the puts above.
        maskChars.addAll(allDefinitions.keySet());
    }
    
    public MaskedInputBehaviour(TagConfig tagConfig) {
        super(tagConfig);
    }
    
    public static String obtainMask(UIComponent uIComponent) {
        return MaskedInputBehaviourUtils.obtainMask(uIComponent);
    }
    
    /**
     * Returns the shared static list itself, so a caller that modifies it changes it for all
     * users.
     */
    public static List<String> obtainMaskChars() {
        return maskChars;
    }
    
    public static Map<String, String> obtainAllDefinitions() {
        return allDefinitions;
    }
    
    protected String getBehavior(FaceletContext faceletContext, UIComponent uIComponent) {
        
        ClientBehavioursUtils.fillParentAttr(faceletContext, uIComponent, getAttribute(ATTR_MASK_NAME), "ru.welvatec.clientBehaviours.MaskedInputBehaviour.pbMask");
        // Because this uses the Object overload, the definitions map overwrites any existing value
        // under this name whenever the component is new.
        ClientBehavioursUtils.fillParentAttr(faceletContext, uIComponent, "ru.welvatec.clientBehaviours.MaskedInputBehaviour.pbDefs", definitions);
        
        return "new MaskedInputBehaviour()";
    }
    
    protected String getFeatureDependency() {
        return "MaskedInputBehaviour";
    }
    
    /**
     * При установке для RichInputDate - налепляет конвертер и плейсхолдер с нужным символом
     */
    public void apply(FaceletContext faceletContext, UIComponent uIComponent) throws FaceletException, ELException {
        super.apply(faceletContext, uIComponent);
        final UIXEditableValue input = (UIXEditableValue)uIComponent;
        
        if (input instanceof RichInputDate) {
            final RichInputDate inputDate = (RichInputDate)input;
            
            //конвертер
            if (input.getConverter() == null) {
                final String mask = obtainMask(input);
                // Example: "99.99.9999 99:99" contains "99:99" and gets a date-time converter with
                // "dd.MM.yyyy HH:mm", while "99.99.9999" gets the plain date converter.
                if (mask.contains("99:99")) {
                    inputDate.setConverter(new MaskedInputDateTimeConverter(convertMaskToPattern(mask)));
                } else {
                    inputDate.setConverter(new MaskedInputDateConverter());
                }
            }
            
            //плейсхолдер
            inputDate.setPlaceholder(" ");
        }
    }
    
    /**
     * Преобразует маску в шаблон даты
     */
    private String convertMaskToPattern(final String mask) {
        // Only these three exact masks are accepted; any other mask containing "99:99", such as
        // "99:99" alone, makes apply throw.
        switch (mask) {
            case "99.99.9999 99:99:99.999":
                return "dd.MM.yyyy HH:mm:ss.SSS";
            case "99.99.9999 99:99:99":
                return "dd.MM.yyyy HH:mm:ss";
            case "99.99.9999 99:99":
                return "dd.MM.yyyy HH:mm";
            default:
                throw new RuntimeException("Не удалось преобразовать маску '" + mask + "' в шаблон");
        }
    }
}
