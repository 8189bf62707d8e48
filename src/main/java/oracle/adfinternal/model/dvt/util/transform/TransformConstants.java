/*
 * String keys for layer and member attribute names, the layer-name property and the default data
 * layer name.
 */
package oracle.adfinternal.model.dvt.util.transform;

import oracle.javatools.annotations.Concealed;

@Concealed
public interface TransformConstants
{

  public static final String ATTR_LAYER_INTERFACE = "layerInterface";
  public static final String ATTR_MEMBER_INTERFACE = "memberInterface"; 

  public static final String PROP_LAYER_NAME                     = "layerName";
  public static final String DEFAULT_DATA_LAYER_NAME             = "DataLayer";
}
