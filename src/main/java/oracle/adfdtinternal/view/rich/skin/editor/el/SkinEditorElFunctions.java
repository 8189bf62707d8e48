package oracle.adfdtinternal.view.rich.skin.editor.el;

import java.util.Collection;

/**
 * Utility methods shared amongst the EL expressions for skin editor.
 */
public final class SkinEditorElFunctions
{
  /**
   * Given an idName return an array of scoped selector parts.
   * Values are split on the space (" ") character.
   * @param id_v_name 
   * @return
   */
  public static final String[] scopedId(String id_v_name)
  {
    // Same as scopedId(id_v_name, null): no prefix and no version, so the result is only the
    // space-split parts of id_v_name.
    return scopedId(id_v_name, null);
  }
  
  /**
   * Given an idName and version (null allowed) return an array of scoped selector parts.
   * Values are split on the space (" ") character.
   * @param id_v_name 
   * @param version
   * @return
   */
  public static final String[] scopedId(String id_v_name, String version)
  {
    return scopedIdWithPrefix(null, id_v_name, version);
  }
  
  /**
   * Given an idName, prefix, and version (null allowed) return an array of scoped selector parts.
   * Values are split on the space (" ") character and the prefix is prepended to every part
   * that does not start with ":".
   * @param id_v_name
   * @param versionString
   * @param prefix  ie. .AFPnl
   * @return
   */
  public static final String[] scopedIdWithPrefix(String prefix, String id_v_name, String versionString)
  {
    // Passing no fixed entry means the result is the parts of id_v_name followed by the parts of
    // versionString, each with the prefix applied.
    return scopedIdFixedWithPrefix(null, prefix, id_v_name, versionString);
  }
  
  /**
   * Check the toCheck value and see if it's equals to the expectedValue. If it is then return the
   * value given in toAddOnEquals. If any of the values is null an empty string is returned.
   * 
   * @param toCheck value to check against expectedValue
   * @param expectedValue The value we are testing equality for.
   * @param toAddOnEquals The value to add to the result if it is determined that the values are equal.
   * @return (toCheck == expectedValue)? toAddOnEquals : ""
   */
  public static final String ifThenAdd(String toCheck, String expectedValue, String toAddOnEquals)
  {
     // All three values must be non-null. Two null values do not count as equal here, so
     // ifThenAdd(null, null, "x") returns "".
     if( toCheck != null && expectedValue != null && toAddOnEquals != null &&
         toCheck.equals(expectedValue) )
     {
       return toAddOnEquals;
     }
     else
     { 
       return "";
    }
  }

  /**
   * Check the toCheck value and see if it differs from the expectedValue. If it does then return the
   * value given in toAddOnNotEquals. If toAddOnNotEquals is null an empty string is returned.
   * 
   * @param toCheck value to check against expectedValue
   * @param expectedValue The value we are testing inequality for.
   * @param toAddOnEquals The value to add to the result if it is determined that the values are not equal.
   * @return (toCheck != expectedValue)? toAddOnEquals : ""
   */
  public static final String ifNotThenAdd(String toCheck, String expectedValue, String toAddOnEquals)
  {
     // Null is handled as a value: null against non-null counts as differing and returns
     // toAddOnEquals. Two nulls count as equal and give "".
     if( toAddOnEquals != null && (
         toCheck == null && expectedValue != null ||
         toCheck != null && expectedValue == null ||
         ( toCheck != null && !toCheck.equals(expectedValue))) )
     {
       return toAddOnEquals;
     }
     else
     { 
       return "";
    }
  }
  
  /**
   * A helper function for el in the view xml. Essentially a ternary operator.
   * 
   * @param bool The boolean to check
   * @param thenValue value to pass through
   * @return thenValue if bool is true, otherwise fill it with a NullValue.
   */
  public static final Object ifThenElseNull(boolean bool, Object thenValue)
  {
    // A new NullValue is created on every call. EL reading its value property gets null, which a
    // plain null result could not provide.
    return bool ? thenValue : new NullValue();
  }
  
  /**
   * Given a fixed entry, prefix and up to two entries return an array of scoped selector parts.
   * Values are split on the space (" ") character.
   * 
   * @param fixedEntry A fixed scope. This will be returned as is regardless of what other parameters may exist
   * @param prefix     Prefix which will be applied to the 'at least one of them' entries
   * @param entry_1    At least one of these must be non-null
   * @param entry_2    Optional second scoped entry
   * @return           An array of entries token delimited by pre-existing spaces
   */
  public static final String[] scopedIdFixedWithPrefix(String fixedEntry, 
                                                       String prefix, 
                                                       String entry_1, 
                                                       String entry_2)
  {
    // trim the prefix
    prefix = (prefix == null)? "" : prefix;
    // Trimming lets a padded prefix such as " .AFPnl " join directly onto each token with no space
    // in between.
    prefix = prefix.trim();

    // split on the source .AFPnl, .AFPnl&1
    String[] fixedTokens = (fixedEntry == null || "".equals(fixedEntry))? null : fixedEntry.split(" ");
    // split on the version ie .F123_1.2, .F123_1.3
    String[] tokens_1 = (entry_1 == null || "".equals(entry_1))? null : entry_1.split(" ");
    // split on the version if there is a sel_override value ie .F123_1.2 .F123 // .AFPnl&1
    String[] tokens_2 = (entry_2 == null || "".equals(entry_2))? null : entry_2.split(" ");
    
    // total number of tokens from all three arrays
    int num_version = (fixedTokens != null)? fixedTokens.length : 0;
    // Each null or "" entry adds nothing to the count. This keeps the array size exactly equal to
    // the number of tokens written below.
    num_version += (tokens_1 != null)? tokens_1.length : 0;
    num_version += (tokens_2 != null)? tokens_2.length : 0;

    // An empty array is returned rather than null, so EL iteration over the result never has to
    // deal with null.
    if( num_version == 0 )
      return new String[0];
    
    String[] ret = new String[num_version];
    int count = 0;
    
    if( fixedTokens != null )
    {
      // always add the fixed tokens as is
      for( String fixed : fixedTokens )
      {
        // The order is fixed tokens, then entry_1 tokens, then entry_2 tokens. For example, fixed
        // ".AFPnl", prefix ".X", entry_1 ".F1 :hover" gives [".AFPnl", ".X.F1", ":hover"].
        ret[count++] = fixed;
      }
    }
    
    if( tokens_1 != null )
    {
      // prepend the prefix if the token is not a vault selector
      for( String v_token : tokens_1 )
      {
        // Tokens starting with ":" are kept bare. split(" ") keeps an empty token between doubled
        // spaces, and that token becomes the prefix alone.
        if( !v_token.startsWith(":") )
          v_token = prefix + v_token;
        
        ret[count++] = v_token;
      }      
    }
    
    
    if( tokens_2 != null )
    {
      for( String vaultToken : tokens_2 )
      {
        // prepend the prefix if the token is not a vault selector
        if( !vaultToken.startsWith(":") )
          vaultToken = prefix + vaultToken;

        ret[count++] = vaultToken;
      }
    }

    return ret;
  }
  
  /**
   * Helper function to use in the EL to get a defaulted value.
   * @param toUse
   * @param defaultStr
   * @return
   */
  public static String defaulting(String toUse, String defaultStr)
  {
    // An empty string counts as missing just like null. Whitespace such as " " is returned
    // unchanged.
    if( toUse == null || "".equals(toUse))
    {
      return defaultStr;
    }
    
    return toUse;
  }
  
  /**
   * Concatenate two strings together. Null values are treated as empty strings.
   * @param one
   * @param two
   * @return
   */
  public static final String concat(String one, String two)
  {
    // Null parts become "", so concat(null, null) is "" rather than "nullnull".
    return ( one != null? one : "") + (two != null? two : ""); 
  }

  /**
   * Concatenate three strings together. Null values are treated as empty strings.
   * @param one
   * @param two
   * @param three
   * @return
   */
  public static final String concat(String one, String two, String three)
  {
    return ( one != null? one : "") + (two != null? two : "") + (three != null? three : "");
  }
  
  /**
   * Gets the size of a given collection. This is actually somewhat dangerous for JSF as 
   * it can ruin state and cause ViewExpiredExceptions. Only use this for Collections
   * that are wrapped via the use of Collections.unmodifiableList
   *
   * @param c
   * @return
   */
  public static final Integer size(Collection c)
  {
      // A null collection reports 0, so EL can test the size without a separate null check.
      return c != null ? c.size() : 0;
  }  

  
  /**
   * NullValue class. This should only be used internally by this class. Used solely as a 
   * work-around for issues with the el. The value of null is not #{null} is not valid so we have
   * to rely on a wrapper class to hold the nulls.
   */
  public static class NullValue
  {
    /**
     * Returns object value of this class. It is always return as null.
     * @return
     */
    public Object getValue()
    {
      return null;
    }
  }
  
}
