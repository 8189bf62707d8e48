/*
 * Read-only contract for themes that expose a style name, default style name and non-style
 * colours.
 */
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.javatools.annotations.Concealed;

@Concealed
public interface StyleThemeFOI
{
    public String getStyleName();
    public String[] getNonStyleColors();
    public String getDefaultStyleName();
}
