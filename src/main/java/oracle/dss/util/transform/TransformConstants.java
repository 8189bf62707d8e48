package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * These are the constants used in the transform package.
 */
@Deprecated
@Concealed
public interface TransformConstants 
{
	/**
	 * The String "layerInterface".
	 */
	public static final String ATTR_LAYER_INTERFACE = "layerInterface";//$NON-NLS-1$
	
	/**
	 * The String "memberInterface".
	 */
	public static final String ATTR_MEMBER_INTERFACE = "memberInterface";//$NON-NLS-1$
	
	/**
	 * The String "layerName".
	 */
	public static final String PROP_LAYER_NAME = "layerName";//$NON-NLS-1$
	
}
