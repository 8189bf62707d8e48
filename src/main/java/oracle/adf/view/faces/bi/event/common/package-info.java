/**
 * Marks the common event package Exported; package annotations must sit here.
 */
@Exported
package oracle.adf.view.faces.bi.event.common;

import oracle.javatools.annotations.Exported;
