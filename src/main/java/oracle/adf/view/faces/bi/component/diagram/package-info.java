/**
 * Marks the diagram component package as exported through the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.diagram;

import oracle.javatools.annotations.Exported;
