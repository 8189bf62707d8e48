// Stand-in for the DVT faces runtime (not served by any registry): the provider of the basemap of a thematic map (kept on the map; the project calls nothing of it).
package oracle.adf.view.faces.bi.component.thematicMap.mapProvider;

import java.io.Serializable;

/** Provides the basemap of a thematic map. */
public interface MapProvider extends Serializable
{
}
