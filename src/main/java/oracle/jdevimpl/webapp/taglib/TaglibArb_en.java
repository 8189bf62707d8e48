/*
 * Holds the English texts for sixteen taglib messages in one static array, with an int constant
 * naming the index of each. A caller selects a text by constant and fills its {0} and {1}
 * placeholders with values such as a class name or URL.
 */
package oracle.jdevimpl.webapp.taglib;

import oracle.ide.util.ArrayResourceBundle;

//--------------------------------------------------------------------------------
public final class TaglibArb_en extends ArrayResourceBundle
//--------------------------------------------------------------------------------
{
  /**
   * Returns the shared static array directly, and the index constants below stay valid only while
   * this array keeps its order.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  // N.B. These constants must match the indices of elements in the 
  // "contents" array.
  public static final int MSG_PARSE_FAILED                 =  0;
  public static final int MSG_UPDATE_METHOD_NOT_SUPPORTED  =  1;
  public static final int MSG_COMPONENT_FAMILY_NOT_FOUND   =  2;
  public static final int MSG_UNEXPECTED_EXCEPTION_CALLING =  3;
  public static final int MSG_CANNOT_INSTANTIATE_TAG_CLASS =  4;
  public static final int MSF_IS_INSTANCE_OF               =  5;
  public static final int MSF_IS_NOT_INSTANCE_OF           =  6;
  public static final int MSG_UNKNOWN_TAG_CLASS            =  7;
  public static final int MSG_UNKNOWN_COMPONENT_CLASS      =  8;
  public static final int MSG_CANNOT_LOAD_TAG_CLASS        =  9;
  public static final int MSG_CANNOT_LOAD_JSF_COMPONENT_CLASS      =  10;
  public static final int MSG_CANNOT_FIND_METHOD_IN_CLASS  =  11;
  public static final int MSG_CANNOT_ACCESS_METHOD_IN_CLASS =  12;
  public static final int MSG_UNEXPECTED_EXCEPTION         =  13;
  public static final int MSG_UNEXPECTED_Error             =  14;
  /**
   * Index 15 is the last of sixteen entries, so a new message is appended to the array and given
   * the constant 16.
   */
  public static final int MSG_INVALID_TLD_LOCATION_PARSE_FAILED      =  15;
  
  /**
   * For example, MSG_CANNOT_FIND_METHOD_IN_CLASS is 11, so with the arguments setValue and Foo the
   * twelfth string reads Cannot find setValue method in class Foo.
   */
  private final static Object[] contents =
  {
    "{0} - Parse failed for URL: {1}",
    "Update methods not supported in {0}",
    "Component family not found for {0}",
    "Unexpected exception calling {0}",
    "Cannot instantiate tag class for {0}",
    "{0} is instance of {1}",
    "{0} is not instance of {1}",
    "Unknown tag class for {0}",
    "Unknown component class for {0}",
    "Cannot load tag class {0}",
    "Cannot load JSF component class {0}",
    "Cannot find {0} method in class {1}",
    "Cannot access {0} method in class {1}",
    "Unexpected exception",
    "Unexpected error",
    "Invalid taglib Location, parse failed for URL : {0}"
  };     
}
