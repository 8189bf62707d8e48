// Stand-in for Oracle ADF Faces (not served by any registry): base of the inputs that pick their value in a popup (list of values, combo box).
package oracle.adf.view.rich.component;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXInput;

public abstract class UIXInputPopup extends UIXInput
{
  public static final FacesBean.Type TYPE = new FacesBean.Type(UIXInput.TYPE);

  static
  {
    TYPE.lock();
  }

  protected UIXInputPopup(String rendererType)
  {
    super(rendererType);
  }

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }
}
