/**
 * Applies the Exported annotation to the whole thematic map component package.
 */
@Exported
package oracle.adf.view.faces.bi.component.thematicMap;

import oracle.javatools.annotations.Exported;
