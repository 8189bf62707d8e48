package oracle.jbo.pcoll;

import java.util.Vector;

/*
 * Gives the debugger access to the elements held by a persistent
 * collection's root node, which are not reachable from outside this package.
 */
public class PCollDebugHelper
{
    /**
     * A null collection or null root gives an empty array, never null.
     */
    public static Object[] getElements(PCollection pcoll)
    {
        PCollNode pnode = (pcoll != null ? pcoll.getRoot() : null);
        return getElements(pnode);
    }
                                      
    public static Object[] getElements(PCollNode pnode)
    {
        Vector elems = (pnode != null ? pnode.mElems : null);
        // toArray copies into a new array, so callers can't change the node's elements.
        return (elems != null ? elems.toArray() : new Object[0]);
    }
}
