/**
 * Marks the attribute-groups component package with the Exported annotation.
 */
@Exported
package oracle.adf.view.faces.bi.component.attributeGroups;

import oracle.javatools.annotations.Exported;
