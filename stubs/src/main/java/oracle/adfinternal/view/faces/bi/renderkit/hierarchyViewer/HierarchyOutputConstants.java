// Stand-in for the DVT faces runtime (not served by any registry): marks the hierarchy viewer renderers that write the viewer's client data.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

/** Implemented by the renderers that produce the hierarchy viewer's output; it declares nothing the renderers use. */
public interface HierarchyOutputConstants
{
}
