/*
 * Keeps one map per request, held in the request map, from a component's MARK_ID attribute to the
 * component. refresh rebuilds it by walking a subtree, and getData sees only what the last refresh
 * found.
 */
package ru.welvatec.component.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Кэш компонентов текущего запроса по идентификатору facelets-тега (MARK_ID). Позволяет найти
 * компонент, перенесенный к другому родителю.
 */
public class ComponentCache {

    private static final String REQUEST_MAP_KEY = "ru.welvatec.component.internal.ComponentCache.REQUEST_MAP_KEY";
    private static final String MARK_ID = "com.sun.faces.facelets.MARK_ID";

    private final Map<String, UIComponent> data = new HashMap<>();

    private ComponentCache() {
    }

    public static ComponentCache getInstance() {
        return getInstance(FacesContext.getCurrentInstance());
    }

    public static ComponentCache getInstance(FacesContext facesContext) {
        Map<String, Object> requestMap = facesContext.getExternalContext().getRequestMap();
        // computeIfAbsent makes every call within one request share one instance, so each new
        // request starts with an empty cache.
        return (ComponentCache) requestMap.computeIfAbsent(REQUEST_MAP_KEY, key -> new ComponentCache());
    }

    public Map<String, UIComponent> getData() {
        return data;
    }

    /**
     * Заполняет кэш заново по дереву компонентов, начиная с component.
     */
    public void refresh(FacesContext facesContext, UIComponent component) {
        // Clearing first drops entries from an earlier walk, so components no longer in the
        // subtree cannot be found.
        data.clear();
        fill(component);
    }

    private void fill(UIComponent component) {
        // A component without the attribute is skipped, but its facets and children are still
        // walked; a duplicate mark id keeps the component visited later.
        String markId = (String) component.getAttributes().get(MARK_ID);
        if (markId != null) {
            data.put(markId, component);
        }
        Iterator<UIComponent> iterator = component.getFacetsAndChildren();
        while (iterator.hasNext()) {
            fill(iterator.next());
        }
    }

}
