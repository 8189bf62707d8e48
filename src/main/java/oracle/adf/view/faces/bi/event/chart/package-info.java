/**
 * Marks the chart event package Exported; package annotations must sit here.
 */
@Exported
package oracle.adf.view.faces.bi.event.chart;

import oracle.javatools.annotations.Exported;
