/**
 * Annotates the gantt component package with the javatools Exported marker.
 */
@Exported
package oracle.adf.view.faces.bi.component.gantt;

import oracle.javatools.annotations.Exported;
