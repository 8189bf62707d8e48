/*
 * Registers attributes on a newly built Trinidad parent component and records each attribute's
 * name in the component's Set-typed "clientAttributes" bean property, so the attribute is exposed
 * as a client attribute. The tag-attribute overload binds a value expression and leaves any
 * existing value alone. The Object overload stores a plain value and overwrites it. The map
 * overload feeds each entry into the tag-attribute overload. Both single-attribute overloads do
 * nothing unless the parent is new in this build pass and is a UIXComponent whose bean type has
 * such a key.
 */
package ru.welvatec;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.view.facelets.ComponentHandler;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.TagAttribute;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponent;

/**
 * Вспомогательные методы для клиентских обработчиков
 */
public class ClientBehavioursUtils {
    /**
     * Устанавливает несколько клиентских атрибутов для родительского компонента сразу
     */
    public static void fillParentAttrs(FaceletContext faceletContext, UIComponent parent, Map<TagAttribute, String> attrs) {
        // Each key is looked up again for its client name; if two tag attributes map to the same
        // client name, the first one processed wins, because later ones find the attribute already
        // set.
        for (TagAttribute tagAttr : attrs.keySet()) {
            fillParentAttr(faceletContext, parent, tagAttr, attrs.get(tagAttr));
        }
    }

    /**
     * Устанавливает клиентский атрибут для родительского компонента
     */
    public static void fillParentAttr(FaceletContext faceletContext, UIComponent parent, TagAttribute tagAttr, String clientAttrName) {
        // isNew holds only while the component is being created, so a rebuild of an existing view
        // does not register the attribute again.
        if (ComponentHandler.isNew(parent) && parent instanceof UIXComponent) {

            UIXComponent uixComp = (UIXComponent) parent;
            FacesBean bean = uixComp.getFacesBean();
            PropertyKey key = bean.getType().findKey("clientAttributes");
            if (key != null && key.getType() == Set.class) {

                // The expression is bound, not evaluated here, so the client attribute follows the
                // EL value at render time.
                ValueExpression value = tagAttr.getValueExpression(faceletContext, Object.class);

                Map attrs = parent.getAttributes();
                Object currAttr = attrs.get(clientAttrName);
                //не замещаем существующие атрибуты
                if (currAttr == null) {
                    parent.setValueExpression(clientAttrName, value);

                    // The set may still be null for a component with no client attributes yet; it
                    // is written back with setProperty so a newly created set is stored. Example:
                    // the first call stores {name1}, and the second call adds name2 to the same
                    // set.
                    Set<String> cas = (Set<String>) bean.getProperty(key);
                    if (cas == null) {
                        cas = new HashSet<>();
                    }
                    cas.add(clientAttrName);
                    bean.setProperty(key, cas);
                }
            }
        }
    }

    /**
     * Устанавливает клиентский атрибут для родительского компонента
     */
    public static void fillParentAttr(FaceletContext faceletContext, UIComponent parent, String clientAttrName, Object attrValue) {
        if (ComponentHandler.isNew(parent) && parent instanceof UIXComponent) {

            UIXComponent uixComp = (UIXComponent) parent;
            FacesBean bean = uixComp.getFacesBean();
            PropertyKey key = bean.getType().findKey("clientAttributes");
            if (key != null && key.getType() == Set.class) {

                Map attrs = parent.getAttributes();
                Object currAttr = attrs.get(clientAttrName);
                // The name is added to the set only when it is new, but the put below runs in
                // every case, so unlike the tag-attribute overload this one replaces an existing
                // value.
                if (currAttr == null) {
                    Set<String> cas = (Set<String>) bean.getProperty(key);
                    if (cas == null) {
                        cas = new HashSet<>();
                    }
                    cas.add(clientAttrName);
                    bean.setProperty(key, cas);
                }
                attrs.put(clientAttrName, attrValue);
            }
        }
    }
}
