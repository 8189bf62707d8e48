/**
 * Marks the whole totals package as concealed through a package annotation.
 */
@Concealed("Contact developer")
package oracle.dss.util.transform.total;

import oracle.javatools.annotations.Concealed;
