package oracle.adfdtinternal.view.rich.skin.editor.generation;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * <p>
 * Encoders map the value:CSS-value direction from the UI to the CSS content
 * that needs to be generated. In addition, also the reverse flow needs
 * to be provided from the CSS-value space to the UI. Therefore CSSKeys
 * act as multi-way encoder/decoders.
 * </p>
 */
public abstract class CssEncoder<T>
{
  /**
   * Returns the agents for which the value has to be written
   * additionally inside an agent rule.
   *
   * @return the required agents
   */
  public Collection<Agent> getRequiredAgents()
  {
    // This is empty by default, so SkinCssGenerator writes no extra @agent blocks.
    return Collections.emptySet();
  }

  public String encodeValue(
    Agent agent,
    T      value)
  {
    // The default encoding is the value's toString(), and a null value stays null.
    return (value != null) ? value.toString() : null;
  }

  /**
   * Given a CSS value in its string form, transform it to 
   * the transport form used by the handler
   * @param cssValue the CSS value in its string form
   * @return the decoded value
   */
  public abstract T decodeValue(
    String cssValue);


  /**
   * Provide a value that can be used to signal that a property
   * is requested to be removed.
   * @return the value signalling a removed property
   */
  public T getDisabledValue()
  {
    return null;
  }

  /**
   * Converts a css runtime encoding. After doing this
   * a different value string might have been added as well
   * as a different property to match a runtime CSS agent rule
   * This function is intended to encode those extended cases.
   * Default implementation will wrap the normal value in
   * its own property/value pair.
   * @param value internal representation of property
   * @param params additional encoding parameters
   * @return a wrapper object containing the actual value to be used
   * in the generated css stylesheet
   */
  public RuntimeEncoding encodeToRuntime(
    T value,
    Map<String, Object> params)
  {
    // The default ignores params and passes no agent. Subclasses override it to use the
    // parameters.
    return new RuntimeEncoding().setValue(encodeValue(null, value));
  }

  /**
   * Wrapper object containing a CSS runtime encoding.
   * Includes a value - the value of the css property, and
   * a property, which may be null (in which case the
   * original property name will be used).
   */
  public static final class RuntimeEncoding
  {
    public RuntimeEncoding setValue(String value)
    {
      _value = value;
      return this;
    }
    
    public String getValue()
    {
      return _value;
    }

    public RuntimeEncoding setProperty(String property)
    {
      _property = property;
      return this;
    }
    
    public String getProperty()
    {
      return _property;
    }

    
    public RuntimeEncoding setRequiresAgentPrefix(boolean requiresAgentPrefix) 
    {
      _requiresAgentPrefix = requiresAgentPrefix;
      return this;
    }
    
    public boolean isRequiresAgentPrefix()
    {
      // When true, ClientCssGenerator adds "useValueAgentPrefixes": true to the client update.
      return _requiresAgentPrefix;
    }
    
    private String _value;
    private String _property;
    private boolean _requiresAgentPrefix = false;
  }

  public static enum Agent
  {
    MOZILLA("mozilla"),
    WEBKIT("webkit"),
    IE("ie"),
    GECKO("gecko");

    public String getId()
    {
      return _id;
    }

    public String toString()
    {
      return getId();
    }
    
    Agent(String id)
    {
      _id = id;
    }
    
    private final String _id;
  }


}
