/*
 * A relocation strategy that moves every direct child of the composite parent into the new parent,
 * starting at idx.
 */
package ru.welvatec.internal;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;

/**
 * Переносит все дочерние компоненты составного компонента.
 */
public class ChildrenRelocationLogic extends RelocationLogicBase {

    public ChildrenRelocationLogic(UIComponent compositeParent, UIComponent newParent, int idx) {
        super(compositeParent, newParent, idx);
    }

    @Override
    protected List<UIComponent> obtainComponentsToRelocate() {
        // The list is copied because adding a child to the new parent removes it from the live
        // list being read.
        return new ArrayList<>(compositeParent.getChildren());
    }

}
