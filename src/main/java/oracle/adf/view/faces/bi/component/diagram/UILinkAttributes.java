/*
 * Holds one string property, link, in a Trinidad FacesBean. The static block creates a bean type
 * that extends the base component type and registers LINK_KEY in it. getBeanType hands that type
 * to the base class, so getLink and setLink read and write through it.
 */
package oracle.adf.view.faces.bi.component.diagram;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
* UIComponent class for link attributes.
*/
public class UILinkAttributes extends UIXComponentBase
{
    public UILinkAttributes()
    {
        // The base constructor gets COMPONENT_TYPE, the same string getRendererType returns.
        super(COMPONENT_TYPE);
    }

    /**
     * @return the family
     */
    @Override
    public String getFamily()
    {
        return COMPONENT_FAMILY;
    }

    @Override
    public String getRendererType()
    {
        // The renderer type equals the component type, so a renderer must be registered under this
        // string in the COMPONENT_FAMILY family.
        return COMPONENT_TYPE;
    }


    /**
     * Returns the link attributes.
     */
    public final String getLink()
    {
        // resolveString turns whatever the bean holds into a String, so an unset link yields null.
        return ComponentUtils.resolveString(getProperty(LINK_KEY));
    }

    /**
     * Sets the link attributes.
     */
    public final void setLink(String link)
    {
        setProperty(LINK_KEY, link);
    }


    // Property keys
    public static final PropertyKey LINK_KEY;

    /**
     * The component family value
     */
    public static final String COMPONENT_FAMILY =
                                  "oracle.dss.adf.diagram.LinkAttributes";

    /**
     * The component type
     */
    public static final String COMPONENT_TYPE =
                               "oracle.dss.adf.diagram.LinkAttributes";


    public static final FacesBean.Type TYPE;

    static
    {
        // Deriving from UIXComponentBase.TYPE keeps the inherited base properties registered
        // alongside link.
        TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

        // Property keys
        LINK_KEY = TYPE.registerKey("link", String.class);
    }

    /**
     * @see UIXComponentBase#getBeanType()
     */
    @Override
    protected FacesBean.Type getBeanType()
    {
        // Returning TYPE lets the base class build its bean with LINK_KEY known.
        return TYPE;
    }

}
