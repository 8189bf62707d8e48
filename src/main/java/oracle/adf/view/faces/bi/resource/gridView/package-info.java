/**
 * Applies the Concealed annotation to the whole gridView resource package.
 */
@Concealed
package oracle.adf.view.faces.bi.resource.gridView;

import oracle.javatools.annotations.Concealed;
