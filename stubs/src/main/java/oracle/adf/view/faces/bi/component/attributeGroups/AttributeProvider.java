// Stand-in for the DVT faces runtime (not served by any registry): what an attribute groups component may be given to provide its attributes (kept on the component; the project calls nothing of it).
package oracle.adf.view.faces.bi.component.attributeGroups;

import java.io.Serializable;

/** Provides the attributes of an attribute groups component. */
public interface AttributeProvider extends Serializable
{
}
