/**
 * Marks the geoMap component package with the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.javatools.annotations.Exported;
