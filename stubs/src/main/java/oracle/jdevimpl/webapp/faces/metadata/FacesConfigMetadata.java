// Stand-in for JDeveloper's faces metadata (not served by any registry): the metadata of faces-config entries.
package oracle.jdevimpl.webapp.faces.metadata;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdeveloper.faces.model.component.Component;

public class FacesConfigMetadata
{
  FacesConfigMetadata(List<FacesMetadataMapper> mappers)
  {
    _mappers = mappers == null ? Collections.<FacesMetadataMapper>emptyList() : mappers;
  }

  /** The metadata items of the component, by name, as the mappers read them from its extensions. */
  public synchronized Map getComponentMetadata(Component component)
  {
    Map<String, Object> metadata = _components.get(component);
    if (metadata == null)
    {
      metadata = new HashMap<String, Object>();
      for (FacesMetadataMapper mapper : _mappers)
        mapper.mapComponentMetadata(component, metadata);
      metadata = Collections.unmodifiableMap(metadata);
      _components.put(component, metadata);
    }
    return metadata;
  }

  private final List<FacesMetadataMapper> _mappers;
  private final Map<Component, Map<String, Object>> _components = new HashMap<Component, Map<String, Object>>();
}
