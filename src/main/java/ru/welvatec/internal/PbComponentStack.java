package ru.welvatec.internal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Стек составных компонентов, разметка которых применяется в текущем запросе (вершина - ближайший).
 */
public class PbComponentStack {

    private static final String REQUEST_MAP_KEY = "ru.welvatec.internal.PbComponentStack.REQUEST_MAP_KEY";
    private static final String MARK_ID = "com.sun.faces.facelets.MARK_ID";
    private static final Object NO_COMPOSITE = new Object();

    private final Deque<Object> stack = new ArrayDeque<>();

    private PbComponentStack() {
    }

    public static PbComponentStack getInstance() {
        Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        return (PbComponentStack) requestMap.computeIfAbsent(REQUEST_MAP_KEY, key -> new PbComponentStack());
    }

    public void push(UIComponent composite) {
        stack.push(composite != null ? composite : NO_COMPOSITE);
    }

    public void pop() {
        stack.pop();
    }

    /**
     * @return ближайший составной компонент или null
     */
    public UIComponent peek() {
        Object top = stack.peek();
        return top instanceof UIComponent ? (UIComponent) top : null;
    }

    /**
     * Идентификатор места в дереве: по идентификатору тега ближайшего составного компонента, который
     * сам уникален в дереве. Вне составных компонентов - "0".
     */
    public String calcLocationId() {
        UIComponent composite = peek();
        String markId = composite == null ? null : (String) composite.getAttributes().get(MARK_ID);
        return markId == null ? "0" : Integer.toHexString(markId.hashCode());
    }

}
