/*
 * Walks a finished component tree depth-first and applies the relocations recorded in
 * AdfRelocationDataStorage for the current request. At each node, the node's mark id selects its
 * targets, and the facet, first-child and children moves run in that order before descending.
 * ComponentCache is refreshed for the root before the walk starts.
 */
package ru.welvatec.internal;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import ru.welvatec.component.internal.ComponentCache;
import ru.welvatec.internal.AdfRelocationDataStorage.RelocationTarget;

/**
 * Выполняет перенос дочерних компонентов и фасетов компонентов, объявленных в наших composite-компонентах
 */
public class AdfRelocationListener {
    public static void processRootComponent(FacesContext facesContext, UIComponent component) {
        ComponentCache.getInstance().refresh(facesContext, component);

        doRelocation(facesContext, component, AdfRelocationDataStorage.getInstance());
    }

    /**
     * Descends into ordinary facets, then children, and leaves the composite facet for last.
     * Children are read only after this node's own moves, so the walk sees the list as it stands
     * after them.
     */
    private static void doRelocation(FacesContext facesContext, UIComponent component, AdfRelocationDataStorage relocationDataStorage) {
        // Makes this node the current component for EL during its moves and its subtree. The
        // finally block pops it even if a move throws, keeping the EL stack balanced.
        component.pushComponentToEL(facesContext, null);
        try {
            // A node without a mark id gets null here. Registration never stores a null key, so
            // such nodes have no targets and are only descended into.
            String markId = (String) component.getAttributes().get("com.sun.faces.facelets.MARK_ID");

            // Перенос фасетов
            Map<String, RelocationTarget> facetRelocationTargets = relocationDataStorage.getFacetRelocationTargets().get(markId);
            if (facetRelocationTargets != null) {
                for (var entry : facetRelocationTargets.entrySet()) {
                    String facetName = entry.getKey();
                    RelocationTarget relocationTarget = entry.getValue();

                    new FacetRelocationLogic(
                        component,
                        relocationTarget.getNewParent(),
                        relocationTarget.getIndex(),
                        facetName
                    ).doRelocation();
                }
            }

            // Перенос первого ребёнка
            RelocationTarget firstChildRelocationTarget = relocationDataStorage.getFirstChildRelocationTargets().get(markId);
            if (firstChildRelocationTarget != null) {
                new AdfRelocateFirstChildToNodeStampHandler.RelocationLogic(
                    component,
                    firstChildRelocationTarget.getNewParent(),
                    firstChildRelocationTarget.getIndex()
                ).doRelocation();
            }

            // Перенос детей
            RelocationTarget childrenRelocationTarget = relocationDataStorage.getChildRelocationTargets().get(markId);
            if (childrenRelocationTarget != null) {
                new ChildrenRelocationLogic(
                    component,
                    childrenRelocationTarget.getNewParent(),
                    childrenRelocationTarget.getIndex()
                ).doRelocation();
            }

            // Обход дочерних фасетов
            Map<String, UIComponent> facets = component.getFacets();
            if (facets != null) {
                for (var entry : facets.entrySet()) {
                    // The composite facet is skipped here because it is visited separately after
                    // the children.
                    if (!entry.getKey().equals(UIComponent.COMPOSITE_FACET_NAME)) {
                        doRelocation(facesContext, entry.getValue(), relocationDataStorage);
                    }
                }
            }

            // Обход дочерних компонентов
            List<UIComponent> children = component.getChildren();
            if (children != null) {
                for (UIComponent child : children) {
                    doRelocation(facesContext, child, relocationDataStorage);
                }
            }

            // Обход фасета описания композитного компонента
            UIComponent compositeFacet = component.getFacet(UIComponent.COMPOSITE_FACET_NAME);
            if (compositeFacet != null) {
                doRelocation(facesContext, compositeFacet, relocationDataStorage);
            }
        } finally {
            component.popComponentFromEL(facesContext);
        }
    }
}
