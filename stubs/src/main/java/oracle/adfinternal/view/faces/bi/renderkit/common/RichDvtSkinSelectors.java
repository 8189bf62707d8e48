// Stand-in for the DVT faces runtime (not served by any registry): the skin selectors the DVT JSON writers share (the project's writers use none of them by name).
package oracle.adfinternal.view.faces.bi.renderkit.common;

/** Skin selectors of the DVT JSON writers. */
public interface RichDvtSkinSelectors
{
}
