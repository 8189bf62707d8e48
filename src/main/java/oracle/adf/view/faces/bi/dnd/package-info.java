/**
 * Applies the Exported annotation to the package holding graph and map drag-and-drop data.
 */
@Exported
package oracle.adf.view.faces.bi.dnd;

import oracle.javatools.annotations.Exported;
