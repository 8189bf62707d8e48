package oracle.jdevimpl.webapp.taglib.model;

import java.util.HashMap;

/**
 * Constants for the elements in a tag library
 */
public final class TldConstants
{
  // keys used for mapping data internally (not based on XML elements in the TLD)
  public static final String TAGLIB_TLDVERSION = "TAGLIB_TLDVERSION";
  /**
   * These keys are not looked up from element names, so none of them appear in the lookup maps
   * built below.
   */
  public static final String TAGLIB_DESCRIPTORVERSION = "TAGLIB_DESCRIPTORVERSION";
  public static final String TAGLIB_GETVERSION = "TAGLIB_GETVERSION";
  public static final String TAG_ATTRIBUTE = "TAG_ATTRIBUTE";
  public static final String TAG_VARIABLE = "TAG_VARIABLE";
  
  public final static String TAGLIB_TAGFILE = "TAGLIB_TAGFILE";
  public final static String TAGLIB_FUNCTION = "TAGLIB_FUNCTION";
  public final static String TAGLIB_TAGS = "TAGLIB_TAGS";
  public final static String TAGLIB_LISTENER = "TAGLIB_LISTENER";

  // This key is used in the map to map the groups of icons (possibly more than
  // one with different xml:lang attribute values) to the arraylist of icon data.
  public static final String ICONS_KEY = "ICONS_KEY";
  
  // This key is used in the map to map icon data for an icon element
  public static final String ICON_KEY = "ICON_KEY";
  
  // This key is used in the map to map the value for the xml:lang attribute
  public static final String XMLLANG_KEY = "XMLLANG_KEY";

  /**
   * Keys are compared by their string value. ICON_SMALLICON_KEY and SMALLICON_KEY are therefore
   * separate entries, and changing either string changes where the data is stored.
   */
  public static final String ICON_SMALLICON_KEY = "ICON_SMALLICON";

  public static final String ICON_LARGEICON_KEY = "ICON_LARGEICON_KEY";
  
  // key to use to look up the list of init-param data in the map for a Validator. 
  public static final String VALIDATOR_INITPARAMS = "VALIDATOR_INITPARAMS";

  public final static String TAGLIB_VALIDATOR = "TAGLIB_VALIDATOR";
  // use this key for the attribute's DV or DM, get the one you want from the 
  // attribute element's arraylist. You should have one or the other.
  public static final String ATTRIBUTE_DV = "ATTRIBUTE_DV";
  public static final String ATTRIBUTE_DM = "ATTRIBUTE_DM";
  

  // keys for the Deferred Method and Deferred Value elements
  public static final String ATTRIBUTE_DEFFEREDMETHOD_SIGNATURE = "ATTRIBUTE_DEFFEREDMETHOD_SIGNATURE";
  public static final String ATTRIBUTE_DEFFEREDVALUE_TYPE = "ATTRIBUTE_DEFFEREDVALUE_TYPE";
  
  // this key is used for both <description> and <info>
  public static final String DESCRIPTION_KEY = "DESCRIPTION";
  /**
   * The singular and plural keys are distinct map entries. In TLD 1.1, info also maps to
   * DESCRIPTION_KEY, so the description getter serves both versions.
   */
  public static final String DESCRIPTIONS_KEY = "DESCRIPTIONS";
  
  public static final String ATTRIBUTE_TYPE = "ATTRIBUTE_TYPE";

  public static final String DISPLAYNAME_KEY = "DISPLAYNAME";
  public static final String DISPLAYNAMES_KEY = "DISPLAYNAMES";
  
  public static final String SMALLICON_KEY = "SMALLICON_KEY";
  
  public static final String LARGEICON_KEY = "LARGEICON_KEY";
  
  public static final String NAME_KEY = "NAME_KEY";
  public static final String EXAMPLE_KEY = "EXAMPLE_KEY";

  public static final String ATTRIBUTE_REQUIRED = "ATTRIBUTE_REQUIRED";

  public static final String ATTRIBUTE_RTEXPREVALUE = "ATTRIBUTE_RTEXPREVALUE";
  
  public static final String ATTRIBUTE_FRAGMENT = "ATTRIBUTE_FRAGMENT";
  
  // this value is used in mapping FUNCTION element, FUNCTION_CLASS - String(class name)
  public static final String FUNCTION_CLASS = "FUNCTION_CLASS";
                                               
  public static final String FUNCTION_SIGNATURE = "FUNCTION_SIGNATURE";

  // keys for init-param elements
  public static final String INITPARAM_NAME = "INITPARAM_NAME";

  public static final String INITPARAM_VALUE = "INITPARAM_VALUE";

  // key for listener-class
  public static final String TAGLIB_LISTENER_CLASS = "TAGLIB_LISTENER_CLASS";

  public static final String VALIDATOR_CLASS = "VALIDATOR_CLASS";
  
  //key used in tag element
  public static final String TAG_DYNAMICATTRIBUTES = "TAG_DYNAMICATTRIBUTES";
  
  public static final String TAG_BODYCONTENT = "TAG_BODYCONTENT";
  public static final String TAG_TEICLASS = "TAG_TEICLASS";
  public static final String TAG_TAGCLASS = "TAG_TAGCLASS";
  //keys used in tag-file element                             String
  public static final String TAGFILE_PATH = "TAGFILE_PATH";
  
  // key for element  - String
  public static final String TAGLIB_URI = "TAGLIB_URI";
  
  // key for element  - String
  public static final String TAGLIB_TAGLIBVERSION = "TAGLIB_TAGLIBVERSION";
  
  // key for element  - String
  public static final String TAGLIB_SHORTNAME = "TAGLIB_SHORTNAME";
  
  public static final String TAGLIB_JSPVERSION = "TAGLIB_JSPVERSION";

  // variable elements
  // key for element  - String
  public static final String VARIABLE_NAMEGIVEN = "VARIABLE_NAMEGIVEN";

  public static final String VARIABLE_NAMEFROM_ATTRIBUTE = "VARIABLE_NAMEFROM_ATTRIBUTE";

  public static final String VARIABLE_CLASS = "VARIABLE_CLASS";

  public static final String VARIABLE_DECLARE = "VARIABLE_DECLARE";

  public static final String VARIABLE_SCOPE = "VARIABLE_SCOPE";

  // Elements
  public final static String TAGLIB = "taglib";
  /**
   * These are XML element names as they appear in the TLD. The upper-case values above are only
   * internal map keys.
   */
  public final static String DESCRIPTION = "description";
  
  public final static String TYPE = "type";

  // keywords for different elements with shared key values.
  public static final String DISPLAYNAME = "display-name"; 
  public static final String SMALLICON = "small-icon"; 
  public static final String LARGEICON = "large-icon";
  public static final String XMLLANG_ATTR = "xml:lang";

  //Elements with shared keys
  public static final String DEFERREDMETHOD = "deferred-method";
  public static final String DEFERREDVALUE = "deferred-value";
  public final static String ATTRIBUTE = "attribute";
  
  public final static String VARIABLE = "variable";
  public final static String TAGFILE = "tag-file";
  public final static String INITPARAM = "init-param";

  public final static String VALIDATOR = "validator";
  public final static String FUCNTION = "function";
  public final static String LISTENER = "listener";
  public final static String ICON = "icon";
  public final static String TAG = "tag";
  
  /**
   * Not instantiable; the class holds only constants and the lookup maps.
   */
  private TldConstants()
  {
    
  }
  
  /**
   * Returns the shared map itself, not a copy. A caller that changes it changes the lookups for
   * every later parse.
   */
  static HashMap<String, String> getElementLookupMap(int version)
  {
    // Only VERSION_1_1 (0x101) selects the old names. 0x102, 0x200, 0x201 and any unknown value
    // all get tldLookup.
    if (version == ReadOnlyTaglib.VERSION_1_1)
      return oldTldLookup;
    
    return tldLookup;
  }
    
  // element name to key lookups for TLD 1.1 and for later versions
  private static HashMap<String, String> oldTldLookup;
  private static HashMap<String, String> tldLookup;
  
  /**
   * The common entries must all be added before the two copies are taken. An entry put into
   * tldHashLookup after the copies would reach neither map.
   */
  static
  {
    HashMap<String, String> tldHashLookup = new HashMap<String, String>();

    tldHashLookup.put("method-signature", TldConstants.ATTRIBUTE_DEFFEREDMETHOD_SIGNATURE); 
    tldHashLookup.put("required", TldConstants.ATTRIBUTE_REQUIRED); 
    tldHashLookup.put("rtexprvalue", TldConstants.ATTRIBUTE_RTEXPREVALUE); 
    tldHashLookup.put("fragment", TldConstants.ATTRIBUTE_FRAGMENT); 
    tldHashLookup.put("scope", TldConstants.VARIABLE_SCOPE); 
    tldHashLookup.put("declare", TldConstants.VARIABLE_DECLARE); 
    tldHashLookup.put("variable-class", TldConstants.VARIABLE_CLASS); 
    tldHashLookup.put("name-given", TldConstants.VARIABLE_NAMEGIVEN); 
    tldHashLookup.put("name-from-attribute", TldConstants.VARIABLE_NAMEFROM_ATTRIBUTE); 
    tldHashLookup.put("listener-class", TldConstants.TAGLIB_LISTENER_CLASS); 
    tldHashLookup.put("validator-class", TldConstants.VALIDATOR_CLASS); 
    tldHashLookup.put("path", TldConstants.TAGFILE_PATH);
    tldHashLookup.put("param-value", TldConstants.INITPARAM_VALUE); 
    tldHashLookup.put("param-name", TldConstants.INITPARAM_NAME); 
    tldHashLookup.put("function-class", TldConstants.FUNCTION_CLASS);
    tldHashLookup.put("function-signature", TldConstants.FUNCTION_SIGNATURE);
    tldHashLookup.put("uri", TldConstants.TAGLIB_URI);
    tldHashLookup.put("dynamic-attributes", TldConstants.TAG_DYNAMICATTRIBUTES);
    // The lookup is by element name alone, so name maps to NAME_KEY whatever element encloses it.
    tldHashLookup.put("name", TldConstants.NAME_KEY);
    tldHashLookup.put("example", TldConstants.EXAMPLE_KEY);

// taglib version 1.1 format element names 
// which are different from later versions
    oldTldLookup = new HashMap<String, String>(tldHashLookup);
    
    // TLD 1.1 names have no hyphens. For example, tlibversion here and tlib-version below both map
    // to TAGLIB_TAGLIBVERSION.
    oldTldLookup.put("jspversion", TldConstants.TAGLIB_JSPVERSION); 
    oldTldLookup.put("tlibversion", TldConstants.TAGLIB_TAGLIBVERSION); 
    oldTldLookup.put("shortname", TldConstants.TAGLIB_SHORTNAME); 
    oldTldLookup.put("tagclass", TldConstants.TAG_TAGCLASS); 
    oldTldLookup.put("teiclass", TldConstants.TAG_TEICLASS); 
    oldTldLookup.put("bodycontent", TldConstants.TAG_BODYCONTENT); 
    // info exists only in the 1.1 map. A later TLD that uses info finds no key for it in
    // tldLookup.
    oldTldLookup.put("info", TldConstants.DESCRIPTION_KEY); 

//version 1.2 and later names
    tldLookup = new HashMap<String, String>(tldHashLookup);
    
    tldLookup.put("jsp-version", TldConstants.TAGLIB_JSPVERSION); 
    tldLookup.put("tlib-version", TldConstants.TAGLIB_TAGLIBVERSION); 
    tldLookup.put("short-name", TldConstants.TAGLIB_SHORTNAME); 
    tldLookup.put("tag-class", TldConstants.TAG_TAGCLASS); 
    tldLookup.put("tei-class", TldConstants.TAG_TEICLASS); 
    tldLookup.put("body-content", TldConstants.TAG_BODYCONTENT); 

  }
}
