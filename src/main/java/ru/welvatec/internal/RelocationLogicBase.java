package ru.welvatec.internal;

import java.util.List;

import javax.faces.component.UIComponent;

import ru.welvatec.composite.RelocationEventListener;

/**
 * Перенос компонентов из составного компонента в новый родитель (внутри разметки составного
 * компонента). Добавление к новому родителю само убирает компонент от прежнего.
 */
public abstract class RelocationLogicBase {

    protected final UIComponent compositeParent;
    protected final UIComponent newParent;
    protected final int idx;

    protected RelocationLogicBase(UIComponent compositeParent, UIComponent newParent, int idx) {
        this.compositeParent = compositeParent;
        this.newParent = newParent;
        this.idx = idx;
    }

    /**
     * @return компоненты, которые нужно перенести
     */
    protected abstract List<UIComponent> obtainComponentsToRelocate();

    /**
     * Добавляет компоненты новому родителю, начиная с позиции idx.
     */
    protected void addChildren(UIComponent parent, int idx, List<UIComponent> children) {
        parent.getChildren().addAll(idx, children);
    }

    public void doRelocation() {
        List<UIComponent> components = obtainComponentsToRelocate();
        if (components.isEmpty()) {
            return;
        }
        addChildren(newParent, idx, components);
        if (compositeParent instanceof RelocationEventListener) {
            ((RelocationEventListener) compositeParent).onRelocate(newParent);
        }
    }

}
