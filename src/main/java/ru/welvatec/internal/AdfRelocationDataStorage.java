/*
 * Collects, per request, where components declared inside composite components should be moved:
 * whole child lists, the first child, or named facets. Each register method finds the enclosing
 * composite whose backing .xhtml resource matches the tag's file. It reads that composite's
 * com.sun.faces.facelets.MARK_ID attribute and stores a RelocationTarget under it. The instance
 * lives in the request map, so every caller in one request shares the same three maps. The getters
 * hand out those live maps, which a later pass over the finished tree reads by mark id.
 */
package ru.welvatec.internal;

import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.view.Location;

import ru.welvatec.exception.BusinessLogicException;

public class AdfRelocationDataStorage {
    private static final String REQUEST_MAP_KEY = "ru.welvatec.internal.RelocationDataStorage.REQUEST_MAP_KEY";

    private final Map<String, RelocationTarget> childRelocationTargets = new HashMap<>();
    private final Map<String, Map<String, RelocationTarget>> facetRelocationTargets = new HashMap<>();
    private final Map<String, RelocationTarget> firstChildRelocationTargets = new HashMap<>();

    private AdfRelocationDataStorage() {
    }

    /**
     * Creates the instance on the first call in a request via computeIfAbsent on the request map;
     * later calls in the same request get the same object. A current FacesContext must exist.
     */
    public static AdfRelocationDataStorage getInstance() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        Map<String, Object> requestMap = facesContext.getExternalContext().getRequestMap();
        return (AdfRelocationDataStorage) requestMap.computeIfAbsent(REQUEST_MAP_KEY, key -> new AdfRelocationDataStorage());
    }

    public void registerChildrenRelocation(FacesContext facesContext, UIComponent newParent, Location tagLocation) {
        registerRelocation(facesContext, newParent, tagLocation, childRelocationTargets);
    }

    /**
     * If no enclosing composite matches the tag location, nothing is recorded and no error is
     * raised. A second registration for the same mark id replaces the first. A matching composite
     * without a mark id is treated as not being in the tree and throws.
     */
    private void registerRelocation(FacesContext facesContext, UIComponent newParent, Location tagLocation, Map<String, RelocationTarget> targets) {
        UIComponent compositeParent = obtainCompositeParent(facesContext, tagLocation);
        if (compositeParent != null) {
            String markId = (String) compositeParent.getAttributes().get("com.sun.faces.facelets.MARK_ID");
            if (markId == null) {
                throw new BusinessLogicException("Компонент, детей которого нужно перенести, не находится в дереве компонентов");
            }
            targets.put(markId, new RelocationTarget(newParent));
        }
    }

    public void registerFirstChildRelocation(FacesContext facesContext, UIComponent newParent, Location tagLocation) {
        registerRelocation(facesContext, newParent, tagLocation, firstChildRelocationTargets);
    }

    public void registerFacetRelocation(FacesContext facesContext, UIComponent newParent, Location tagLocation, String facetName) {
        UIComponent compositeParent = obtainCompositeParent(facesContext, tagLocation);
        if (compositeParent != null) {
            String markId = (String) compositeParent.getAttributes().get("com.sun.faces.facelets.MARK_ID");
            if (markId == null) {
                throw new BusinessLogicException("Компонент, фасет которого нужно перенести, не находится в дереве компонентов");
            }
            // Facet targets are keyed first by mark id, then by facet name, so one composite can
            // move several facets, each to its own parent.
            facetRelocationTargets.computeIfAbsent(markId, key -> new HashMap<>()).put(facetName, new RelocationTarget(newParent));
        }
    }

    /**
     * Walks outward from the composite currently being processed through its composite parents. It
     * returns the first one built from the file named by the tag location, or null once the chain
     * ends.
     */
    private UIComponent obtainCompositeParent(FacesContext facesContext, Location location) {
        UIComponent compositeParent = UIComponent.getCurrentCompositeComponent(facesContext);
        while (compositeParent != null) {
            Resource resource = getBackingResource(compositeParent);
            if (resourcesMatch(resource, location)) {
                return compositeParent;
            }
            compositeParent = UIComponent.getCompositeComponentParent(compositeParent);
        }
        return null;
    }

    private Resource getBackingResource(UIComponent component) {
        if (!UIComponent.isCompositeComponent(component)) {
            throw new IllegalStateException("Попытка получить путь до файла с разметкой для НЕ композитного компонента");
        }

        Resource resource = (Resource) component.getAttributes().get(
            Resource.COMPONENT_RESOURCE_KEY
        );
        if (resource == null) {
            throw new IllegalStateException("Путь до файла с разметкой в атрибутах композитного компонента не найден");
        }

        return resource;
    }

    /**
     * With a null library, only "/" plus the resource name must end the path. The leading slash
     * keeps a tag in mylib/panel.xhtml from matching library lib.
     */
    private boolean resourcesMatch(Resource compositeResource, Location handlerLocation) {
        String resName = compositeResource.getResourceName();
        String libName = compositeResource.getLibraryName();
        // The tag path must end with the library and resource names as whole path segments: a
        // tag path ending in lib/panel.xhtml matches library lib and resource name panel.xhtml.
        String expectedSuffix = libName != null ? "/" + libName + "/" + resName : "/" + resName;
        return handlerLocation.getPath().endsWith(expectedSuffix);
    }

    public Map<String, RelocationTarget> getChildRelocationTargets() {
        return childRelocationTargets;
    }

    public Map<String, RelocationTarget> getFirstChildRelocationTargets() {
        return firstChildRelocationTargets;
    }

    public Map<String, Map<String, RelocationTarget>> getFacetRelocationTargets() {
        return facetRelocationTargets;
    }

    /**
     * Pairs the new parent with index, which is the new parent's child count taken in the
     * constructor at registration time; later changes to the parent leave it unchanged.
     */
    public static class RelocationTarget {
        private final UIComponent newParent;
        private final int index;

        private RelocationTarget(UIComponent newParent) {
            this.newParent = newParent;
            index = newParent.getChildCount();
        }

        public UIComponent getNewParent() {
            return newParent;
        }

        public int getIndex() {
            return index;
        }
    }
}
