// Stand-in for the DVT faces runtime (not served by any registry): base of small helper components that render themselves as one element (getHTMLTag) with an inline style and their children inside.
package oracle.adf.view.faces.bi.component.util;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;

/** A component that renders itself as one element with an inline style. */
public abstract class BIUtilComponent extends UIXComponentBase
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXComponentBase.TYPE);
  public static final PropertyKey INLINE_STYLE_KEY = TYPE.registerKey("inlineStyle", String.class);

  protected BIUtilComponent()
  {
    super(null);
  }

  /** The element this component is written as. */
  public abstract String getHTMLTag();

  public String getInlineStyle()
  {
    return (String) getProperty(INLINE_STYLE_KEY);
  }

  public void setInlineStyle(String style)
  {
    setProperty(INLINE_STYLE_KEY, style);
  }

  @Override
  public void encodeBegin(FacesContext context) throws IOException
  {
    if (!isRendered())
      return;
    ResponseWriter writer = context.getResponseWriter();
    writer.startElement(getHTMLTag(), this);
    writer.writeAttribute("id", getClientId(context), "id");
    String style = getInlineStyle();
    if (style != null && style.length() > 0)
      writer.writeAttribute("style", style, "inlineStyle");
  }

  @Override
  public void encodeEnd(FacesContext context) throws IOException
  {
    if (!isRendered())
      return;
    context.getResponseWriter().endElement(getHTMLTag());
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
