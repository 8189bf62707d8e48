/*
 * Writes one JSON node per step of a hierarchy walk: visitNode opens a node in the shared writer
 * and encodes the collection's child components for the current row into it, and leaveNode closes
 * it, so the calls must nest exactly as the walker makes them.
 */
package oracle.adfinternal.view.faces.bi.renderkit.tree;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adfinternal.view.faces.bi.renderkit.hierarchy.RenderNodeVisitor;

import org.apache.myfaces.trinidad.component.UIXCollection;

/**
 * Concrete GraphicalTreeRenderer traverser.
 *
 * This visitor writes each visited tree node through the JSON writer.
 *
 */
public class GraphicalTreeXmlNodeVisitor implements RenderNodeVisitor
{

  public GraphicalTreeXmlNodeVisitor(GraphicalTreeJsonWriter writer)
  {
    this.writer = writer;
  }    
  
  @Override
  public boolean visitNode(FacesContext facesContext, UIXCollection collection, 
                           boolean bIsRootNode, Map<String, Object> nodeProperties) throws IOException 
  {
    writer.startNode(nodeProperties);
    
    List<UIComponent> children = collection.getChildren();
    for (UIComponent child : children)
    {
      child.encodeAll(facesContext);
    }
    // The writer's answer tells the walker whether to descend into this node's children.
    return writer.isNodeProcessed();
  }

  @Override
  public void leaveNode(Map<String, Object> nodeProperties) throws IOException
  {
    writer.endNode();
  }
  
  private final GraphicalTreeJsonWriter writer;
}
