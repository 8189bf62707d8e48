/*
 * Base for diagram collection visitors: it holds the rendering context set before a walk, and it
 * finds the encode context shared by every component under one diagram.
 */
package oracle.adfinternal.view.faces.bi.renderkit.diagram;

import javax.faces.component.UIComponent;

import oracle.adf.view.faces.bi.component.diagram.UIDiagram;

import org.apache.myfaces.trinidad.context.RenderingContext;

public class DiagramCollectionVisitor
{
	private RenderingContext m_renderingContext;
	
	static DiagramEncodeContext getDiagramEncodeContext(UIComponent component)
	{
		UIDiagram diagram = DiagramRenderer.getParentDiagram(component);
		// The encode context is kept as a property on the parent diagram's faces bean, so every
		// collection under that diagram gets the same instance; the cast requires the property to
		// hold a DiagramEncodeContext.
		return (DiagramEncodeContext) diagram.getFacesBean().getProperty(DiagramRenderer.DIAGRAM_ENCODE_CONTEXT);
	}
	
	public void setRenderingContext(RenderingContext renderingContext)
	{
		m_renderingContext = renderingContext;
	}
	
	public RenderingContext getRenderingContext()
	{
		return m_renderingContext;
	}
}
