/**
 * Marks the pivotFilterBar event package Exported; package annotations must sit here.
 */
@Exported
package oracle.adf.view.faces.bi.event.pivotFilterBar;

import oracle.javatools.annotations.Exported;
