/**
 * Annotates the mbean package declaration with the Exported annotation.
 */
@Exported
package oracle.adf.view.rich.skinning.mbean;

import oracle.javatools.annotations.Exported;
