/**
 * Marks the timeline event package Exported; package annotations must sit here.
 */
@Exported
package oracle.adf.view.faces.bi.event.timeline;

import oracle.javatools.annotations.Exported;
