// Stand-in for Oracle ADF Faces (not served by any registry): renderer of af:inputFile: Trinidad's, whose field posts the file chosen at once when the input has autoSubmit (Trinidad's file field never reads it).
package oracle.adfinternal.view.faces.renderkit.rich;

import javax.faces.component.UIComponent;

import oracle.adf.view.rich.component.rich.input.RichInputFile;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.FormInputRenderer;
import org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.SimpleInputFileRenderer;

public class InputFileRenderer extends org.apache.myfaces.trinidadinternal.renderkit.core.xhtml.InputFileRenderer
{
  public InputFileRenderer()
  {
    super(RichInputFile.TYPE);
  }

  @Override
  protected void findTypeConstants(FacesBean.Type type)
  {
    super.findTypeConstants(type);
    _simpleInputFile = new SimpleInputFileRenderer(type)
    {
      @Override
      protected boolean isAutoSubmit(UIComponent component, FacesBean bean)
      {
        return Boolean.TRUE.equals(bean.getProperty(RichInputFile.AUTO_SUBMIT_KEY));
      }
    };
  }

  @Override
  protected FormInputRenderer getFormInputRenderer()
  {
    return _simpleInputFile;
  }

  private SimpleInputFileRenderer _simpleInputFile;
}
