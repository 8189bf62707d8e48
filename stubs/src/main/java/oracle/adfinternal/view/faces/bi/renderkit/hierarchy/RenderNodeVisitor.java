// Stand-in for the DVT faces runtime (not served by any registry): what a model walker calls for each node (row) it walks.
package oracle.adfinternal.view.faces.bi.renderkit.hierarchy;

import java.io.IOException;
import java.util.Map;

import javax.faces.context.FacesContext;

import org.apache.myfaces.trinidad.component.UIXCollection;

/** Visits the nodes of a walked model. */
public interface RenderNodeVisitor
{
  /**
   * Called with the node's row current; returns whether its children are to be walked.
   * properties carries what the walker knows of the node (and may be null).
   */
  boolean visitNode(FacesContext facesContext, UIXCollection collection, boolean isRootNode,
                    Map<String, Object> properties) throws IOException;

  /** Called after the node and its children were walked. */
  void leaveNode(Map<String, Object> properties) throws IOException;
}
