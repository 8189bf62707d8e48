/**
 * Tags the sunburst component package with the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.sunburst;

import oracle.javatools.annotations.Exported;
