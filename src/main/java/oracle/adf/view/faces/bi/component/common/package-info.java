/**
 * Marks the marker component package as exported through an annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.common;

import oracle.javatools.annotations.Exported;
