/*
 * Copies the attributes of a sunburst chart tag onto the UISunburst component's FacesBean. The
 * container calls the setters with the parsed attribute values. setProperties then writes each one
 * under its UISunburst key, and release drops every reference so the handler can serve another
 * tag. Three kinds of input are handled: the plain String names var and varStatus, EL value
 * expressions routed through the inherited helpers, and method expressions for the selection,
 * drill, other-color and other-pattern attributes, which are stored on the bean unevaluated. Some
 * attributes are written only when present; others are passed on unconditionally.
 */
package oracle.adfinternal.view.faces.bi.taglib.sunburst;

import javax.el.MethodExpression;
import javax.el.ValueExpression;

import oracle.adf.view.faces.bi.component.sunburst.UISunburst;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.webapp.UIXComponentELTag;

/**
 * SunburstTag is the Sunburst tag implementation
 *
 */

public class SunburstTag extends UIXComponentELTag {
    /**
     * Returns the ADF Faces type of UI component that should be created for 
     * this tag. 
     *
     * @return the ADF Faces type of this tag.
     */
    @Override
    public String getComponentType() {
        // This is the same identifier as the renderer type below, so the component and its
        // renderer are both looked up under one name.
        return "oracle.dss.adf.sunburst.Sunburst";
    }

    /**
     * Returns the ADF Faces type of UI component renderer that should be created
     * for this tag. 
     *
     * @return the ADF Faces type of UI component renderer that should be created
     *   for this tag.
     */
    @Override
    public String getRendererType() {
        return "oracle.dss.adf.sunburst.Sunburst";
    }

    /**
     * var arrives as a literal String rather than an expression, so setProperties copies it to the
     * bean as it is, with no EL handling.
     */
    public final void setVar(String var) {
        _var = var;
    }

    /**
     * varStatus is handled the same way as var; the two are written to the bean together, one
     * after the other.
     */
    public final void setVarStatus(String varStatus) {
        _varStatus = varStatus;
    }

    // *** Value Property ***

    public final void setValue(ValueExpression value) {
        _value = value;
    }

    // *** PartialTriggers Property ***

    public final void setPartialTriggers(ValueExpression partialTriggers) {
        _partialTriggers = partialTriggers;
    }

    // *** contentDelivery Property ***

    public final void setContentDelivery(ValueExpression contentDelivery) {
        _contentDelivery = contentDelivery;
    }

    // *** summary Property ***

    public final void setSummary(ValueExpression summary) {
        _summary = summary;
    }

    // *** emptyText Property ***

    public void setEmptyText(ValueExpression emptyText) {
        // setEmptyText is not final, and neither are the animation, legend, label,
        // other-threshold, otherColor and otherPattern setters below, unlike the rest of the
        // setters here, so a subclass can override only those.
        _emptyText = emptyText;
    }

    // *** inlineStyle Property ***

    public final void setInlineStyle(ValueExpression inlineStyle) {
        _inlineStyle = inlineStyle;
    }

    // *** styleClass Property ***

    public final void setStyleClass(ValueExpression styleClass) {
        _styleClass = styleClass;
    }

    // *** nodeSelection Property ***

    public final void setNodeSelection(ValueExpression nodeSelection) {
        _nodeSelection = nodeSelection;
    }

    // *** persist Property ***

    public final void setPersist(ValueExpression persist) {
        _persist = persist;
    }

    // *** dontPersist Property ***

    public final void setDontPersist(ValueExpression dontPersist) {
        _dontPersist = dontPersist;
    }

    // *** selectionListener Property ***

    public final void setSelectionListener(MethodExpression selectionListener) {
        // Listener attributes take a MethodExpression instead of a ValueExpression, and this class
        // stores it without ever evaluating or invoking it.
        _selectionListener = selectionListener;
    }

    // *** selectedRowKeys Property ***

    public final void setSelectedRowKeys(ValueExpression selectedRowKeys) {
        _selectedRowKeys = selectedRowKeys;
    }

    // *** disclosedRowKeys Property ***

    public final void setDisclosedRowKeys(ValueExpression disclosedRowKeys) {
        _disclosedRowKeys = disclosedRowKeys;
    }

    // *** drillListener Property ***

    public final void setDrillListener(MethodExpression listener) {
        _drillListener = listener;
    }

    // *** rootRowKey Property ***

    public final void setRootRowKey(ValueExpression rowKey) {
        _rootRowKey = rowKey;
    }
    
    // *** displayLevelsChildren Property ***

    public final void setDisplayLevelsChildren(ValueExpression displayLevelsChildren) {
        _displayLevelsChildren = displayLevelsChildren;
    }

    // *** rotation Property ***

    public final void setRotation(ValueExpression rotation) {
        _rotation = rotation;
    }

    // *** sorting Property ***

    public final void setSorting(ValueExpression sorting) {
        _sorting = sorting;
    }
    
    // *** startAngle Property ***

    public final void setStartAngle(ValueExpression startAngle) {
        _startAngle = startAngle;
    }
    
 // *** animationDuration Property ***

    public void setAnimationDuration (ValueExpression duration) {
        _animationDuration = duration;
    }

    // *** animationOnDataChange Property ***

    public void setAnimationOnDataChange (ValueExpression type) {
        _animationOnDataChange = type;
    }

    // *** animationOnDisplay Property ***

    public void setAnimationOnDisplay (ValueExpression type) {
        _animationOnDisplay = type;
    }

    // *** legendSource Property ***

    public void setLegendSource(ValueExpression source) {
        _legendSource = source;
    }

    // *** sizeLabel Property ***

    public void setSizeLabel(ValueExpression label) {
        _sizeLabel = label;
    }

    // *** colorLabel Property ***

    public void setColorLabel(ValueExpression label) {
        _colorLabel = label;
    }

    // *** otherThreshold Property ***

    public void setOtherThreshold(ValueExpression value) {
        _otherThreshold = value;
    }

    // *** otherThresholdBasis Property ***

    public void setOtherThresholdBasis(ValueExpression basis) {
        _otherThresholdBasis = basis;
    }

    // *** otherColor Property ***

    public void setOtherColor(MethodExpression method) {
        // Like the listeners, otherColor and otherPattern are method bindings, handed to the
        // component as expression objects.
        _otherColor = method;
    }

    // *** otherPattern Property ***

    public void setOtherPattern(MethodExpression method) {
        _otherPattern = method;
    }

    /**
     * @param bean The FacesBean which should have its properties set
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void setProperties(FacesBean bean) {
        // The superclass writes its own common attributes first, and the sunburst keys below are
        // added on top of them.
        super.setProperties(bean);

        if (_value != null) {
            setProperty(bean, UISunburst.VALUE_KEY, _value);
        }

        // These are written directly with no null check, so an absent var or varStatus is stored
        // as null under its key.
        bean.setProperty(UISunburst.VAR_KEY, _var);
        bean.setProperty(UISunburst.VAR_STATUS_KEY, _varStatus);

        if (_partialTriggers != null) {
            // The string-array helper turns a literal, space-separated list of trigger ids into a
            // String array, while a binding is kept as an expression.
            setStringArrayProperty(bean, UISunburst.PARTIAL_TRIGGERS_KEY, 
                                   _partialTriggers);
        }
        if (_contentDelivery != null) {
            setProperty(bean, UISunburst.CONTENT_DELIVERY_KEY, 
                        _contentDelivery);
        }

        if (_inlineStyle != null) {
            setProperty(bean, UISunburst.INLINE_STYLE_KEY, _inlineStyle);
        }
        
        if (_styleClass != null) {
            setProperty(bean, UISunburst.STYLE_CLASS_KEY, _styleClass);
        }
        
        if (_nodeSelection != null) {
            setProperty(bean, UISunburst.NODE_SELECTION_KEY, _nodeSelection);
        }

        if (_summary != null) {
            setProperty(bean, UISunburst.SUMMARY_KEY, _summary);
        }

        // This line has no null guard, and neither do several later ones (selected, root and
        // disclosed row keys, rotation, sorting and the appearance attributes), so they depend on
        // how the inherited helper treats a null expression.
        setProperty(bean, UISunburst.EMPTY_TEXT_KEY, _emptyText);

        if (_persist != null) {
            setProperty(bean, UISunburst.PERSIST_KEY, _persist);
        }

        if (_dontPersist != null) {
            setProperty(bean, UISunburst.DONT_PERSIST_KEY, _dontPersist);
        }
        
        if (_selectionListener != null) {
            // The method expression is stored as the property value itself rather than as a value
            // binding, so the component receives the expression object.
            bean.setProperty(UISunburst.SELECTION_LISTENER_KEY, 
                             _selectionListener);
        }
        
        setProperty(bean, UISunburst.SELECTED_ROW_KEYS_KEY, _selectedRowKeys);

        if (_drillListener != null) {
            bean.setProperty(UISunburst.DRILL_LISTENER_KEY,
                             _drillListener);
        }
        
        setProperty(bean, UISunburst.ROOT_ROW_KEY_KEY, _rootRowKey);

        setProperty(bean, UISunburst.DISCLOSED_ROW_KEYS_KEY, _disclosedRowKeys);
        
        if (_displayLevelsChildren != null) {
            setProperty(bean, UISunburst.DISPLAY_LEVELS_CHILDREN_KEY,
                        _displayLevelsChildren);
        }       
         
        setProperty(bean, UISunburst.ROTATION_KEY, _rotation);
        
        setProperty(bean, UISunburst.SORTING_KEY, _sorting);
        
        // Start angle and the other threshold go through the number helper, so a literal such as
        // "90" becomes a number; the remaining attributes here are written as ordinary properties.
        setNumberProperty(bean, UISunburst.START_ANGLE_KEY, _startAngle);
        setProperty (bean, UISunburst.ANIMATION_DURATION_KEY, _animationDuration);
        setProperty (bean, UISunburst.ANIMATION_ON_DATA_CHANGE_KEY, _animationOnDataChange);
        setProperty (bean, UISunburst.ANIMATION_ON_DISPLAY_KEY, _animationOnDisplay);
        setProperty(bean, UISunburst.LEGEND_SOURCE_KEY, _legendSource);
        setProperty(bean, UISunburst.SIZE_LABEL_KEY, _sizeLabel);
        setProperty(bean, UISunburst.COLOR_LABEL_KEY, _colorLabel);
        setNumberProperty(bean, UISunburst.OTHER_THRESHOLD_KEY, _otherThreshold);
        setProperty(bean, UISunburst.OTHER_THRESHOLD_BASIS_KEY, _otherThresholdBasis);
        // These two are written even when the page did not set them, which leaves null under their
        // keys, unlike the guarded selection and drill listeners above.
        bean.setProperty(UISunburst.OTHER_COLOR_KEY, _otherColor);
        bean.setProperty(UISunburst.OTHER_PATTERN_KEY, _otherPattern);
    }

    @Override
    public void release() {
        // The superclass is released first, and then every reference, the String names included,
        // is cleared so that nothing from one tag leaks into the next use of a reused handler.
        super.release();
        _value = null;
        _var = null;
        _varStatus = null;
        _partialTriggers = null;
        _contentDelivery = null;
        _summary = null;
        _inlineStyle = null;
        _nodeSelection = null;
        _styleClass = null;
        _persist = null;
        _dontPersist = null;
        _selectionListener = null;
        _selectedRowKeys = null;
        _drillListener = null;
        _rootRowKey = null;
        _disclosedRowKeys = null;
        _emptyText = null;
        _displayLevelsChildren = null;
        _rotation = null;
        _sorting = null;
        _startAngle = null;
        _animationOnDataChange = null;
        _animationDuration = null;
        _animationOnDisplay = null;
        _legendSource = null;
        _sizeLabel = null;
        _colorLabel = null;
        _otherThreshold = null;
        _otherThresholdBasis = null;
        _otherColor = null;
        _otherPattern = null;
    
    }


    // private variables
    private ValueExpression     _value;
    /**
     * The fields map one to one onto the tag attributes and stay null until the matching setter
     * runs; only setProperties reads them, and release nulls them all.
     */
    private String              _var;
    private String              _varStatus;
    private ValueExpression     _partialTriggers;
    private ValueExpression     _contentDelivery;
    private ValueExpression     _summary;
    private ValueExpression     _emptyText;
    private ValueExpression     _inlineStyle;
    private ValueExpression     _nodeSelection;
    private ValueExpression     _styleClass;
    private ValueExpression     _persist;
    private ValueExpression     _dontPersist;
    private MethodExpression    _selectionListener;
    private ValueExpression     _selectedRowKeys;
    private MethodExpression    _drillListener;
    private ValueExpression     _rootRowKey;
    private ValueExpression     _disclosedRowKeys;
    private ValueExpression     _displayLevelsChildren;
    private ValueExpression     _rotation;
    private ValueExpression     _sorting;
    private ValueExpression     _startAngle;
    private ValueExpression     _animationOnDataChange;
    private ValueExpression     _animationDuration;
    private ValueExpression     _animationOnDisplay;
    private ValueExpression     _legendSource;
    private ValueExpression     _sizeLabel;
    private ValueExpression     _colorLabel;
    private ValueExpression     _otherThreshold;
    private ValueExpression     _otherThresholdBasis;
    private MethodExpression    _otherColor;
    private MethodExpression    _otherPattern;
}
