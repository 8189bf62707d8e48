/*
 * Records, while a hierarchy viewer's node template is processed, which child component properties
 * and attribute groups are bound to EL expressions, then replays them per node, emitting their
 * evaluated values either as attributes of one "el" element or as a name/value map for JSON.
 * Registrations are stored as lists inside this object's own HashMap entries; encode and
 * encodeJson walk those lists, resolve each component by id, skip ones that are not rendered or
 * whose show-detail item is not disclosed, and format values through processInfoValue. A separate
 * zoom-100 path registers show-detail items and, as nodes are encoded, collects the distinct
 * text/icon pairs they show, which renderCardList or renderCardListJSON later write out as cards.
 * Callers set the current show-detail item id before adding bindings, and pass a shared
 * renderedList to the card methods so no card is written twice.
 */
package oracle.adfinternal.view.faces.bi.renderkit.hierarchyViewer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adf.view.faces.bi.component.common.UIMarker;
import oracle.adf.view.faces.bi.component.geoMap.MapUtil;
import oracle.adf.view.rich.component.rich.layout.RichShowDetailItem;
import oracle.adf.view.rich.component.rich.output.RichOutputFormatted;
import oracle.adfinternal.view.faces.bi.renderkit.attributeGroups.AttributeGroupHandler;
import oracle.adfinternal.view.faces.bi.renderkit.common.RichDVTRendererUtils;
import oracle.adfinternal.view.faces.bi.util.MapUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.component.UIXComponentBase;
import org.apache.myfaces.trinidad.component.UIXValue;

/**
 * Holds Hierarchy Viewer data binding information.
 *
 * <p><strong>WARNING:</strong>
 * It is strongly recommended that you do not use
 * or extend this class.  This class is intended for
 * internal use only.
 */
public abstract class HierarchyRenderContext extends HashMap
{
    private static final long serialVersionUID = 1L;

    /**
     * Seeds the three shared collections as entries of this map, so the accessors below can cast
     * get(...) without a null check; the binding and group lists keep registration order, which is
     * the order their attributes are later written.
     */
    public HierarchyRenderContext()
    {
        put(DATA_ATTR_TO_VALUE_MAP, new ArrayList());
        put(ATTRIBUTE_GROUP_MAP, new ArrayList());
        put(INLINE_STYLE_EL_VAR_MAP, new HashMap());
    }
    
    /**
     * Returns the live list stored in this map, so adding to the result registers a binding
     * directly.
     */
    protected List<ELBindingInfo> getELBindingList()
    {
        return (List<ELBindingInfo>) get(DATA_ATTR_TO_VALUE_MAP);
    }

    protected List<AttributeGroupInfo> getAttributeGroupList()
    {
        return (List<AttributeGroupInfo>) get(ATTRIBUTE_GROUP_MAP);
    }

    /**
     * The cache field is transient, so after deserialization it is null; creating it lazily here
     * keeps every caller working in both cases.
     */
    Map<String, UIComponent> getChildComponentsMap()
    {
        if (m_childComponentsMap == null)
        {
            m_childComponentsMap = new HashMap<String, UIComponent>();
        }
        return m_childComponentsMap;
    }

    /**
     * Resolves a component id under the root, caching lookups by id for the life of this object.
     * Returns null when the id is null, the search finds nothing, or, when evalRendered is set and
     * a render map is given, the component or an ancestor below the root is not rendered. A failed
     * lookup is stored as null, and since get then returns null the next call searches again.
     */
    public UIComponent getComponent(FacesContext facesContext, 
            UIComponent uiRootComponent, String compId, HashMap renderedCompMap, boolean evalRendered)
    {
        UIComponent comp = null;
        if (compId != null)
        {
            comp = getChildComponentsMap().get(compId);
            if (comp == null)
            {
                comp = uiRootComponent.findComponent(compId);
                getChildComponentsMap().put(compId, comp);
            }
            if (evalRendered && renderedCompMap != null && comp != null)
            {
                boolean rendered = isRendered(facesContext, uiRootComponent, comp, renderedCompMap);
                if (!rendered)
                {
                    return null;
                }
            }
        }
        return comp;
    }

    /**
     * Passes no attribute-group handler or map, so only plain EL bindings are written.
     */
    public void encode(
            FacesContext     facesContext,
            UIXComponentBase uiComponent,
            Object           currentContextHint,
            HashMap<String, Object> hRenderProperties) 
                                    throws IOException
    {
	    encode(facesContext, uiComponent, currentContextHint, hRenderProperties, null, null);
    }


    /**
     * Same as the six-argument form with no attribute-group handler or map, so only plain EL
     * bindings end up in the result.
     */
    public Map<String, String> encodeJson(
            FacesContext     facesContext,
            UIXComponentBase uiComponent,
            Object           currentContextHint,
            HashMap<String, Object> hRenderProperties) 
    {
	    return encodeJson(facesContext, uiComponent, currentContextHint, hRenderProperties, null, null);
    }

    /**
     * Applies the same per-binding rules as encode but returns the values keyed by EL variable
     * name. Components are found through the id cache without a render check here; rendering is
     * tested separately against valueMap inside the loop.
     */
    public Map<String, String> encodeJson(
            FacesContext     facesContext,
            UIXComponentBase uiComponent,
            Object           currentContextHint,
            HashMap<String, Object> hRenderProperties,
            AttributeGroupHandler attrGroupHandler,
            Map<String, UIAttributeGroups> attrGroupsMap) 
    {
        Map<String, String> attributes = new HashMap<String, String>();
        List<ELBindingInfo> bindingList = getELBindingList();
        List<AttributeGroupInfo> attrGroupList = getAttributeGroupList();
        
        // Nothing registered gives an empty map without evaluating any expression.
        if (bindingList.size() == 0 && attrGroupList.size() == 0)
        {
            return attributes;
        }
    
        // Render results keyed by client id for this node only; the binding loop and the
        // attribute-group loop share it, so each ancestor's isRendered is asked at most once per
        // call.
        HashMap valueMap = new HashMap();
        for (int i = 0; i < bindingList.size(); i++)
        {
            ELBindingInfo binding = bindingList.get(i);
            String curKey = binding._ELVarName;
            String compId = binding._componentId;
            UIComponent comp = null;
            boolean sdiTextOrIcon = false;
            String propertyName = binding._propertyName;
            if (compId != null)
            {
                comp = getComponent(facesContext, uiComponent, compId, null, false);
                if (comp instanceof RichShowDetailItem 
                    && (RichShowDetailItem.TEXT_KEY.getName().equals(propertyName) 
                        || RichShowDetailItem.ICON_KEY.getName().equals(propertyName) 
                        || RichShowDetailItem.RENDERED_KEY.getName().equals(propertyName)
                        || RichShowDetailItem.VISIBLE_KEY.getName().equals(propertyName)))
                {
                    // if the property is text or icon and the showDetailItem
                    // isn't rendered, it still needs to be processed for "rendered"
                    // or "visible" but not as the actual child's property, e.g.
                    // the text. This ensures the el var will always be rendered, but with
                    // a value of "" if the sdi isn't rendered to prevent errors.
                    sdiTextOrIcon = true;
                }
                // Bindings registered while a show-detail item was current carry its id; if that
                // item is absent from the disclosed list they are dropped, except the text, icon,
                // rendered and visible properties of a show-detail item itself, flagged above.
                if (!sdiTextOrIcon && binding._showDetailItemId != null && !isShowDetailItemDisclosed(binding._showDetailItemId))
                {
                    continue;
                }
                if (comp != null)
                {
                    // Walks from the component up to uiComponent, storing each level's result in
                    // valueMap.
                    boolean rendered = this.isRendered(facesContext, uiComponent, 
                        comp, valueMap);
                    // Only show-detail items registered earlier through addShowDetailItem get a
                    // card; for any other item the lookup finds no entry and the call does
                    // nothing.
                    if (comp instanceof RichShowDetailItem && rendered)
                    {
                        //add the sdi in a list
                        addShowDetailItemToCardList((RichShowDetailItem) comp);
                    }
                    // A binding on an unrendered component is skipped unless it is that
                    // component's own "rendered" property, which is still written so the output
                    // carries its false value, or one of the show-detail item properties flagged
                    // above.
                    if (!sdiTextOrIcon && !rendered && !"rendered".equals(propertyName))
                    {
                        continue;
                    }
                }
    
            }
            // When getPanelCardRowKey returns a key for the current row, only bindings tied to a
            // show-detail item are kept.
            if (uiComponent instanceof UIXCollection)
            {
                Object pcNodeRowKey = PanelCardRenderer.getPanelCardRowKey(
                    facesContext, (UIXCollection) uiComponent);
                if (pcNodeRowKey != null && binding._showDetailItemId == null)
                {
                    continue;
                }
            }
            ValueExpression dataAttrValue = binding._valueExpression;
            // If the property had no expression at registration, this cast leaves valueObject
            // null, processInfoValue turns that into "", and the key is written with an empty
            // value.
            Object valueObject = (Object) dataAttrValue;
            if (dataAttrValue != null)
            {
                 valueObject = dataAttrValue.getValue(facesContext.getELContext());
            }
    
            // processInfoValue gives null only for a "custom..." marker shape or a null resource
            // URL; such keys are left out of the map.
            String value = this.processInfoValue(facesContext, comp, valueObject, binding._propertyName, binding._isURLAttribute);
            if (value != null)
            {
                attributes.put(curKey, value);
            }
            // A null here covers both an expression that evaluated to null and a property with no
            // expression; both are only logged at fine level.
            if (null == valueObject)
            {
                s_logger.fine("Unable to resolve expression = \"" + dataAttrValue +
                    "\" for node rowkey path = \"" + currentContextHint + "\".");
            }
            // The render properties are copied on every pass of the loop; put replaces equal keys,
            // so the map ends with one entry per non-null key and value. If every binding was
            // skipped before this point they are not copied at all.
            if (hRenderProperties != null)
            {
                for(Iterator<String> iRenderProperties = hRenderProperties.keySet().iterator(); iRenderProperties.hasNext();)
                {
                    curKey = iRenderProperties.next();
                    Object curValue = hRenderProperties.get(curKey);
                    if (null != curKey && null != curValue)
                    {
                        attributes.put(curKey, curValue.toString()); 
                    }
                }
                    
            }
        }
        // Groups are handled only when both a handler and a map are supplied, so the four-argument
        // overloads never emit them.
        if (attrGroupHandler != null && attrGroupsMap != null)
        {
            for (int i = 0; i < attrGroupList.size(); i++)
            {
                AttributeGroupInfo attrGroup = attrGroupList.get(i);
                String curKey = attrGroup._ELVarName;
                String compId = attrGroup._componentId;
                // Unlike the binding loop, this lookup applies the render check, returning null
                // for a component that is not rendered, so its group is skipped entirely.
                UIComponent comp = this.getComponent(facesContext, uiComponent, compId, valueMap, true);
                if (comp != null)
                {
                    Object valueObject = null;
                    // A group with a discriminant is looked up by the discriminant rather than by
                    // its own id.
                    UIAttributeGroups attributeGroups = (attrGroup._discriminant != null) ?
                        attrGroupsMap.get(attrGroup._discriminant) :
                        attrGroupsMap.get(attrGroup._attrGroupsId);
                    if (attributeGroups != null)
                    {
                        // With no matching attribute groups valueObject stays null and
                        // processInfoValue returns "", so the key is still written, holding just
                        // the prefix; e.g. prefix "fill:" gives "fill:".
                        valueObject = attrGroupHandler.getGroupValue(attributeGroups, attrGroup._type);
                    }
                    
                    String value = this.processInfoValue(facesContext, comp, valueObject, attrGroup._type, false);
                    if (value != null)
                    {
                        if (attrGroup._prefix != null)
                        {
                            value = attrGroup._prefix + value;
                        }
                        // A binding attached through addELBindingInfoToAttrGroup goes in front,
                        // separated by ';'. E.g. binding value "color:red", prefix "fill:", group
                        // value "x" gives "color:red;fill:x"; a binding with no value yields ""
                        // and so a leading ";".
                        if (attrGroup._elBinding != null)
                        {
                            ValueExpression dataAttrValue = attrGroup._elBinding._valueExpression;
                            Object bindingValueObject = (Object) dataAttrValue;
                            if (dataAttrValue != null)
                            {
                                 bindingValueObject = dataAttrValue.getValue(facesContext.getELContext());
                            }
                            String bindingValue = this.processInfoValue(facesContext, comp, bindingValueObject, 
                                    attrGroup._elBinding._propertyName, attrGroup._elBinding._isURLAttribute);
                            if (bindingValue != null)
                            {
                                if (!bindingValue.endsWith(";"))
                                {
                                    bindingValue += ';';
                                }
                                
                                value = bindingValue + value;
                            }
                        }
                        attributes.put(curKey, value);
                    }
                    if (null == valueObject)
                    {
                        s_logger.fine("Unable to resolve attribute group = \"" + attrGroup._attrGroupsId + "." + attrGroup._type +
                            "\" for node rowkey path = \"" + currentContextHint + "\".");
                    }
                }
    
            }
        }
        return attributes;
    }

    /**
     * Writes one "el" element for the node whose attributes are named by EL variable, with the
     * same skip and formatting rules as encodeJson, except that binding components are found with
     * findComponent on every call instead of through the id cache.
     */
    public void encode(
            FacesContext     facesContext,
            UIXComponentBase uiComponent,
            Object           currentContextHint,
            HashMap<String, Object> hRenderProperties,
            AttributeGroupHandler attrGroupHandler,
            Map<String, UIAttributeGroups> attrGroupsMap) 
                                    throws IOException
    {
        List<ELBindingInfo> bindingList = getELBindingList();
        List<AttributeGroupInfo> attrGroupList = getAttributeGroupList();
        
        // With nothing registered no "el" element is written at all.
        if (bindingList.size() == 0 && attrGroupList.size() == 0)
        {
            return;
        }
    
        ResponseWriter rw = facesContext.getResponseWriter();
        // Every attribute below must be written between this start and the end call at the bottom
        // of the method.
        rw.startElement(EL_ELEMENT_NAME, uiComponent);
        HashMap valueMap = new HashMap();
        for (int i = 0; i < bindingList.size(); i++)
        {
            ELBindingInfo binding = bindingList.get(i);
            String curKey = binding._ELVarName;
            String compId = binding._componentId;
            UIComponent comp = null;
            boolean sdiTextOrIcon = false;
            String propertyName = binding._propertyName;
            if (compId != null)
            {
                // Searches anew for each binding; the id cache is not consulted on this path.
                comp = uiComponent.findComponent(compId);
                if (comp instanceof RichShowDetailItem 
                    && (RichShowDetailItem.TEXT_KEY.getName().equals(propertyName) 
                        || RichShowDetailItem.ICON_KEY.getName().equals(propertyName) 
                        || RichShowDetailItem.RENDERED_KEY.getName().equals(propertyName)
                        || RichShowDetailItem.VISIBLE_KEY.getName().equals(propertyName)))
                {
                    // if the property is text or icon and the showDetailItem
                    // isn't rendered, it still needs to be processed for "rendered"
                    // or "visible" but not as the actual child's property, e.g.
                    // the text. This ensures the el var will always be rendered, but with
                    // a value of "" if the sdi isn't rendered to prevent errors.
                    sdiTextOrIcon = true;
                }
                if (!sdiTextOrIcon && binding._showDetailItemId != null && !isShowDetailItemDisclosed(binding._showDetailItemId))
                {
                    continue;
                }
                if (comp != null)
                {
                    boolean rendered = this.isRendered(facesContext, uiComponent, 
                        comp, valueMap);
                    if (comp instanceof RichShowDetailItem && rendered)
                    {
                        //add the sdi in a list
                        addShowDetailItemToCardList((RichShowDetailItem) comp);
                    }
                    if (!sdiTextOrIcon && !rendered && !"rendered".equals(propertyName))
                    {
                        continue;
                    }
                }
    
            }
            if (uiComponent instanceof UIXCollection)
            {
                Object pcNodeRowKey = PanelCardRenderer.getPanelCardRowKey(
                    facesContext, (UIXCollection) uiComponent);
                if (pcNodeRowKey != null && binding._showDetailItemId == null)
                {
                    continue;
                }
            }
            ValueExpression dataAttrValue = binding._valueExpression;
            Object valueObject = (Object) dataAttrValue;
            if (dataAttrValue != null)
            {
                 valueObject = dataAttrValue.getValue(facesContext.getELContext());
            }
    
            String value = this.processInfoValue(facesContext, comp, valueObject, binding._propertyName, binding._isURLAttribute);
            if (value != null)
            {
                rw.writeAttribute(curKey, value, null);
            }
            if (null == valueObject)
            {
                s_logger.fine("Unable to resolve expression = \"" + dataAttrValue +
                    "\" for node rowkey path = \"" + currentContextHint + "\".");
            }
            if (hRenderProperties != null)
            {
                for(Iterator<String> iRenderProperties = hRenderProperties.keySet().iterator(); iRenderProperties.hasNext();)
                {
                    curKey = iRenderProperties.next();
                    Object curValue = hRenderProperties.get(curKey);
                    if (null != curKey && null != curValue)
                    {
                        rw.writeAttribute(curKey, curValue.toString(), null);
                    }
                }
                // Clearing the reference means the render properties are written once, right after
                // the first binding that reaches this point, rather than the same attribute names
                // being written again for each later binding.
                hRenderProperties = null;
            }
        }
        if (attrGroupHandler != null && attrGroupsMap != null)
        {
            for (int i = 0; i < attrGroupList.size(); i++)
            {
                AttributeGroupInfo attrGroup = attrGroupList.get(i);
                String curKey = attrGroup._ELVarName;
                String compId = attrGroup._componentId;
                // Same render-checked lookup as in encodeJson, sharing this node's valueMap.
                UIComponent comp = this.getComponent(facesContext, uiComponent, compId, valueMap, true);
                if (comp != null)
                {
                    Object valueObject = null;
                    UIAttributeGroups attributeGroups = (attrGroup._discriminant != null) ?
                        attrGroupsMap.get(attrGroup._discriminant) :
                        attrGroupsMap.get(attrGroup._attrGroupsId);
                    if (attributeGroups != null)
                    {
                        valueObject = attrGroupHandler.getGroupValue(attributeGroups, attrGroup._type);
                    }
                    
                    String value = this.processInfoValue(facesContext, comp, valueObject, attrGroup._type, false);
                    if (value != null)
                    {
                        if (attrGroup._prefix != null)
                        {
                            value = attrGroup._prefix + value;
                        }
                        if (attrGroup._elBinding != null)
                        {
                            ValueExpression dataAttrValue = attrGroup._elBinding._valueExpression;
                            Object bindingValueObject = (Object) dataAttrValue;
                            if (dataAttrValue != null)
                            {
                                 bindingValueObject = dataAttrValue.getValue(facesContext.getELContext());
                            }
                            String bindingValue = this.processInfoValue(facesContext, comp, bindingValueObject, 
                                    attrGroup._elBinding._propertyName, attrGroup._elBinding._isURLAttribute);
                            if (bindingValue != null)
                            {
                                if (!bindingValue.endsWith(";"))
                                {
                                    bindingValue += ';';
                                }
                                
                                value = bindingValue + value;
                            }
                        }
                        // Same prefix and binding composition as in encodeJson, written as one
                        // attribute.
                        rw.writeAttribute(curKey, value, null);
                    }
                    if (null == valueObject)
                    {
                        s_logger.fine("Unable to resolve attribute group = \"" + attrGroup._attrGroupsId + "." + attrGroup._type +
                            "\" for node rowkey path = \"" + currentContextHint + "\".");
                    }
                }
    
            }
        }
        rw.endElement(EL_ELEMENT_NAME);
     }

    /**
     * Turns an evaluated value into the string emitted for a property. Null becomes "", a UIXValue
     * "value" goes through its converter, a Color goes through MapUtil, and then URL, inline
     * style, marker and formatted-output cases each get their own handling. Returns null only when
     * a marker shape starts with "custom" or the URL lookup yields null.
     */
    protected String processInfoValue(FacesContext facesContext, UIComponent comp, Object value, String propertyName, boolean isURLAttribute)
    {
        // equals on a plain Object compares identity, so only the NULL_VALUE instance itself is
        // treated as null.
        if (NULL_VALUE.equals(value))
        {
            value = null;
        }
        // Null input skips every branch below and returns "", not null, so callers still write the
        // key.
        String retValue = "";
        if (value != null)
        {
            // Conversion applies only to the "value" property of a UIXValue; any other property of
            // the same component is emitted with toString.
            if (comp instanceof UIXValue && "value".equals(propertyName))
            {
                //Convert value:
                Converter converter = getConverter(facesContext, (UIXValue) comp);
                value = getConvertedValue(facesContext, (UIXValue) comp, converter, value);
            }
            if (value instanceof Color)
            {
                retValue = MapUtil.convertColorToString((Color) value);
            }
            else
            {
                retValue = value.toString();
            }
            // URL attributes skip the inline-style, marker and formatted-output handling below.
            if (isURLAttribute)
            {
                retValue = (String) MapUtils.getResourceURL(facesContext, retValue);
            }
            else
            {
                if ("inlineStyle".equals(propertyName))
                {
                    retValue = StyleUtils.encodeURLInInlineStyle(facesContext, retValue);
                }
                else if (comp instanceof UIMarker)
                {
                    if ("shape".equals(propertyName))
                    {
                        // Custom shapes return null so callers omit the attribute; the shape is
                        // described by the separate "shapePath" property instead.
                        if (retValue != null && retValue.startsWith("custom"))
                        {
                            return null;
                        }
                        // E.g. "triangleUp" becomes "tu"; a name not in the table passes through
                        // unchanged.
                        retValue = convertMarkerType(retValue);
                    }
                    else if ("shapePath".equals(propertyName)&& retValue != null)
                    {
                        // The path is registered with RichDVTRendererUtils and still returned
                        // unchanged as the value.
                        RichDVTRendererUtils.addToDvtCustomMarkerList(facesContext, retValue);
                    }
                }
                else if (comp instanceof RichOutputFormatted)
                {
                    // Formatted output text is reduced to its body markup with self-closing br
                    // tags; see preprocessHtmlText.
                    retValue = preprocessHtmlText(retValue);
                }
            }
        }
        return (retValue == null) ? null :  retValue.toString();
    }

    /**
     * <p>
     * Get the component value, converted to a String by the Converter assigned to
     * this component.
     */
    public static Object  getConvertedValue(
        FacesContext context,
        UIXValue     component,
        Object       submittedValue)
        throws ConverterException
    {
        // Uses the component's own converter, or one chosen from the type of its value expression,
        // and falls back to toString when neither exists.
        return getConvertedValue(context, component, getConverter(context, component), submittedValue);
    }

    private static Object  getConvertedValue(
        FacesContext context,
        UIXValue     component,
        Converter    converter,
        Object       submittedValue)
        throws ConverterException
    {
        // getAsString means the result is always a String or null, whatever the input type.
        if (converter != null)
        {
          return converter.getAsString(context, component, submittedValue);
        }
        else
        {
            return submittedValue == null ? null :  submittedValue.toString();
        }
    }

    /**
     * An explicitly set converter wins over the type-based default.
     */
    private static Converter getConverter(FacesContext context, UIXValue component)
    {
        Converter converter = component.getConverter();

        if (converter == null)
        {
          converter = getDefaultConverter(context, component);
        }

        return converter;
    }

    /**
     * Derives a converter from the declared type of the component's "value" expression; a literal
     * value with no expression gets none.
     */
    private static Converter getDefaultConverter(FacesContext context, UIXValue component)
    {
        FacesBean bean = component.getFacesBean();
        
        // get the value expression
        ValueExpression expression = bean.getValueExpression(UIXValue.VALUE_KEY);
    
        if (expression == null)
          return null;
      
        Class<?> type = expression.getType(context.getELContext());

        return createConverter(context, type);
    }

    private static Converter createConverter(
        FacesContext context,
        Class<?>         converterType)
    {
        // A null or Object type gives no useful converter, so none is created and callers fall
        // back to toString.
        if (converterType == null || converterType == Object.class)
        {
          return null;
        }

        try
        {
          // A FacesException from the application is caught below and also yields null, so
          // conversion falls back to toString instead of failing the render.
          Application application = context.getApplication();
        
          return application.createConverter(converterType);
        }
        catch (FacesException e)
        {
          // lenient
          return null;
        }
    }


    //Checks whether the component and all its ancestors up to the root are
    //rendered, caching the result per client id in the passed in map.
    protected boolean isRendered(FacesContext facesContext, UIComponent root, 
                                 UIComponent comp, HashMap map)
    {
      return walkUp(facesContext, root, comp, map);
    }

    /**
     * Walks up the component hierarchy and determines if the component is rendered
     * or not by looking up the persisted isRendered state in the passed in map. It
     * does this going up the hierarchy until it reaches the root.
     */
    private boolean walkUp(FacesContext facesContext, UIComponent root, 
                           UIComponent comp, HashMap map)
    {
      // The root ends the recursion, so the root's own rendered flag is never consulted. E.g. for
      // root R > P > C, walkUp(C) recurses to P, then to R, which returns true; P's isRendered is
      // stored, then C's, and a later sibling of C reuses P's cached entry.
      if (comp == root)
        return true;

      String id = comp.getClientId(facesContext);
      // A cached entry for this client id, true or false, short-circuits the walk.
      if (map.get(id) != null)
        {
          return ((Boolean)map.get(id)).booleanValue();
        }

      // Parents are evaluated first, so a component under an unrendered parent is recorded as
      // false without its own isRendered being called.
      boolean rendered = walkUp(facesContext, root, comp.getParent(), map);
      if (rendered) // only need to get the state if all the parents are rendered
        rendered = comp.isRendered();
      map.put(id, new Boolean(rendered));
      return rendered;
    }

    /**
     * The binding is tied to whatever show-detail item id is current, so setCurrShowDetailItemId
     * must be called before adding bindings inside an item and reset afterwards.
     */
    public void addELBindingInfo(UIComponent component, String propertyName, String ELVarName, boolean isURLAttribute)
    {
        List<ELBindingInfo> listBindings = getELBindingList();
        ELBindingInfo entry = new ELBindingInfo(component, propertyName, ELVarName, isURLAttribute, getCurrShowDetailItemId());
        listBindings.add(entry);
    }

    /**
     * Groups are appended in call order; several entries may share one EL variable, but the prefix
     * and binding helpers below act only on the first match.
     */
    public void addAttributeGroupInfo(UIComponent component, UIAttributeGroups attributeGroups, String type, String prefix, String ELVarName, Map<String,String> properties)
    {
        List<AttributeGroupInfo> listBindings = getAttributeGroupList();
        AttributeGroupInfo entry = new AttributeGroupInfo(component, attributeGroups, type, prefix, ELVarName, properties);
        listBindings.add(entry);
    }

    /**
     * Collects distinct attribute-group ids in first-seen order; a duplicate id is added only
     * once.
     */
    public List<String> getAttributeGroupNames()
    {
        List<AttributeGroupInfo> listBindings = getAttributeGroupList();
        List<String> retVal = new ArrayList<String>();
        for (Iterator<AttributeGroupInfo> iter = listBindings.iterator(); iter.hasNext();)
        {
            AttributeGroupInfo info = iter.next();
            if (!retVal.contains(info._attrGroupsId))
            {
                retVal.add(info._attrGroupsId);
            }
        }
        return retVal;
    }

    /**
     * Keyed by getId rather than client id, so two components with the same id share one slot and
     * the later call wins.
     */
    @SuppressWarnings("unchecked")
    public void setInlineStyleELVar(UIComponent component, String elVar)
    {
        ((Map<String, String>)get(INLINE_STYLE_EL_VAR_MAP)).put(component.getId(), elVar);
    }

    /**
     * Returns null when no variable was set for this component id.
     */
    public String getInlineStyleELVar(UIComponent component)
    {
        return ((Map<String, String>)get(INLINE_STYLE_EL_VAR_MAP)).get(component.getId());
    }
    
    //Find an attribute group by EL variable name and if found prepend a prefix
    //to existing prefix; and return true; or false if not found
    public boolean prependAttrGroupPrefix(String elVar, String prefix)
    {
        // Only the first group with this EL variable is changed; a null prefix counts as "". E.g.
        // existing "fill:" with prefix "a;" becomes "a;fill:".
        List<AttributeGroupInfo> listBindings = getAttributeGroupList();
        for (Iterator<AttributeGroupInfo> iter = listBindings.iterator(); iter.hasNext();)
        {
            AttributeGroupInfo attrGroup = iter.next();
            if (elVar.equals(attrGroup._ELVarName))
            {
                if (attrGroup._prefix == null)
                {
                    attrGroup._prefix = "";
                }
                attrGroup._prefix = prefix + attrGroup._prefix;
                return true;
            }
        }
        return false;
    }

    //If an attribute group with the given EL variable name is found, store the
    //EL binding with that attribute group. Return true if found, false otherwise.
    public boolean addELBindingInfoToAttrGroup(UIComponent component, String elVar, String propertyName, boolean isURLAttribute)
    {
        // The attached binding has no EL variable or show-detail item id of its own; its value is
        // only ever written in front of the group's value.
        List<AttributeGroupInfo> listBindings = getAttributeGroupList();
        for (Iterator<AttributeGroupInfo> iter = listBindings.iterator(); iter.hasNext();)
        {
            AttributeGroupInfo attrGroup = iter.next();
            if (elVar.equals(attrGroup._ELVarName))
            {
                ELBindingInfo info = new ELBindingInfo(component, propertyName, null, isURLAttribute, null);
                attrGroup._elBinding = info;
                return true;
            }
        }
        return false;
    }

    /**
     * Used to preprocess HTML content via HTMLEditorKit: keeps only the content
     * within the "body" tag, removes line breaks and indentation, and turns
     * every "br" into a self-closing "br/".
     * @param htmlText the HTML text to preprocess
     * @return the preprocessed text
     */
    protected static String preprocessHtmlText(String htmlText)
    {
        // HTMLEditorKit parses the text into a document and writes it back as a full html page,
        // which the steps below cut down to the body contents.
        try
        {
            StringReader in = new StringReader(htmlText);
            StringWriter out = new StringWriter();
            HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
            HTMLDocument htmlDocument = (HTMLDocument) htmlEditorKit.createDefaultDocument();
            htmlEditorKit.read(in, htmlDocument, 0); // populate the HTMLDocument
            htmlEditorKit.write(out, htmlDocument, 0, htmlDocument.getLength()); // write the HTMLDocument
            htmlText = out.toString();

            // remove the extra spacing.
            BufferedReader br = new BufferedReader(new StringReader(htmlText));
            StringBuffer sb = new StringBuffer();
            String line;
            // Each line is trimmed and joined with no separator, so indentation and line breaks
            // vanish; lines "foo" and "bar" become "foobar".
            while ((line = br.readLine()) != null)
            {
                sb.append(line.trim());
            }
            htmlText = sb.toString();

            // If text exists, strip everything outside the body tag, since the
            // HTMLEditorKit wraps the content in a full html document.
            if (htmlText.length() > 0)
            {
                String brTag = "<br>";
                String brSelfClosingTag = "<br/>";
                String bodyStartTag = "<body>";
                String bodyEndTag = "</body>";

                int startIndex, endIndex;
                // The cut happens only when a body start tag is found and a body end tag after
                // index 0; otherwise the whole normalized text is kept.
                if ((startIndex = htmlText.indexOf(bodyStartTag)) >= 0 && (endIndex = htmlText.indexOf(bodyEndTag)) > 0)
                {
                    htmlText = htmlText.substring(startIndex + bodyStartTag.length(), endIndex);
                }

                // The HtmlEditorKit converts <br/> to <br>,
                // so this translates <br> back to <br/>, so it can be used in the
                // tip message, otherwise it'll turn to real line breaks.
                if (htmlText.indexOf(brTag) >= 0)
                {
                    // The pattern has no regex metacharacters, so replaceAll acts as a literal
                    // replace of every "<br>".
                    htmlText = htmlText.replaceAll(brTag, brSelfClosingTag);
                }
            }
        }
        catch (IOException e)
        {
            // On failure the method returns htmlText as it stood at that moment, the original
            // input if parsing failed before the first reassignment.
            s_logger.severe(e);
        }
        catch (BadLocationException e)
        {
            s_logger.severe(e);
        }
        return htmlText;
    }

    /**
     * Maps a marker shape name to its short code, e.g. "circle" to "c"; any unlisted name is
     * returned unchanged. Throws on null.
     */
    protected static String convertMarkerType(String mtype)
    {
      String ms = mtype;
    
      if (ms.equals("square"))
        ms = "s";
      else if (ms.equals("rectangle"))
        ms = "r";
      else if (ms.equals("roundedRectangle"))
        ms = "rr";
      else if (ms.equals("circle"))
        ms = "c";
      else if (ms.equals("human"))
        ms = "h";
      else if (ms.equals("diamond"))
        ms = "d";
      else if (ms.equals("plus"))
        ms = "p";
      else if (ms.equals("triangleUp"))
        ms = "tu";
      else if (ms.equals("triangleDown"))
        ms = "td";
    
      return ms;
    }

    /**
     * One registered property binding: which component and property, the EL variable it is written
     * under, whether it is a URL, and the show-detail item current at registration.
     */
    protected class ELBindingInfo implements Serializable
    {
        public ELBindingInfo(UIComponent component, String propertyName, String ELVarName, boolean isURLAttribute, String showDetailItemId)
        {
            _componentId = component.getId();
            _propertyName = propertyName;
            _ELVarName = ELVarName;
            _isURLAttribute = isURLAttribute;
            // The expression is captured once at registration and re-evaluated for every node; a
            // property with no expression stores null here.
            _valueExpression = component.getValueExpression(propertyName);
            _showDetailItemId = showDetailItemId;
        }
        protected String      _componentId;
        protected String      _propertyName;
        protected String      _ELVarName;
        protected boolean     _isURLAttribute;
        protected ValueExpression _valueExpression;
        protected String      _showDetailItemId;
        private static final long serialVersionUID = 1L;
    }


    /**
     * One registered attribute-group use: the component, the groups' id and discriminant, the
     * group value type, an optional prefix, an optional extra binding, and the EL variable it is
     * written under.
     */
    class AttributeGroupInfo implements Serializable
    {
        public AttributeGroupInfo(UIComponent component, UIAttributeGroups attributeGroups, String type, String prefix, String ELVarName, Map<String, String> properties)
        {
            _componentId = component.getId();
            _attrGroupsId = attributeGroups.getId();
            _type = type;
            _prefix = prefix;
            _ELVarName = ELVarName;
            _properties = properties;
            _discriminant = attributeGroups.getDiscriminant();
        }
        protected String      _componentId;
        protected String      _attrGroupsId;
        protected String      _type;
        protected String      _prefix;
        protected String      _ELVarName;
        protected ELBindingInfo _elBinding;
        protected Map<String, String> _properties;
        protected String _discriminant;
        private static final long serialVersionUID = 1L;
    }

    /**
     * Turns on recording of show-detail items in addShowDetailItem; the flag is transient and
     * reads false after deserialization.
     */
    protected void setInZoom100(boolean zoom100)
    {
        m_zoom100 = zoom100;
    }

    private boolean isInZoom100()
    {
        return m_zoom100;
    }

    /**
     * Outside zoom-100 mode the item is ignored, so no cards can later be collected or rendered
     * for it.
     */
    protected void addShowDetailItem(RichShowDetailItem sdi)
    {
        if (isInZoom100())
        {
            if (m_showDetailItems == null)
            {
                m_showDetailItems = new ArrayList<Zoom100CardEntry>();
            }
            m_showDetailItems.add(new Zoom100CardEntry(sdi));
        }
    }

    /**
     * Adds the item's current text and icon as a card of its registered entry, skipping a pair
     * already present; items never registered here are ignored.
     */
    protected void addShowDetailItemToCardList(RichShowDetailItem rsdi)
    {
        Zoom100CardEntry entry = findShowDetailItemEntry(rsdi.getId());
        if (entry != null)
        {
            String text = rsdi.getText();
            String icon = rsdi.getIcon();
            List<CardEntry> cardList = entry._cardList;
            if (cardList == null)
            {
                cardList = new ArrayList<CardEntry>();
                cardList.add(new CardEntry(text, icon));
                entry._cardList = cardList;
            }
            else
            {
                CardEntry newEntry = new CardEntry(text, icon);
                // contains uses CardEntry.equals, which compares only text and icon, so repeated
                // nodes showing the same pair add a single card.
                if (!cardList.contains(newEntry))
                {
                    cardList.add(newEntry);
                }
            }
        }
    }

    /**
     * Linear search by component id; returns null when nothing was registered or no id matches.
     */
    private Zoom100CardEntry findShowDetailItemEntry(String componnetId)
    {
        if (m_showDetailItems != null)
        {
            for (Zoom100CardEntry entry : m_showDetailItems)
            {
                if (componnetId.equals(entry._componentId))
                {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Writes one element per card for the registered show-detail items, but only when more than
     * one item was registered. An item whose raw text, icon or rendered is an expression writes
     * the cards gathered during node encoding; any other item writes its template card, gated by
     * its literal rendered value.
     */
    public void renderCardList(FacesContext facesContext, 
                               UIXComponentBase hv, List renderedList) 
                                throws IOException
     {
        List<Zoom100CardEntry> sdiList = m_showDetailItems;
        if (sdiList == null || sdiList.size() <= 1)
        {
            //we'll only display if there are more than one showdetailItem
            return;
        }
        
        String strCardName = "c";
        String strTextName = "t";
        String strIconName = "i";

        ResponseWriter rw = facesContext.getResponseWriter();
        // The caller's list is filled as cards are written, so passing the same list across calls
        // keeps a card from being written twice.
        List<CardEntry> renderedCardList = renderedList;
        for (Iterator<Zoom100CardEntry> iterator = sdiList.iterator(); iterator.hasNext();)
        {
            Zoom100CardEntry entry = iterator.next();
            if (entry != null)
            {
                CardEntry cardTemp = entry._cardTemp;
                Object text = cardTemp._text;
                Object icon = cardTemp._icon;
                Object rendered = cardTemp._rendered;
                List<CardEntry> cardList = entry._cardList;
                // The per-node card list is used only if at least one node was encoded with this
                // item rendered; otherwise the template card is written, and a text or icon that
                // is an expression, not a String, is left out.
                if ((text instanceof ValueExpression 
                    || icon instanceof ValueExpression
                    || rendered instanceof ValueExpression)
                    && cardList != null)
                {
                    for (CardEntry card : cardList)
                    {
                        renderCardListEntry(facesContext, hv, rw, strCardName, strTextName, strIconName,
                                card, Boolean.TRUE, renderedCardList);
                    }
                }
                else
                {
                    renderCardListEntry(facesContext, hv, rw, strCardName, strTextName, strIconName,
                        cardTemp, rendered, renderedCardList);
                }
            }
        }
    }

    public void renderCardListEntry(FacesContext facesContext, UIXComponentBase hv, 
                                    ResponseWriter rw, String strCardName, String strTextName, 
                                    String strIconName, CardEntry card, Object rendered, List<CardEntry> renderedList) 
                                    throws IOException
    {
        // If the rendered is not set to false then add the values, other wise just don't add this element.
        if ((rendered == null || Boolean.TRUE.equals(rendered)) && !renderedList.contains(card))
        {
            Object text = card._text;
            Object icon = card._icon;
            String strText = null;
            if (text instanceof String && ((String)text).length() > 0)
            {
                strText = (String)text;
            }
            String strIcon = null;
            if (icon instanceof String && ((String)icon).length() > 0)
            {
                // The icon is written as a resource URL, not as the raw path.
                strIcon = (String) MapUtils.getResourceURL(facesContext, (String)icon);
            }
            if (strText != null || strIcon != null)
            {
                rw.startElement(strCardName, hv);
                // endElement runs in finally so the card element is closed even if writing an
                // attribute throws.
                try
                {
                    if (strText != null)
                    {
                        rw.writeAttribute(strTextName, strText, null);
                    }
                    if (strIcon != null)
                    {
                        rw.writeAttribute(strIconName, strIcon, null);
                    }
                    // add the item in the rendered list so that the same
                    // card is not rendered twice
                    renderedList.add(card);
                }
                finally
                {
                    rw.endElement(strCardName);
                }
            }
        }
    }


    /**
     * JSON form of renderCardList with the same selection rules, appending one map per written
     * card to cardEntryJsonList instead of writing elements.
     */
    public void renderCardListJSON(FacesContext facesContext, 
                                   UIXComponentBase hv, List renderedList,
                                   List<Map<String, String>> cardEntryJsonList) 
    {
        List<Zoom100CardEntry> sdiList = m_showDetailItems;
        if (sdiList == null || sdiList.size() <= 1)
        {
            //we'll only display if there are more than one showdetailItem
            return;
        }
        
        String strCardName = "c";
        String strTextName = "t";
        String strIconName = "i";
        String strIdName = "id";

        List<CardEntry> renderedCardList = renderedList;
        for (Iterator<Zoom100CardEntry> iterator = sdiList.iterator(); iterator.hasNext();)
        {
            Zoom100CardEntry entry = iterator.next();
            if (entry != null)
            {
                CardEntry cardTemp = entry._cardTemp;
                Object text = cardTemp._text;
                Object icon = cardTemp._icon;
                Object rendered = cardTemp._rendered;
                // Each card map also carries the show-detail item's component id under "id".
                String id = entry._componentId;
                List<CardEntry> cardList = entry._cardList;
                if ((text instanceof ValueExpression 
                    || icon instanceof ValueExpression
                    || rendered instanceof ValueExpression)
                    && cardList != null)
                {
                    for (Iterator<CardEntry> iterator2 = cardList.iterator(); iterator2.hasNext();)
                    {
                        CardEntry card = iterator2.next();
                        Map<String, String>cardEntryJson = renderCardListEntryJSON(facesContext, hv, 
                                      strTextName, strIconName, strIdName,
                                      card, Boolean.TRUE, renderedCardList, id);
                        if (cardEntryJson != null)
                        {
                            cardEntryJsonList.add(cardEntryJson);
                        }
                    }
                }
                else
                {
                    Map<String, String> cardEntryJson = renderCardListEntryJSON(facesContext, hv, 
                                      strTextName, strIconName, strIdName,
                                      cardTemp, rendered, renderedCardList, id);
                    if (cardEntryJson != null)
                    {
                        cardEntryJsonList.add(cardEntryJson);
                    }
                }
            }
        }
    }


    /**
     * Same filters as renderCardListEntry; returns the card's text, icon URL and item id as a map,
     * or null when nothing is written, and adds the card to renderedList only when a map is
     * returned.
     */
    public Map<String, String> renderCardListEntryJSON(FacesContext facesContext, UIXComponentBase hv, 
                                    String strTextName, String strIconName, String strIdName, 
                                    CardEntry card, Object rendered, 
                                    List<CardEntry> renderedList, String id) 
                                    
    {
        // If the rendered is not set to false then add the values, other wise just don't add this element.
        if ((rendered == null || Boolean.TRUE.equals(rendered)) && !renderedList.contains(card))
        {
            Object text = card._text;
            Object icon = card._icon;
            String strText = null;
            if (text instanceof String && ((String)text).length() > 0)
            {
                strText = (String)text;
            }
            String strIcon = null;
            if (icon instanceof String && ((String)icon).length() > 0)
            {
                strIcon = (String) MapUtils.getResourceURL(facesContext, (String)icon);
            }
            if (strText != null || strIcon != null)
            {
                Map<String, String> entryMap = new HashMap<String, String>();
                if (strText != null)
                {
                    entryMap.put(strTextName, strText);
                }
                if (strIcon != null)
                {
                    entryMap.put(strIconName, strIcon);
                }
                entryMap.put(strIdName, id);
                // add the item in the rendered list so that the same
                // card is not rendered twice
                renderedList.add(card);
                return entryMap;
            }
        }
        return null;
    }


    //keep the card rendering information (text, icon, and id)
    //cardTemp stores the raw information taken from the bean directly,
    //while the evaluated text and icon are collected in the card list
    private static class Zoom100CardEntry implements Serializable
    {
        /**
         * Keeps the item's unevaluated properties as a template card; the evaluated pairs are
         * added later in _cardList by addShowDetailItemToCardList.
         */
        public Zoom100CardEntry(RichShowDetailItem component)
        {
            _componentId = component.getId();
            _cardTemp = new CardEntry(component.getFacesBean());
        }
        String        _componentId;
        CardEntry     _cardTemp;
        List<CardEntry> _cardList;
        private static final long serialVersionUID = 1L;
    }


    private static class CardEntry implements Serializable
    {
        public CardEntry(FacesBean bean)
        {
            // Raw properties are either literals or ValueExpressions; renderCardList uses that
            // difference to choose between the template and the collected cards.
            _text = bean.getRawProperty(RichShowDetailItem.TEXT_KEY);
            _icon = bean.getRawProperty(RichShowDetailItem.ICON_KEY);
            _rendered = bean.getRawProperty(RichShowDetailItem.RENDERED_KEY);
            _visible = bean.getRawProperty(RichShowDetailItem.VISIBLE_KEY);
        }
        /**
         * Cards built from evaluated values are always treated as rendered and visible; equality
         * ignores both flags.
         */
        public CardEntry(String text, String icon)
        {
            _text = text;
            _icon = icon;
            _rendered = true;
            _visible = true;
        }
        Object        _text;
        Object        _icon;
        Object        _rendered;
        Object        _visible;
        private static final long serialVersionUID = 1L;
        
        /**
         * Hashes the same two fields equals compares, text and icon, so equal cards hash alike in
         * lists and sets.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((_icon == null) ? 0 : _icon.hashCode());
            result = prime * result + ((_text == null) ? 0 : _text.hashCode());
            return result;
        }
        
        /**
         * Cards with the same text and icon are equal even when their rendered or visible values
         * differ.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            CardEntry other = (CardEntry) obj;
            if (_icon == null)
            {
                if (other._icon != null)
                    return false;
            }
            else if (!_icon.equals(other._icon))
                return false;
            if (_text == null)
            {
                if (other._text != null)
                    return false;
            }
            else if (!_text.equals(other._text))
                return false;
            return true;
        }
    }

    /**
     * Bindings registered by addELBindingInfo while this is set are tied to this show-detail item
     * id; pass null to stop tying them.
     */
    protected void setCurrShowDetailItemId(String sdiId)
    {
        m_currSdiId = sdiId;
    }

    private String getCurrShowDetailItemId()
    {
        return m_currSdiId;
    }
    
    /**
     * A show-detail item component id paired with an index; only the id is read in
     * isShowDetailItemDisclosed.
     */
    public static class SDIEntry
    {
        protected String _componentId;
        protected int _displayIndex;
        public SDIEntry(String cid, int index)
        {
            _componentId = cid;
            _displayIndex = index;
        }
        
    }
    /**
     * A null list, the default, makes every show-detail item count as disclosed.
     */
    public void setDisclosedShowDetailItemIds(List<SDIEntry> sdiIds)
    {
        m_disclosedSdiIds = sdiIds;
    }
    
    /**
     * True when no disclosed list is set or an entry matches the id; otherwise false, so bindings
     * tied to the item are skipped.
     */
    protected boolean isShowDetailItemDisclosed(String sdiId)
    {
        if (m_disclosedSdiIds == null)
        {
            return true;
        }
        for (int i = 0; i < m_disclosedSdiIds.size(); i++)
        {
            SDIEntry entry = m_disclosedSdiIds.get(i);
            if (entry._componentId.equals(sdiId))
            {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Keys under which the constructor stores the binding list, the attribute-group list and the
     * inline-style variable map in this HashMap.
     */
    protected static final String DATA_ATTR_TO_VALUE_MAP = "map";
    protected static final String ATTRIBUTE_GROUP_MAP = "attrGroupmap";
    protected final static String NAME_PROVIDER = "name_provider";
    protected static final String INLINE_STYLE_EL_VAR_MAP = "inlineStyleELVar";
    /**
     * Sentinel a caller can pass in place of null; processInfoValue recognizes this one instance
     * and treats it as null.
     */
    protected static final transient Object NULL_VALUE = new Object();

    protected static final ADFLogger s_logger = ADFLogger.createADFLogger(HierarchyRenderContext.class); 
    //name used for EL var template value
    public  static final String EL_ELEMENT_NAME = "el";
    // prefix used when adding bindings and attribute groups
    protected static final String NEW_PROP_KEY_PREFIX  = "b";
    /**
     * Transient fields are not kept across serialization: after restoring, zoom-100 mode is off,
     * no show-detail item is current, all items count as disclosed and the component cache is
     * rebuilt.
     */
    private transient boolean m_zoom100 = false;
    //list of rendered showDetails
    //each zoom100entry can include many card entries when its text, icon
    //or rendered attributes are expressions
    private List<Zoom100CardEntry> m_showDetailItems = null;
    /**
     * Read only by addELBindingInfo when it builds a binding.
     */
    private transient String m_currSdiId = null;
    private transient List<SDIEntry> m_disclosedSdiIds = null;
    
    /**
     * Component cache keyed by component id, filled by getComponent, including ids that found
     * nothing.
     */
    private transient Map<String, UIComponent> m_childComponentsMap;
}
