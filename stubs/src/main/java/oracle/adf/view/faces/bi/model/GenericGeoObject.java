// Stand-in for the DVT faces runtime (not served by any registry): a geographic object a map feature stands for.
package oracle.adf.view.faces.bi.model;

import java.io.Serializable;

/** A geographic object a map feature stands for. */
public interface GenericGeoObject extends Serializable
{
}
