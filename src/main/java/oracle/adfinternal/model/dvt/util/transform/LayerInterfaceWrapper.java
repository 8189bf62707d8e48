package oracle.adfinternal.model.dvt.util.transform;

import oracle.adf.model.dvt.util.transform.LayerInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * A wrapper LayerInterface which hides certain metadata elements.  It is instantiated with a type
 * which limits visibility to only that metadata specific to that type.
 */
@Concealed
public
class LayerInterfaceWrapper implements LayerInterface
{
  /**
   * Create a new instance of LayerInterfaceWrapper.
   * @param layerInt  The LayerInterface to wrap.
   * @param type      The metadata type this instance will be used to access.
   */
  public LayerInterfaceWrapper( LayerInterface layerInt, String type )
  {
    m_layerInt = layerInt;
    m_layerType = type;
  }

  /**
   * Returns this LayerInterface's value.  If the instance's defined type is "layerName" then
   * the value is returned, otherwise the metadata value associated with the given type
   * is returned.
   * @return This LayerInterface's value.
   * @throws TransformException
   */
  @Override
  public String getValue()
    throws TransformException
  {
    if( m_layerInt == null )
      return null;
    // Only the type "layerName" returns the wrapped value. Any other type returns that metadata's
    // string form, or null when there is none. The type must not be null, since equals is called
    // on it.
    if( m_layerType.equals("layerName") )
      return m_layerInt.getValue();
    else
    {
      Object retVal = m_layerInt.getMetadata(m_layerType);
      if( retVal != null )
        return retVal.toString();
    }// else
    return null;
  }

  /**
   * Get the metadata associated with the specified type
   * @param type  The metadata type
   * @return  The metadata associated with the specified type
   * @throws TransformException
   */
  @Override
  public Object getMetadata( String type )
    throws TransformException
  {
    // The type is passed through unrestricted; m_layerType does not apply here.
    return m_layerInt.getMetadata(type);
  }

  private final LayerInterface m_layerInt;
  /**
   * The constructor always overwrites this default.
   */
  private String m_layerType = "layerName";

}
