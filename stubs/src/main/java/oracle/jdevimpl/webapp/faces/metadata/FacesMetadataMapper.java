// Stand-in for JDeveloper's faces metadata (not served by any registry): turns faces-config extension elements into metadata.
package oracle.jdevimpl.webapp.faces.metadata;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.jdeveloper.faces.model.component.Component;

public abstract class FacesMetadataMapper
{
  protected FacesMetadataMapper()
  {
  }

  /** The mappers in use. */
  public static List<FacesMetadataMapper> getRegisteredMetadataMappers()
  {
    return _REGISTERED;
  }

  /** Adds the metadata that the component's extensions hold to the map. */
  public abstract void mapComponentMetadata(Component component, Map<String, Object> metadata);

  private static final List<FacesMetadataMapper> _REGISTERED =
    Collections.<FacesMetadataMapper>singletonList(new LegacyFacesMetadataMapper());
}
