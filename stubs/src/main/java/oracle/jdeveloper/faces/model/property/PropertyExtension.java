// Stand-in for JDeveloper's faces-config model (not served by any registry).
package oracle.jdeveloper.faces.model.property;

/** One element inside a property-extension. */
public interface PropertyExtension
{
  /** The DOM element of the extension. */
  Object getExtension();
}
