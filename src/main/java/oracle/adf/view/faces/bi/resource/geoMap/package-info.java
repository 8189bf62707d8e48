/**
 * Applies the Concealed annotation to this package of localized map message bundles.
 */
@Concealed
package oracle.adf.view.faces.bi.resource.geoMap;

import oracle.javatools.annotations.Concealed;
