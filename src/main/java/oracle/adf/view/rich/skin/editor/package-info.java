/**
 * Applies the Exported annotation to the whole editor package at package level.
 */
@Exported
package oracle.adf.view.rich.skin.editor;

import oracle.javatools.annotations.Exported;
