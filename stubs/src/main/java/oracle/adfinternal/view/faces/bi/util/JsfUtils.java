// Stand-in for the DVT faces runtime (not served by any registry): JSF helpers of the DVT components.
package oracle.adfinternal.view.faces.bi.util;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;

import oracle.adfinternal.view.faces.renderkit.rich.RichRenderUtils;

public final class JsfUtils
{
  private JsfUtils()
  {
  }

  /** The one component of the type in the facet (any component when the type is null); see RichRenderUtils.getSingleFacet. */
  public static <T> T getSingleFacet(UIComponent component, String facetName, Class<T> type, boolean renderedOnly)
  {
    @SuppressWarnings("unchecked")
    Class<T> wanted = (type == null) ? (Class<T>) UIComponent.class : type;
    return RichRenderUtils.getSingleFacet(component, facetName, wanted, renderedOnly);
  }

  /** A value as the client sees it: enums by name, anything else unchanged. */
  public static Object convertObject(Object value)
  {
    return (value instanceof Enum) ? ((Enum<?>) value).name() : value;
  }

  public static final String NAMING_SEPARATOR = String.valueOf(NamingContainer.SEPARATOR_CHAR);
  public static final String SUBID_SEPARATOR = "::";
}
