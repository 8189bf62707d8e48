/*
 * A relocation strategy for one named facet of the composite parent. A missing facet gives an
 * empty list, and doRelocation then does nothing.
 */
package ru.welvatec.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UIPanel;

/**
 * Переносит фасет составного компонента: сам компонент фасета или, если фасет - обертка UIPanel
 * нескольких компонентов, ее дочерние компоненты.
 */
public class FacetRelocationLogic extends RelocationLogicBase {

    protected final String facetName;

    public FacetRelocationLogic(UIComponent compositeParent, UIComponent newParent, int idx, String facetName) {
        super(compositeParent, newParent, idx);
        this.facetName = facetName;
    }

    @Override
    protected List<UIComponent> obtainComponentsToRelocate() {
        UIComponent facet = compositeParent.getFacet(facetName);
        if (facet == null) {
            return Collections.emptyList();
        }
        // This checks the exact class. Only a plain UIPanel, the wrapper for several components in
        // one facet, is unpacked into its children. A UIPanel subclass is moved whole as one
        // component.
        if (facet.getClass() == UIPanel.class) {
            return new ArrayList<>(facet.getChildren());
        }
        return Collections.singletonList(facet);
    }

}
