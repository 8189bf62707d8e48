/**
 * Marks the package holding the nBox component classes with the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.nBox;

import oracle.javatools.annotations.Exported;
