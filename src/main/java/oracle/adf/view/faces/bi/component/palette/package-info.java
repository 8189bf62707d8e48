/**
 * Marks this component package as exported through the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.palette;

import oracle.javatools.annotations.Exported;
