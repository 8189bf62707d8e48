// Stand-in for the DVT faces runtime (not served by any registry): the custom legend content of a point theme, set through its customLegendCallback attribute.
package oracle.adf.view.faces.bi.component.geoMap;

import java.io.Serializable;

/** The custom legend content a point theme is given. */
public interface LegendContent extends Serializable
{
}
