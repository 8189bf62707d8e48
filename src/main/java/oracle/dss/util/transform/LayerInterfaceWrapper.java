package oracle.dss.util.transform;

import oracle.javatools.annotations.Concealed;

/**
 * Wraps a layer interface so the name more closely matches the type of object it is representing
 * 
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
public class LayerInterfaceWrapper implements LayerInterface
{
	private LayerInterface m_layerInt = null;
	/**
	 * The default "layerName" makes getValue() return the layer's own value. Any other type reads
	 * that metadata entry instead.
	 */
	private String         m_layerType = "layerName";
	/*------------------------------------------------------------
	** Use this constructor to indicate a LayerInterface and a
	** String representing the metadata property having the name of the Layer
	** @param layerInt the LayerInterface this wrapper object is representing
	** @param type the metadata associated with the layerInt representing the name of the layer
	-------------------------------------------------------------*/
	public LayerInterfaceWrapper(LayerInterface layerInt, String type)
	{
		// type must not be null, since getValue() calls equals on it.
		m_layerInt = layerInt;
		m_layerType = type;
	}
	/*------------------------------------------------------------
	** Returns the String corresponding to the metadata set up in the wrapper constructor.
	-------------------------------------------------------------*/
	public String getValue()
		throws TransformException
	{
		if(m_layerInt == null)
		{
			return null;
		}
		if(m_layerType.equals("layerName"))
		{
			return m_layerInt.getValue();
		}
		// Non-string metadata is returned through toString(). A missing entry gives null.
		Object retVal = m_layerInt.getMetadata(m_layerType);
		if(retVal != null)
		{
			return retVal.toString();
		}
		return null;
	}
	
	/*------------------------------------------------------------
	** Return a meta data object
	** @param type the type of the meta data being requested.
	** @return the meta data according to the type
	-------------------------------------------------------------*/
	public Object getMetadata(String type)
	throws TransformException
	{
		// This passes straight through and ignores the type set in the constructor.
		return m_layerInt.getMetadata(type);
	}
}
