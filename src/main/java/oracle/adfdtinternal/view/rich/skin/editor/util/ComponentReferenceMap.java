package oracle.adfdtinternal.view.rich.skin.editor.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;

import org.apache.myfaces.trinidad.util.ComponentReference;

/**
 * A map from string to component, backed by a map of
 * org.apache.myfaces.trinidad.util.ComponentReference objects.
 */
public class ComponentReferenceMap<T extends UIComponent>
      extends AbstractMap<String, T>
      implements Serializable
{
   /**
    * Returns a set of the mappings contained in this map.
    * The entries are immutable and resolved from the backing component
    * references at the time of the call.
    * @return A snapshot of the mappings contained in this map.
    * @see java.util.HashMap
    */
   @Override
   public Set<Entry<String, T>> entrySet()
   {
      // A fresh set is built on each call, so later puts are not reflected in an earlier result.
      final HashSet<Entry<String, T>> ret = new HashSet<Entry<String, T>>();
      for (Entry<String, ComponentReference<T>> e : _backing.entrySet()) 
      {
         T c = null;
         ComponentReference<T> cr = e.getValue();
         // A null reference yields a null value rather than throwing.
         c = (cr != null) ? cr.getComponent() : null;
         ret.add(new SimpleImmutableEntry<String, T>
            (e.getKey(), c));
      }
      // Removal through the returned set also removes the mapping from the backing map.
      return new AbstractSet<Entry<String, T>>()
      {
         @Override
         public Iterator<Entry<String, T>> iterator()
         {
            final Iterator<Entry<String, T>> it = ret.iterator();
            return new Iterator<Entry<String, T>>()
            {
               private Entry<String, T> _last;

               public boolean hasNext()
               {
                  return it.hasNext();
               }

               public Entry<String, T> next()
               {
                  _last = it.next();
                  return _last;
               }

               public void remove()
               {
                  it.remove();
                  _backing.remove(_last.getKey());
               }
            };
         }

         @Override
         public int size()
         {
            return ret.size();
         }
      };
   }

   /**
    * @see java.util.HashMap
    * @param key
    * @param value
    * @return the old value, if any
    */
   @Override
   public T put(String key, T value)
   {
        // Each component is wrapped in a reference before storing, and the replaced reference is
        // resolved back to its component.
        ComponentReference<T> old = _backing.put(key, ComponentReference.newUIComponentReference(value));
        return (old != null) ? old.getComponent() : null;
   }

   /**
    * @see java.util.HashMap
    * @param key
    * @return the value presently associated with the key
    */
   @Override
   public T get(Object key)
   {
        ComponentReference<T> found = _backing.get(key);
        // Null means either the key is absent or its reference is null.
        return (found != null) ? found.getComponent() : null;
   }

   /**
    * The map holds component references, not the components themselves.
    */
   private final HashMap<String, ComponentReference<T>> _backing =
      new HashMap<String, ComponentReference<T>>();
   private static final long serialVersionUID = 1L;
}
