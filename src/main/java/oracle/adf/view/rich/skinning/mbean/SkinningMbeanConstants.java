/*
 * Holds the string keys shared by the skinning MBean classes: the JMX name prefix, the init
 * parameter names and the skin cache context attribute.
 */
package oracle.adf.view.rich.skinning.mbean;

/**
 * Holder for mbean-related constants.
 */
public final class SkinningMbeanConstants
{
  /**
   * The listener appends the application token directly after this prefix to form the full object
   * name.
   */
  public final static String SKINNING_MBEAN_NAME_PFX = 
    "oracle.adf.view.rich:Name=SkinningSupport,AppName=";
  public final static String SKINNING_MBEAN_NAME_PARAM=
    "oracle.adf.view.rich.SKINNING_MBEAN_APPNAME";
  public final static String SKINNING_MBEAN_ENABLED_PARAM =
    "oracle.adf.view.rich.SKINNING_MBEAN_ENABLED";
  public final static String SKINNING_MBEAN_SKIN_CACHE = 
    "oracle.adf.view.rich.SKINNING_MBEAN_SKIN_CACHE";

  private SkinningMbeanConstants()
  {
  }

}
