/**
 * Tags the pictoChart package with the Exported annotation from oracle.javatools.annotations.
 */
@Exported
package oracle.adf.view.faces.bi.component.pictoChart;

import oracle.javatools.annotations.Exported;
