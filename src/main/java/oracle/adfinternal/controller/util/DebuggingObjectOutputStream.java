package oracle.adfinternal.controller.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Helps to debug IOExceptions thrown during serialization by keeping a list
 * of the objects that lead to the exception.
 * <p>
 * Just replace your usages of ObjectOutputStream with
 * DebuggingObjectOutputStream. When you get an IOException, call
 * {@link #getStackString} to get a printout similar to an exception stack
 * which gives the ancestry of the object tree from which the IOException
 * was thrown.
 *
 */
public class DebuggingObjectOutputStream extends ObjectOutputStream {
    /**
     * Reflective handle on ObjectOutputStream's private "depth" field. If the field is absent,
     * construction fails with an AssertionError.
     */
    private Field DEPTH_FIELD = null;
    
    final DebugStack _debugStack = new DebugStack();
    boolean broken = false;
  /**
   * Create a new DebuggingObjectOutputStream to wrap {@code out} the
   * delegate.
   * @param out OuputStream
   * @throws IOException
   */
  public DebuggingObjectOutputStream(OutputStream out) throws IOException {
      super(out);
      // Without this, replaceObject is never called and the stack stays empty.
      enableReplaceObject(true);
      
      try {
          // Need to get at the depth field of ObjectOutputStream so that we
          // can find our current depth as a "stack".
          DEPTH_FIELD = ObjectOutputStream.class.getDeclaredField("depth");
          DEPTH_FIELD.setAccessible(true);
      } catch (NoSuchFieldException e) {
          throw new AssertionError(e);
      }
  }

    @Override
    protected Object replaceObject(final Object object) {
        final int currentDepth = currentDepth();
        // An IOException written at top-level depth marks the failure. From then on the stack is
        // frozen, so it still shows the path to the object that failed.
        if ((object instanceof IOException) && currentDepth == 0) {
            broken = true;
        }
        
        if (!broken) {
            // Entries deeper than the current level are dropped, so the stack holds only the
            // ancestors of this object. For example, with 4 entries at depth 2, two are popped and
            // the push leaves 3.
            truncate(currentDepth);
            _debugStack.push(String.format("%s : %s", object.getClass(), object.toString()));
        }
        return object;
    }
    
    private void truncate(int depth) {
        while(_debugStack.getSize() > depth)
            pop();
    }
    
    private void pop() {
        _debugStack.pop();    
    }
    
    private int currentDepth() {
        try {
            final Integer oneBased = (Integer)DEPTH_FIELD.get(this);
            // The field counts from one while an object is being written, so a top-level object
            // gives depth 0.
            return oneBased.intValue() - 1;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Implementation of stack of objects that we are dealing with.
     *
     */
    private static class DebugStack {
        private final List<String> _stack = new ArrayList<String>();
        
        DebugStack() {
            
        }
         
        /**
         * Pops a value from the stack.
         */
        void pop() {
            _stack.remove(_stack.size() - 1);
        }
        
        /**
         * Pushes an item onto the stack.
         * @param entry The item to push onto the stack.
         */
        void push(String entry) {
            _stack.add("\t- " + entry);    
        }
        
        int getSize() {
            return _stack.size();    
        }
        
        /**
         * Gets a copy of the "stack" of objects that we are serializing
         * in order to provide some context about what led up to the exception.
         * @return a copy of a List containing a stack trace of sorts
         */
        List<String> getStack() {
            return new ArrayList<String>(_stack);
        }
        
        @Override
        public String toString() {
            final StringBuilder buffer = new StringBuilder();
            
            if(!_stack.isEmpty()) {
                for (int i = _stack.size(); i > 0; --i) {
                    // Prints the innermost object first, with newlines between entries but none
                    // after the last.
                    buffer.append(_stack.get(i - 1) + (i != 1 ? "\n" : ""));    
                }
            }           
            
            return buffer.toString();    
        }
        

    }
    
    public List<String> getStack() {
        return _debugStack.getStack();    
    }
    
    public String getStackString() {
        return _debugStack.toString();    
    }

}
