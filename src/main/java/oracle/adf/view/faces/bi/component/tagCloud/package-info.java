/**
 * Tags the tag cloud component package with the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.tagCloud;

import oracle.javatools.annotations.Exported;
