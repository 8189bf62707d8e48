package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Abstraction of how a property affects the initialization of other
 * properties. 
 */
public abstract class Behavior implements Serializable
{

  /**
   * Indicate if a value update is required. It replaces all previous values.
   */
  public static final class Result
  {
    /**
     * A Result carries at most one of defaulted, disabled or new value. Each setter clears the
     * others, so the last call wins. A fresh Result with none set means no change.
     */
    public Result()
    {
    }
    
    public Result setDefaulted()
    {
      this._defaulted = true;
      this._disabled = false;
      this._changeValue = false;
      this._newValue = null;
      return this;
    }
    
    public Result setDisabled()
    {
      this._disabled = true;
      this._defaulted = false;
      this._changeValue = false;
      this._newValue = null;
      return this;
    }
    
    public boolean isDefaulted()
    {
      return _defaulted;
    }

    public boolean isDisabled()
    {
      return _disabled;
    }

    public boolean isChangedValue()
    {
      return _changeValue;
    }
    
    public Result setNewValue(Object newValue)
    {
      this._newValue = newValue;
      this._changeValue = true;
      this._disabled = false;
      this._defaulted = false;
      return this;
    }
    
    public Object getNewValue()
    {
      return _newValue;
    }

    private boolean _defaulted = false;
    private boolean _disabled = false;
    private boolean _changeValue = false;
    private Object _newValue = null;
  }

  /**
   * Method that should be called when trying to process an already
   * modified value.
   * @param valuesMap key - target name, value - current value of the target
   * @return result of the behavior
   */
  public abstract Result process(Map<String, Object> valuesMap);

  /**
   * Get target of the behavior. The semantic depends on the implementation
   * @return list of behavior target
   */
  public abstract Collection<String> getTargets();

  /**
   * Parse the behavior from an xml element.
   * @param source name of the source property 
   * @param behavior xml declaration of the behavior
   * @return parsed behavior
   */
  public static Behavior parseBehavior(final String source,
                                       Element behavior)
  {
    // Matched on local name only. An unknown name returns null, so callers must check.
    // Constructors throw IllegalStateException on bad attributes.
    Behavior newBehavior = null;
    
    if (EnableByBehavior.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new EnableByBehavior(source, behavior); 
    }
    else if (AdjustSizeToImageBehavior.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new AdjustSizeToImageBehavior(source, behavior);
    }
    else if (AdjustColorBehavior.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new AdjustColorBehavior(source, behavior);
    }
    else if (AdjustSizeAndUnitsBehavior.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new AdjustSizeAndUnitsBehavior(source, behavior);
    }
    else if ("synchronize".equals(behavior.getLocalName()))
    {
      newBehavior = new SynchronizeBehavior(source, behavior);
    }
    else if (ColorizeImageBehavior.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new ColorizeImageBehavior(source, behavior);
    }
    else if ("switchImage".equals(behavior.getLocalName()))
    {
      newBehavior = new SwitchImageBehavior(source, behavior);
    }
    else if ("generateGradientValue".equals(behavior.getLocalName()))
    {
      newBehavior = new GenerateGradientValueBehavior(source, behavior);
    }
    else if ("generateShadowValue".equals(behavior.getLocalName()))
    {
      newBehavior = new GenerateShadowValueBehavior(source, behavior);
    }
   else if (AdjustFileType.NAME.equals(behavior.getLocalName()))
    {
      newBehavior = new AdjustFileType(source, behavior);
    }
    return newBehavior;
  }
  
  public String getSource()
  {
    return _source;
  }
  
  /**
   * Builds the same behavior bound to a different source property, keeping the targets and
   * settings.
   */
  public abstract Behavior clone(final String newSource);
  
  /**
   * Package-private, so all subclasses live in this package.
   */
  Behavior(final String source)
  {
    super();
    this._source = source;
  }
  
  /**
   * One instance is returned by many behaviors, so calling a setter on it would change the result
   * for all of them.
   */
  protected static final Result RESULT_NO_CHANGE = new Result();
  
  private final String _source;
}
