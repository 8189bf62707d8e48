// Stand-in for JDeveloper's faces-config model (not served by any registry): the read-only model of one faces-config file, read through DOM.
package oracle.jdevimpl.webapp.faces.config.modelimpl;

import java.net.URL;

import oracle.jdeveloper.faces.model.FacesConfig;

import org.w3c.dom.Element;

public class ReadOnlyDOMFacesConfigImpl extends ReadOnlyFacesConfigImpl
{
  /** The model of the file, or null when it can't be read. */
  public static FacesConfig create(URL url)
  {
    Element root = _root(url);
    return root == null ? null : new ReadOnlyDOMFacesConfigImpl(root);
  }

  private ReadOnlyDOMFacesConfigImpl(Element root)
  {
    super(root, false);
  }
}
