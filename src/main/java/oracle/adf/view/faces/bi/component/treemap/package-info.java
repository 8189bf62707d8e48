/**
 * Applies the Exported annotation to the treemap package, which holds the node and node-header
 * components.
 */
@Exported
package oracle.adf.view.faces.bi.component.treemap;

import oracle.javatools.annotations.Exported;
