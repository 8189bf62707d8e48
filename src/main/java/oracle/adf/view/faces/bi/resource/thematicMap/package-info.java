/**
 * Marks the whole package with the Exported annotation imported below.
 */
@Exported
package oracle.adf.view.faces.bi.resource.thematicMap;

import oracle.javatools.annotations.Exported;
