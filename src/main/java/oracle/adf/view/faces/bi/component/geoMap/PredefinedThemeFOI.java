/*
 * Theme that names a predefined map theme through one themeName property, registered on its own
 * TYPE derived from ThemeFOI.TYPE. Its internal theme type is always "PredefinedTheme".
 */
package oracle.adf.view.faces.bi.component.geoMap;

import oracle.javatools.annotations.Concealed;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;

public class PredefinedThemeFOI extends ThemeFOI
{

    public static final String THEMETYPE = "PredefinedTheme";

    public PredefinedThemeFOI() {
        super();
    }

    public void setThemeName(String themeName) {
        setProperty(THEMENAME_KEY, themeName);
    }    
    public String getThemeName() {
        return (String)getProperty(THEMENAME_KEY);
    }

    @Override
    protected FacesBean.Type getBeanType()
    {
        return TYPE;
    }



    @Override
    @Concealed
    public String getInternalThemeType()
    {
        return THEMETYPE;
    }


    public static final FacesBean.Type TYPE = new FacesBean.Type(ThemeFOI.TYPE);

    public static final PropertyKey THEMENAME_KEY = TYPE.registerKey("themeName");


}
