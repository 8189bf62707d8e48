/**
 * Applies the Exported annotation to the whole framework package rather than to individual types.
 */
@Exported
package oracle.adf.view.rich.skin.editor.framework;

import oracle.javatools.annotations.Exported;
