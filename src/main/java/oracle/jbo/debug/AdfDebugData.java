/*
 * Represents one node in a debugger display tree: a name, a display value, the simple and full
 * names of a type, an icon file name, an optional wrapped debug object and an optional list of
 * child nodes. The constructors all chain into the six-argument one, and the child list is created
 * lazily by addChild or addChildren the first time a child is added. The static getIconName pairs
 * a node-kind code with a data source, ADFM or ADFBC, to pick an icon file. Boolean flags record
 * current-row, updated, delayed-evaluation and show-debug-object-as-children state for the
 * display.
 */
package oracle.jbo.debug;

import java.util.ArrayList;
import java.util.List;

public class AdfDebugData 
{
    // To keep track if associated class information is for AdfmDebugger or a generic bc4j information
    public static byte ADFM = 0;
    /**
     * Passed as dataType to getIconName, where any value other than ADFM selects the ADFBC icons
     * for AM, VO, EO, ATTR and VOITER.
     */
    public static byte ADFBC = 1;

    // MODEL nodes    
    // Common OBJECT NODE types for AM & VO
    public static final int AM = 101;
    public static final int VO = 102;
    public static final int EO = 103;
    public static final int ATTR = 104;
    public static final int VOITER = 105;
    // Common VARIABLE NODE type for AM & VO
    public static final int PARAMETER = 201;
    // Common UTILITY NODE type for AM/Entity & VO
    public static final int ITERATOR = 202; 
    public static final int BINDINGCONTEXT = 203;

    // CONTROLLER OBJECT NODE types 
    public static final int ACTIONBINDING = 301;  
    public static final int TREEBINDING = 302;  
    public static final int DEFBINDING = 303;  
    public static final int TASKFLOWBINDING = 304;
    public static final int LISTBINDING = 305;
    
    // common FOLDER
    public static final int FOLDER = 401;
    
    // VIEW Object node & UTILITY types  
    public static final int ACTION     = 402;  
    public static final int UIMODEL    = 403;
    public static final int TREEATTRIBUTE     = 404;
    public static final int LOV        = 405;
    public static final int EVENTS     = 406;
    
    /**
     * Leaves type, icon and children null by going through the four-argument constructor.
     */
    public AdfDebugData(String name, String value)
    {
        this(name, value, null, null);
    }

    /**
     * Uses an empty string as the value and stores the debug object after chaining, which gives
     * the same result as passing it to the six-argument constructor.
     */
    public AdfDebugData(String name, String iconName, Object debugObject)
    {
        this(name, "", null, iconName, null);
        setDebugObject(debugObject);
    }    
    
    public AdfDebugData(String name, String value, Class type, String iconName)
    {
        this(name, value, type, iconName, null);        
    }

    public AdfDebugData(String name, String value, Class type, String iconName, List<AdfDebugData> children)
    {
        this(name, value, null/*debugObject*/, type, iconName, children);        
    }
    
    /**
     * A null type leaves mType and mFullType null. The children list is stored as given, so a
     * later addChild also changes the caller's list.
     */
    public AdfDebugData(String name, String value, Object debugObject, Class type, String iconName, List<AdfDebugData> children)
    {
        this.mName = name;
        this.mDebugObject = debugObject;
        this.mValue = value;
        if (type != null)
        {
            this.mFullType = type.getName();
            this.mType = type.getSimpleName();
        }
        this.mChildren = children;
        this.mIconName = iconName;
    }
    
    public void addChild(AdfDebugData debugData)
    {
        addChild(debugData, -1);
    }
    /**
     * A negative index appends the node. Otherwise it is inserted at that index and later children
     * shift right, so for an ArrayList an index above the current size throws
     * IndexOutOfBoundsException.
     */
    public void addChild(AdfDebugData debugData, int index)
    {
        if (this.mChildren == null)
            this.mChildren = new ArrayList<AdfDebugData>();
        if(index < 0)
            this.mChildren.add(debugData);
        else this.mChildren.add(index, debugData);
    }

    /**
     * Creates the child list even when the given list is empty.
     */
    public void addChildren(List<AdfDebugData> debugData)
    {
        if (this.mChildren == null)
            this.mChildren = new ArrayList<AdfDebugData>();
        this.mChildren.addAll(debugData);
    }

    /**
     * Does nothing when no list exists. AdfDebugData does not override equals, so removeAll
     * matches nodes by identity.
     */
    public void removeChildren(List<AdfDebugData> children)
    {
        if (this.mChildren != null)
            this.mChildren.removeAll(children);
    }

    /**
     * Returns null if no children were passed in and none were ever added.
     */
    public List<AdfDebugData> getChildren()
    {
        return this.mChildren;
    }

    public void setIconName(String iconName)
    {
        this.mIconName = iconName;
    }

    public String getIconName()
    {
        return this.mIconName;
    }

    public void setEvaluationContext(Object context)
    {
        this.mEvaluationContext = context;
    }

    public void setEvaluationCommand(String evaluationCommand)
    {
        this.mEvaluationCommand = evaluationCommand;
    }

    public void setValue(String value)
    {
        this.mValue = value;
    }

    /**
     * Stores a null original as the text "null", so the field becomes non-null and isUpdated then
     * reports true.
     */
    public void setOrigValue(String origValue)
    {
        this.mOrigValue = (origValue == null ? "null" : origValue);
    }
    
    public void setDefObject(String objectType, String objectName)
    {
        mDefObjectType = objectType;
        mDefObjectName = objectName;
    }

    public void setDebugObject(Object debugObject)
    {
        this.mDebugObject = debugObject;
    }

    public void setCurrentRow(boolean currentRow)
    {
        bCurrentRow = currentRow;
    }

    public void setUpdated(boolean updated)
    {
        bUpdated = updated;
    }

    /**
     * True if either the flag is set or any original value was recorded; for example,
     * setOrigValue(null) alone makes this true.
     */
    public boolean isUpdated()
    {
        return bUpdated || (mOrigValue != null);
    }

    public void setDelayEvaluation(boolean delayEvaluation)
    {
        bDelayEvaluation = delayEvaluation;
    }

    public boolean isDelayEvaluation()
    {
        return bDelayEvaluation;
    }

    public void setDisplayDebugObjectAsChildren(boolean isSet)
    {
        bDisplayDebugObjectAsChildren = isSet;
    }

    public boolean isDisplayDebugObjectAsChildren()
    {
        return bDisplayDebugObjectAsChildren;
    }

    /**
     * Prefixes the current name, so each call adds another prefix: name "Dept" with rownum 3
     * becomes "[3] Dept", and a later call with 4 gives "[4] [3] Dept".
     */
    public void setRownum(int rownum)
    {
        this.mName = new StringBuffer("[").append(rownum).append("] ").append(this.mName).toString();
    }

    public Object getDebugObject()
    {
        return mDebugObject;
    }
    
    public static String getIconName(int iconType)
    {
        return getIconName(ADFM, iconType);
    }
    
    public static String getIconName(byte dataType, int iconType)
    {
        // Only AM, VO, EO, ATTR and VOITER depend on dataType, and EO, ATTR and VOITER have no
        // ADFM icon. For example, (ADFBC, VO) gives "viewObject.png" and (ADFM, VO) gives
        // "collection.png".
        if(iconType == AM)
            return (dataType == ADFM)? "databinding.png" : "applicationModule.png";
        else if(iconType == VO)
            return (dataType == ADFM)? "collection.png" : "viewObject.png";
        else if(iconType == EO)
            return (dataType == ADFM)? null : "entityObject.png";
        else if(iconType == ATTR)
            return (dataType == ADFM)? null : "attribute.png";
        else if(iconType == VOITER)
            return (dataType == ADFM)? null : "viewObjectInstance.png";
        else if(iconType == TREEBINDING)
            return "treebinding.png";
        else if(iconType == FOLDER)
            return "folder.png";
        else if(iconType == ACTIONBINDING)
            return "actionbinding.png";
        else if(iconType == PARAMETER)
            return "parameter.png";
        else if(iconType == ITERATOR)
            return "iterator.png";
        else if(iconType == ACTION)
            return "action.png";
        else if(iconType == UIMODEL)
            return "uimodel.png";
        else if(iconType == DEFBINDING)
            return "defbindingicon.png";
        else if(iconType == TREEATTRIBUTE)
            return "attribute.png";
        else if(iconType == BINDINGCONTEXT)
            return "bindingcontext.png";
        else if(iconType == TASKFLOWBINDING)
            return "task_flow_binding.png";
        else if(iconType == LISTBINDING)
            return "listbinding.png";
        else if(iconType == LOV)
            return "lov.png";
        else if(iconType == EVENTS)
            return "events.png";
        // Reached for any code not listed above, so callers must handle a null icon here as well
        // as the ADFM nulls above.
        return null;
    }
    /**
     * These fields are package-private, so other classes in the package can read node state
     * directly instead of through accessors.
     */
    String mName;
    Object mDebugObject;
    String mValue;
    /**
     * Stays null until setOrigValue is called, and isUpdated depends on that.
     */
    String mOrigValue;
    /**
     * Set from Class.getSimpleName and Class.getName in the main constructor.
     */
    String mType;
    String mFullType;
    String mIconName;
    String mDefObjectType;
    String mDefObjectName;
    String mEvaluationCommand;
    Object mEvaluationContext;
    boolean bCurrentRow = false;
    boolean bUpdated = false;
    boolean bDelayEvaluation = false;
    boolean bDisplayDebugObjectAsChildren = false;
    /**
     * Null until the first add, unless a list was passed to a constructor.
     */
    List<AdfDebugData> mChildren;

}
