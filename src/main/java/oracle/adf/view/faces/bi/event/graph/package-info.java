/**
 * Marks the graph event package Exported; package annotations must sit here.
 */
@Exported
package oracle.adf.view.faces.bi.event.graph;

import oracle.javatools.annotations.Exported;
