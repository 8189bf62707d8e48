/**
 * Applies the Exported annotation from oracle.javatools.annotations to the mapProvider package.
 */
@Exported
package oracle.adf.view.faces.bi.component.thematicMap.mapProvider;

import oracle.javatools.annotations.Exported;
