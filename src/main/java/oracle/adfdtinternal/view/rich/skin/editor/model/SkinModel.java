/*
 * Holds the editable skin values as a read-only map from key name to SelectorData, built once from
 * OverviewMetadata, and records changes so they can be undone and redone. When a SelectorData
 * reports a change through __handleValueChange, the model notifies its single listener, runs the
 * behaviors registered for that selector and writes their results back to the source selectors.
 * Any change reported on the same thread while one is being processed is folded into one combined
 * action, so a single undo reverses the whole cascade. Undo and redo move actions between two
 * stacks under a lock, then run the action with a per-thread flag set so that its side effects are
 * not recorded again.
 */
package oracle.adfdtinternal.view.rich.skin.editor.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import oracle.adfdtinternal.view.rich.skin.editor.framework.PlatformServices;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewMetadata;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior.Behavior;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.ComplexType;
import oracle.adfdtinternal.view.rich.skin.editor.util.SkinModelUndoRedoAction;

/**
 * SkinModel represents the active working model of skin data.
 */
public class SkinModel implements Map<String, SelectorData>, Serializable
{
  
  /**
   * Set the value of given preference, which may be a complex object.
   * @param <T> preference type
   * @param key preference key
   * @param value new value
   * @return true if the preference exists and was updated
   */
  public <T> boolean update(OverviewKey<T> key, T value)
  {
    // Looks up by the key's name, so typed keys and plain string keys reach the same SelectorData.
    return update(key.getName(), value);
  }
  
  public boolean update(String key, Object value)
  {
    // Only keys present in the metadata exist in the map; any other key returns false and changes
    // nothing.
    SelectorData sd = get(key);
    if (sd == null)
    {
      return false;
    }
    sd.setValue(value);
    return true;
  }

  public void setVariantForGroup(String group, String variantValue)
  {
    // Only SelectorData whose variant group equals group are switched; a null group throws
    // NullPointerException here.
    for (SelectorData sd : values())
    {
      if (group.equals(sd.getVariantGroup()))
      {
        sd.setCurrentVariant(variantValue);
      }
    }
  }
  
  public SkinModelUndoRedoAction undo()
  {
    final SkinModelUndoRedoAction lastUndo;
    final ReentrantLock lock = _undoRedoLock;
    lock.lock();
    try
    {
      // Returns null on an empty stack, so callers can call undo without first checking
      // hasUndoItems.
      if (_undos.isEmpty())
      {
        return null;
      }
      // The newest undo is moved onto the redo stack before it runs, so a later redo replays it;
      // this happens even if the undo then throws.
      lastUndo = _undos.removeLast();
      _hasUndoItems = !_undos.isEmpty();
      _redos.addLast(lastUndo);
      _hasRedoItems = true;
    }
    finally {
      lock.unlock();
    }
    // While this per-thread flag is set, _addUndoAction ignores changes caused by the undo, so
    // undoing neither records a new action nor clears the redo stack; finally resets it even on
    // failure.
    _inUndoRedo.set(true);
    try
    {
      lastUndo.undo();
    }
    finally {
      _inUndoRedo.set(false);
    }
    return lastUndo;
  }
  
  public SkinModelUndoRedoAction redo()
  {
    final SkinModelUndoRedoAction lastRedo;
    final ReentrantLock lock = _undoRedoLock;
    lock.lock();
    try
    {
      if (_redos.isEmpty())
      {
        return null;
      }
      // Mirrors undo: the newest redo returns to the undo stack and runs outside the lock with the
      // same flag set.
      lastRedo = _redos.removeLast();
      _hasRedoItems = !_redos.isEmpty();
      _undos.addLast(lastRedo);
      _hasUndoItems = true;
    }
    finally {
      lock.unlock();
    }

    _inUndoRedo.set(true);
    try
    {
      lastRedo.redo();
    }
    finally {
      _inUndoRedo.set(false);
    }
    return lastRedo;
  }
  
  public boolean hasUndoItems() {
    // Read without the lock; the volatile flag shows the latest value written under the lock, but
    // it can change just after this read.
    return _hasUndoItems;
  }
  
  public boolean hasRedoItems() {
    return _hasRedoItems;
  }

  //
  // Delegate methods for the Map interface.
  //

  public int size()
  {
    return _keyMap.size();
  }

  public boolean isEmpty()
  {
    return _keyMap.isEmpty();
  }

  public boolean containsKey(Object key)
  {
    return _keyMap.containsKey(key);
  }

  public boolean containsValue(Object value)
  {
    return _keyMap.containsValue(value);
  }

  public SelectorData get(Object key)
  {
    return _keyMap.get(key);
  }

  public SelectorData put(String key, SelectorData value)
  {
    // The key set is fixed at construction, so every mutating Map method throws.
    throw new UnsupportedOperationException();
  }

  public SelectorData remove(Object key)
  {
    throw new UnsupportedOperationException();
  }

  public void putAll(Map<? extends String, ? extends SelectorData> m)
  {
    throw new UnsupportedOperationException();
  }

  public void clear()
  {
    throw new UnsupportedOperationException();
  }

  public Set<String> keySet()
  {
    return _keyMap.keySet();
  }

  public Collection<SelectorData> values()
  {
    return _keyMap.values();
  }

  public Set<Map.Entry<String,SelectorData>> entrySet()
  {
    return _keyMap.entrySet();
  }

  public boolean equals(Object o)
  {
    // Compares the backing map with o, so a SkinModel equals any map holding the same entries.
    return _keyMap.equals(o);
  }

  public int hashCode()
  {
    return _keyMap.hashCode();
  }

  public OverviewMetadata getOverviewMetadata()
  {
    return _om;
  }

  public SkinModel(OverviewMetadata om)
  {
    // The thread locals are transient, so they are built here and again in readObject.
    _initThreadLocals();
    Map<String, SelectorData> keyMap = new HashMap<>();
    for (Map.Entry<String, OverviewKey> e : om.getKeys().entrySet())
    {
      // Each metadata key gets one SelectorData that holds this model; the unmodifiable wrapper
      // keeps that key set fixed.
      keyMap.put(e.getKey(), 
                 new SelectorData(this, e.getValue()));
    }
    _keyMap = Collections.unmodifiableMap(keyMap);
    _om = om;
  }
  
  /**
   * Makes every SelectorData listen to its own change events
   * so that it reflects its current state.
   */
  public void startEventListeners()
  {
    for (SelectorData sd : values())
    {
      // Each SelectorData listens to its own change events only after this call.
      sd.__listenToEvents();
    }
  }
  
  public void setCallbackListener(SkinModelListener listener)
  {
    _listener = listener;
  }

  protected void fireUpdateEvent(SelectorData data, String variant)
  {
    // Only one listener is kept; with none set, no event is built.
    if (_listener != null)
    {
      _listener.valueChanged(new SkinModelUpdateEvent(data, variant));
    }
  }

  /**
   * Handles an undo-redoable action from the SelectorData associated with this SkinModel
   * @param data the SelectorData that originated this action
   * @param action the action that can be undone/redone
   */
  SkinModelUndoRedoAction __handleValueChange(SelectorData data, 
                                              SkinModelUndoRedoAction action)
  {
    // Marks the current scope dirty for every change, nested ones included.
    PlatformServices.getInstance().dirtyCurrentScope();
    MultiSkinModelUndoRedoAction undoAction = _currentUndo.get();
    // Example: a change to A arrives with no current action, so a combined action wrapping A's
    // action becomes current. If a change to B is reported on this thread while A is processed, it
    // takes the else branch, appends B's action and returns null. When A finishes, one action
    // holding both is pushed.
    if (undoAction == null)
    {
      undoAction = new MultiSkinModelUndoRedoAction(action);
      _currentUndo.set(undoAction);
      try
      {
        _processValueChange(data);
      }
      finally {
        // Cleared in finally so a failed cascade leaves no current action behind; the failed
        // change is then not pushed.
        _currentUndo.set(null);
      }
      _addUndoAction(undoAction);
      return undoAction;
    }
    else
    {
      undoAction.addAdditionalAction(action);
      _processValueChange(data);
      return null;
    }
  }

  private void _processValueChange(SelectorData data)
  {
    // A null variant means base values are read and written instead of variant values.
    String variant = data.getCurrentVariant();
    fireUpdateEvent(data, variant);
    OverviewMetadata om = getOverviewMetadata();
    Collection<Behavior> behaviors = om.getBehaviors(data.getName());
    for (Behavior behavior : behaviors)
    {
      Collection<String> targets = behavior.getTargets();
      Map<String, Object> targetValues = new HashMap<>();
      for (String target : targets)
      {
        SelectorData targetData = get(target);
        // it's possible the source/target are not in the same variant group
        if ((variant != null) && (!data.getVariantGroup().equals(targetData.getVariantGroup())))
        {
          throw new IllegalStateException("Source '" + data.getName() + 
                                          "' does not match variant group for target '" + 
                                          targetData);
        }
        Object value = variant != null ? targetData.getVariantValue(variant) : targetData.getBaseValue();  
        targetValues.put(targetData.getName(), value);
      }
      // The result names at most one outcome: defaulted, disabled or a new value; if none is
      // reported, the source is left unchanged.
      Behavior.Result result = behavior.process(targetValues);
      String sourceName = behavior.getSource();
      Object newValue = null;
      boolean makeChange = false;
      SelectorData sourceData = get(sourceName);
      if (result.isDefaulted())
      {
        newValue = sourceData.getDefaultVariantValue(variant);
        makeChange = true;
      }
      else if (result.isDisabled())
      {
        newValue = sourceData.__getKey().getCssEncoder().getDisabledValue();
        makeChange = true;
      }
      else if (result.isChangedValue())
      {
        newValue = result.getNewValue();
        makeChange = true;
      }
      if (makeChange)
      {
        // Handle complex types separately - the action is
        // already internal to them, and we need to ensure 
        // that we're copying the value into the original 
        // complex type
        if (newValue instanceof ComplexType)
        {
          // A complex result is copied into the existing complex value, so the object already held
          // keeps its identity.
          Object sourceValue = sourceData.getVariantValue(variant);
          ((ComplexType)newValue).copyInto((ComplexType)sourceValue);
        }
        else
        {
          sourceData.setVariantValue(variant, newValue);
        }
      }
    }
  }

  private void _addUndoAction(SkinModelUndoRedoAction action)
  {
    // Skipped for null actions and during undo or redo; a fresh action clears the redo stack, so
    // redo history ends at the newest user change.
    if ((action != null) && (!_inUndoRedo.get()))
    {
      final ReentrantLock lock = _undoRedoLock;
      lock.lock();
      try
      {
        _undos.addLast(action);
        _hasUndoItems = true;
        _redos.clear();
        _hasRedoItems = false;
      }
      finally
      {
        lock.unlock();
      }
    }
  }

  private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // defaultReadObject restores the stacks and map, but the transient thread locals must be
    // rebuilt before any change is handled.
    _initThreadLocals();
  }

  public interface SkinModelListener extends EventListener, Serializable
  {
    public void valueChanged(SkinModelUpdateEvent event);
  }

  public final class SkinModelUpdateEvent extends EventObject implements Serializable
  {
    public SkinModelUpdateEvent(SelectorData data, String variant)
    {
      // The event's source is the model itself, reached through the inner class's outer reference.
      super(SkinModel.this);
      _data = data;
      _variant = variant;
    }

    public SelectorData getSelectorData()
    {
      return _data;
    }

    public String getChangeVariant()
    {
      return _variant;
    }

    private final SelectorData _data;
    private final String _variant;
  }

  /**
   * Wraps the first action of a cascade and collects the actions added during it, so they undo and
   * redo as one unit.
   */
  private final static class MultiSkinModelUndoRedoAction
    extends SkinModelUndoRedoAction
  {

    private MultiSkinModelUndoRedoAction(SkinModelUndoRedoAction action)
    {
      _proxied = action;
    }

    // Should probably return unmodifiable keys Set
    @Override
    public Set<String> getAffectedOverviewKeys()
    {
      // Until an action is added, the keys come from the wrapped action alone.
      return _combinedKeys != null ? _combinedKeys : _proxied.getAffectedOverviewKeys();
    }

    public void addAdditionalAction(SkinModelUndoRedoAction action)
    {
      // On the first addition, the key set is seeded with the wrapped action's keys and the list
      // starts with the wrapped action, so it stays first.
      if (_combinedKeys == null)
      {
        _combinedKeys = new HashSet(7, .75F);
        _combinedKeys.addAll(_proxied.getAffectedOverviewKeys());
      }
      _combinedKeys.addAll(action.getAffectedOverviewKeys());
      if (_actions == null)
      {
        _actions = new ArrayList(3);
        _actions.add(_proxied);
      }
      _actions.add(action);
    }

    public void undo()
    {
      if (_actions == null)
      {
        _proxied.undo();
        return;
      }
      
      // Actions are undone in reverse of the order they were recorded, ending with the original change.
      for (int i = _actions.size() - 1; i >= 0; i--)
      {
        _actions.get(i).undo();
      } 
    }

    public void redo()
    {
      if (_actions == null)
      {
        _proxied.redo();
        return;
      }
      // redo runs the actions in the order they were recorded
      for (SkinModelUndoRedoAction undo : _actions)
      {
        undo.redo();
      }
    }

    private final SkinModelUndoRedoAction _proxied;
    private Set<String> _combinedKeys;
    private List<SkinModelUndoRedoAction> _actions;
  }

  private void _initThreadLocals()
  {
    // Starts as false so get never returns null and the boolean checks never unbox a null.
    _inUndoRedo = new ThreadLocal<Boolean>()
    {
      protected Boolean initialValue()
      {
        return false;
      }
    };
    _currentUndo = new ThreadLocal<MultiSkinModelUndoRedoAction>();
  }

  /**
   * These flags mirror whether each stack is non-empty; they are written only under _undoRedoLock
   * and read without it.
   */
  private volatile boolean _hasUndoItems = false;
  private volatile boolean _hasRedoItems = false;
  private final ArrayDeque<SkinModelUndoRedoAction> _undos = new ArrayDeque();
  private final ArrayDeque<SkinModelUndoRedoAction> _redos = new ArrayDeque();
  private final ReentrantLock _undoRedoLock = new ReentrantLock();
  /**
   * Transient and rebuilt in the constructor and in readObject, because thread locals are not
   * serialized.
   */
  private transient volatile ThreadLocal<Boolean> _inUndoRedo;
  private transient volatile ThreadLocal<MultiSkinModelUndoRedoAction> _currentUndo;
  private final Map<String,SelectorData> _keyMap;
  private final OverviewMetadata _om;
  private SkinModelListener _listener;
}
