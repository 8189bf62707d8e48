/**
 * Applies the Exported annotation to the whole selection package.
 */
@Exported
package oracle.adf.view.rich.skin.editor.selection;

import oracle.javatools.annotations.Exported;
