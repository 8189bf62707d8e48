// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.facet;

public interface Facet
{
  String getFacetName();
}
