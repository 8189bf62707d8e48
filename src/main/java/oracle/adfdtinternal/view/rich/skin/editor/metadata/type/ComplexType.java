package oracle.adfdtinternal.view.rich.skin.editor.metadata.type;

import java.io.Serializable;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Set;

/**
 * Provides a framework for complex types used in Skin selector properties
 */


@SuppressWarnings("unused")
public abstract class ComplexType
  implements Serializable
{
  /** 
   * Listener for value changes.
   */
  public static interface ComplexTypeListener extends EventListener, 
                                                      Serializable
  {
    /**
     * Returns the overview keys affected by the change. fireValueChange and copyInto hand this set
     * back to their callers.
     */
    public Set<String> valueChanged(ComplexTypeValueChangeEvent e);
  }
  
  /** 
   * Event type allowing listeners to create undo/redo runnables for changes.
   */
  public class ComplexTypeValueChangeEvent extends EventObject 
  {
    public Runnable getUndo()
    {
      return _undo;
    }
    
    public Runnable getRedo()
    {
      return _redo;
    }

    public ComplexType getComplexType()
    {
      return (ComplexType) getSource();
    }
    
    /**
     * The constructor is private, so only a ComplexType fires these events. The source is always
     * the enclosing instance, which getComplexType relies on.
     */
    private ComplexTypeValueChangeEvent(Runnable undo, Runnable redo)
    {
      super(ComplexType.this);
      _undo = undo;
      _redo = redo;
    }

    private final Runnable _undo;
    private final Runnable _redo;
    
  }

  /** 
   * Restores a ComplexType by copying a saved state (a full clone) into it.
   */
  private static class ComplexTypeUndoRedoRunnable
    implements Runnable
  {
    public void run()
    {
      _source.copyInto(_target);
    }
    
    private ComplexTypeUndoRedoRunnable(ComplexType target, 
                                        ComplexType source)
    {
      _target = target;
      _source = source;
    }
    
    private final ComplexType _target;
    private final ComplexType _source;
  }
  
  /**
   * Copy the state of this ComplexType into passed in instance.
   * @param bean The ComplexType to assign the new properties to.
   * @return The changed properties in <code>bean</code>
   */
  public final Set<String> copyInto(ComplexType bean)
  {
    Set<String> result = null;
    // While the target is suspended, each setter called by copyIntoImpl only flags a change. A
    // copy of several properties therefore yields one event, whose undo restores the state cloned
    // here.
    bean._suspendEventing();
    try
    {
      copyIntoImpl(bean);
    }
    finally
    {
      // Resumes in finally, so a failing copy never leaves the target suspended. Any partial
      // change is still reported before the exception propagates.
      result = bean._resumeEventing();
    }
    
    return result;
  }
  
  /**
   * Create a cloned instance of this ComplexType.
   * @return A clone of this ComplexType
   */
  public abstract ComplexType clone();

  /** 
   * Set the listener for value change events.
   * @param listener an implementation of a ComplexTypeListener
   * @return this instance
   */
  public final ComplexType setListener(ComplexTypeListener listener)
  {
    _listener = listener;
    return this;
  }

  /** 
   * Sets the variant for this instance.
   * @param value the new variant for this instance 
   * @return this instance
   */
  public final ComplexType setVariant(String value)
  {
    _variant = value;
    return this;
  }
  
  /** 
   * @return the variant for this instance
   */
  public String getVariant()
  {
    return _variant;
  }
  
  /** 
   * Copy the state of this ComplexType into provided ComplexType implementation
   */
  protected abstract void copyIntoImpl(ComplexType bean);
  
  /** 
   * Fire a value change event.
   * 
   * @param previousClone previous state of this ComplexType 
   *        (prior to modifications).
   *        
   * @return The change set of keys that have been modified by the firing of
   * this event.
   */
  protected Set<String> fireValueChange(ComplexType previousClone)
  {
    if (_listener != null)
    {
      if (_suspendPreviousState == null)
      {
        // Undo restores the caller's clone from before the change. Redo restores a clone of the
        // current state, taken after the modification.
        Runnable undo = new ComplexTypeUndoRedoRunnable(this, previousClone);
        Runnable redo = new ComplexTypeUndoRedoRunnable(this, clone());
        
        return _listener.valueChanged(new ComplexTypeValueChangeEvent(undo, redo));
      }
      else
      {
        // No event is fired now; _resumeEventing fires a single one for the whole suspended span.
        // Without a listener the flag is never set, so resuming returns an empty set.
        _changedDuringSuspension = true;
      }
    }
    
    return Collections.emptySet();
  }
  
  private final void _suspendEventing()
  {
    _suspendPreviousState = clone();
  }
  
  private final Set<String> _resumeEventing()
  {
    ComplexType previousState = _suspendPreviousState;
    // Cleared before firing, otherwise fireValueChange would still see the suspension and only set
    // the flag again.
    _suspendPreviousState = null;
    
    if (_changedDuringSuspension)
    {
      _changedDuringSuspension = false;
      return fireValueChange(previousState);
    }
    return Collections.emptySet();
  }
  
  private volatile ComplexTypeListener _listener;
  private volatile String _variant;
  private volatile ComplexType _suspendPreviousState;
  private volatile boolean _changedDuringSuspension = false;
}
