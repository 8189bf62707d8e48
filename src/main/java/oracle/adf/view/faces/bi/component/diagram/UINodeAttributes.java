/*
 * Holds one string property, node, in a Trinidad FacesBean. The static block derives a bean type
 * from the base component type and registers NODE_KEY in it. getBeanType returns that type, so
 * getNode and setNode store their value through the base getProperty and setProperty.
 */
package oracle.adf.view.faces.bi.component.diagram;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
* UIComponent class for node attributes.
*/
public class UINodeAttributes extends UIXComponentBase
{
    public UINodeAttributes()
    {
        // COMPONENT_TYPE goes to the base constructor and is also what getRendererType reports.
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
        // Because renderer type and component type are the same string, the renderer lookup uses
        // this value together with COMPONENT_FAMILY.
        return COMPONENT_TYPE;
    }

    /**
     * Returns the node attributes.
     */
    public final String getNode()
    {
        // An unset property resolves to null instead of a string.
        return ComponentUtils.resolveString(getProperty(NODE_KEY));
    }

    /**
     * Sets the node attributes.
     */
    public final void setNode(String node)
    {
        setProperty(NODE_KEY, node);
    }

     // Property keys
     public static final PropertyKey NODE_KEY;

    /**
     * The component family value
     */
    public static final String COMPONENT_FAMILY =
                                  "oracle.dss.adf.diagram.NodeAttributes";

    /**
     * The component type
     */
    public static final String COMPONENT_TYPE =
                               "oracle.dss.adf.diagram.NodeAttributes";


    public static final FacesBean.Type TYPE;

    static
    {
          // The new type extends UIXComponentBase.TYPE, so inherited properties stay valid and
          // node is added on top.
          TYPE = new FacesBean.Type(UIXComponentBase.TYPE);

        // Property keys
        NODE_KEY = TYPE.registerKey("node", String.class);
    }

    /**
     * @see UIXComponentBase#getBeanType()
     */
    @Override
    protected FacesBean.Type getBeanType()
    {
        // The base class builds its bean from this type, which is what makes NODE_KEY usable.
        return TYPE;
    }
}
