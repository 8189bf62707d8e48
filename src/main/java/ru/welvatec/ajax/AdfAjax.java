/*
 * Turns a composite's "process" and "update" attributes, made of whitespace-separated @this, @all
 * and @id(x) tokens, into ADF targets. Process tokens become target strings, while update tokens
 * trigger JSFUtils update calls on resolved components or on the whole page. An @id is resolved
 * within the page file where the composite tag was written, found through a location attribute and
 * by following cc.attrs pass-through bindings. Lookups go through a request-scoped Cache that
 * indexes the whole view tree the first time it is needed.
 */
package ru.welvatec.ajax;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.Location;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.composite.CompositeBase;
import ru.welvatec.composite.HasEditableValue;
import ru.welvatec.exception.BusinessLogicException;
import ru.welvatec.jsf.JSFUtils;

public class AdfAjax {

    /**
     * Holds no state of its own; all per-request data lives in Cache.
     */
    private static final AdfAjax INSTANCE = new AdfAjax();

    public static AdfAjax getInstance() {
        return INSTANCE;
    }

    private static final String ATTR_PROCESS = "process";
    private static final String ATTR_UPDATE = "update";

    public Set<String> obtainProcessExpression(UIComponent composite) {
        Set<String> processExpressions = parseExpression(composite, ATTR_PROCESS);
        Set<String> ret = new HashSet<>();
        for (String expression : processExpressions) {
            if (expression.equals("@this")
                    || expression.equals("@all")) {
                ret.add(expression);
            } else {
                // The current component supplies the colon prefix that obtainExpression puts in
                // front of the stored expression.
                UIComponent adfComponent = JSFUtils.obtainCurrentComponent();
                ret.add(Cache.getInstance().obtainExpression(obtainLocation(composite, ATTR_PROCESS), adfComponent, expression));
            }
        }
        if (ret.isEmpty()) {
            if (composite instanceof HasEditableValue) {
                ret.add("@this");
            } else {
                ret.add("@default");
            }
        }
        return ret;
    }

    public void processUpdateExpression(CompositeBase composite) {
        Set<String> updateExpressions = parseExpression(composite, ATTR_UPDATE);

        if (!updateExpressions.isEmpty()) {
            for (String expression : updateExpressions) {
                if (expression.equals("@this")) {
                    continue;
                }
                if (expression.equals("@all")) {
                    JSFUtils.updatePage();
                } else {
                    JSFUtils.update(Cache.getInstance().findComponent(obtainLocation(composite, ATTR_UPDATE), expression));
                }
            }
        }
    }

    private Set<String> parseExpression(UIComponent source, String attributeName) {
        Set<String> updateExpressions = new HashSet<>();
        String attributeValue = (String) source.getAttributes().get(attributeName);
        if (StringUtils.isNoneBlank(attributeValue)) {
            String[] parts = attributeValue.trim().split("\\s+");
            for (String part : parts) {
                if (part.equals("@this") || part.equals("@all")) {
                    updateExpressions.add(part);
                } else if (part.startsWith("@id(") && part.endsWith(")")) {
                    updateExpressions.add(part.substring("@id(".length(), part.length() - 1));
                } else {
                    throw new BusinessLogicException("Ошибка в выражении '" + attributeValue + "'");
                }
            }
        }
        return updateExpressions;
    }

    /**
     * If the attribute is bound exactly to "#{cc.attrs.<name>}", the lookup moves on to the
     * composite that passed it in, repeating through each level; any other EL expression is
     * rejected, and a literal or unbound value uses the location recorded on the component itself.
     */
    private Location obtainLocation(UIComponent component, String attributeName) {
        ValueExpression valueExpression = component.getValueExpression(attributeName);
        if (valueExpression != null && !valueExpression.isLiteralText()) {
            if (valueExpression.getExpressionString().equals("#{cc.attrs." + attributeName + "}")) {
                return obtainLocation(JSFUtils.findOriginalComposite(component), attributeName); //врезка
            } else {
                throw new BusinessLogicException("Сложные выражения пока не поддерживаются! Выражение - '" + valueExpression.getExpressionString() + "'");
            }
        }
        // нашли неврезаный в другую компоненту компонентный тэг!!!
        return (Location) component.getAttributes().get("ru.welvatec.internal.PbComponentHandler.COMPONENT_LOCATION");
    }

    /**
     * Indexes the components that carry a location attribute, keyed by page file path and then by
     * id, storing both the component and its client id with numeric segments removed; when two
     * components share an id in the same file, the one visited last wins.
     */
    public static final class Cache {

        private static final String REQUEST_MAP_KEY = "ru.welvatec.ajax.AdfAjax.Cache.REQUEST_MAP_KEY";

        private Map<String, Map<String, UIComponent>> components;
        private Map<String, Map<String, String>> expressions;

        private Cache() {
        }

        public static Cache getInstance() {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            Map<String, Object> requestMap = facesContext.getExternalContext().getRequestMap();

            // computeIfAbsent gives every caller in the same request the same Cache.
            return (Cache) requestMap.computeIfAbsent(REQUEST_MAP_KEY, key -> new Cache());
        }

        private void fill() {
            Map<String, Map<String, UIComponent>> components = new HashMap<>();
            Map<String, Map<String, String>> expressions = new HashMap<>();
            visitComponentTree(FacesContext.getCurrentInstance().getViewRoot(), target -> {
                Location location = (Location) target.getAttributes().get("ru.welvatec.internal.PbComponentHandler.COMPONENT_LOCATION");
                if (location != null) {
                    Map<String, UIComponent> componentById = components.computeIfAbsent(location.getPath(), path -> new HashMap<>());
                    componentById.put(target.getId(), target);
                    Map<String, String> expressionById = expressions.computeIfAbsent(location.getPath(), path -> new HashMap<>());
                    // Removes every colon followed by digits, so the row index disappears, for
                    // example "f:tbl:3:name" becomes "f:tbl:name".
                    String expression = target.getClientId().replaceAll(":\\d+", "");
                    expressionById.put(target.getId(), expression);
                }
            });
            // Both maps are published only after the full traversal, and the one fill serves both
            // lookups for the rest of the request.
            this.components = components;
            this.expressions = expressions;
        }

        private void visitComponentTree(UIComponent component, Consumer<UIComponent> callback) {
            callback.accept(component);
            // Facets are walked as well as children, so components placed in facets are indexed
            // too.
            Iterator<UIComponent> iterator = component.getFacetsAndChildren();
            while (iterator.hasNext()) {
                visitComponentTree(iterator.next(), callback);
            }
        }

        private UIComponent findComponent(Location fromLocation, String toId) {
            if (components == null) {
                fill();
            }
            Map<String, UIComponent> componentById = components.get(fromLocation.getPath());
            return componentById.get(toId);
        }

        private String obtainExpression(Location fromLocation, UIComponent adfComponent, String toId) {
            if (expressions == null) {
                fill();
            }
            // Strips the numeric segments and then every character except colons, leaving one
            // colon for each remaining separator; for example "r1:it:2:b1" gives "r1:it:b1" and
            // then "::".
            String prefix = adfComponent.getClientId().replaceAll(":\\d+", "").replaceAll("[^:]", "");
            Map<String, String> expressionById = expressions.get(fromLocation.getPath());
            String toExpression = expressionById == null ? null : expressionById.get(toId);
            // An unknown page file path or an unknown id both end in the same exception.
            if (toExpression == null) {
                throw new BusinessLogicException("Компонент с id '" + toId + "' не найден");
            }
            return prefix + toExpression;
        }

    }

}
