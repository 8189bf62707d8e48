// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.renderer;

import java.util.List;

import oracle.jdeveloper.faces.model.facet.Facet;

public interface Renderer
{
  List<Facet> getFacets();
}
