/**
 * Applies the Exported annotation to the whole plugin package.
 */
@Exported
package oracle.adf.view.rich.skin.editor.framework.plugin;

import oracle.javatools.annotations.Exported;
