/**
 * Applies the Exported annotation to the whole generation package.
 */
@Exported
package oracle.adf.view.rich.skin.editor.framework.generation;

import oracle.javatools.annotations.Exported;
