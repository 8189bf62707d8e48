package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.ContextCallback;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;

import org.apache.myfaces.trinidad.component.UIXCollection;

/**
 * Parses AdfShowPopupBehavior calls out of client behavior strings, and wraps callbacks so they
 * run with a collection row current.
 */
public class PopupUtils
{    
  private static final String _SHOW_POPUP_BEHAVIOR_EVENT = "AdfShowPopupBehavior";
  private static final String _CLOSING_PARENTHESIS = ")";
  private static final String _SINGLE_QUOTE = "'";
  private static final String _COMMA = ",";
  
  //This method parses the passed in behavior string and returns a list of <code>Behavior</code> objects. 
  public static List<Behavior> parseShowPopupBehavior (
    String behaviors)
  {
    List<Behavior> list = new ArrayList<Behavior>();
    String strShowPopupBehaviors = behaviors; 
    // For example, "x AdfShowPopupBehavior('p1','AdfRichPopup.ALIGN_OVERLAP','b1','click')" gives
    // popupId p1, align overlap, alignId b1 and triggerType click.
    int nSpbe = strShowPopupBehaviors.indexOf(_SHOW_POPUP_BEHAVIOR_EVENT);
    
    //parse the event string for AdfShowPopupBehavior events. 
    while(nSpbe >= 0)
    {
      // if the tag appears (>=0), get the events params up to the
      // closing parenthesis
      int nStartParen = nSpbe+_SHOW_POPUP_BEHAVIOR_EVENT.length();
      // Parameters end at the first ")" after the tag, so a ")" inside a parameter cuts the list
      // short.
      int nEndParen = strShowPopupBehaviors.indexOf(_CLOSING_PARENTHESIS, 
        nStartParen);

      Behavior showPopupBehavior = getShowPopupBehaviorParams(
        strShowPopupBehaviors, nStartParen, nEndParen);        
      if (showPopupBehavior != null)
      {
        list.add(showPopupBehavior);
      }
      
      // continue to the end of the events string looking for any more events
      if (nEndParen >= 0 && (nEndParen+1) < strShowPopupBehaviors.length())
      {
        // Parsing resumes after this call's ")". When nothing follows it, the loop ends.
        strShowPopupBehaviors = strShowPopupBehaviors.substring(nEndParen+1);
        nSpbe = strShowPopupBehaviors.indexOf(_SHOW_POPUP_BEHAVIOR_EVENT);
      }
      else
      {
        nSpbe = -1;
      }     
    }
    return list; 
  }
  
  private static Behavior getShowPopupBehaviorParams( 
    String strShowPopupBehaviors, 
    int nStartParen, 
    int nEndParen)
  {
    // A negative bound means the call has no usable parameter list, and null is returned.
    if ((nStartParen >= 0) && (nEndParen >= 0)) 
    { 
      // get the parameters defined for this event 
      String strEventParams = 
        strShowPopupBehaviors.substring(nStartParen+1, nEndParen); 

      // Parameters are split on commas only and not whitespace-trimmed. In " 'b1'" the leading
      // quote is therefore kept.
      String[] eventParams = strEventParams.split(_COMMA);
      
      String popupId = null;
      String align = null;
      String alignId = null;
      String triggerType = null;

      // Only the first four positions are read; any further parameters are ignored.
      for (int i=0; i < (null == eventParams ? 0 : eventParams.length); i++) 
      {          
        String curEventParam = eventParams[i];
        curEventParam = trim(curEventParam, _SINGLE_QUOTE);
        
        switch(i) 
        { 
          case 0: 
            popupId = curEventParam;
          break; 
          case 1: 
            // The literal text "null" means no alignment was given.
            if (curEventParam != null && !curEventParam.equals("null"))
            {
              align = toShowPopupBehaviorAlignEnum(curEventParam);
            }
          break; 
          case 2:
            if (curEventParam != null && !curEventParam.equals("null"))
            {
              alignId = curEventParam;
            }
          break; 
          case 3: 
            triggerType = curEventParam;
          break; 
        } 
      } 
      
      if (null == popupId) 
      { 
        //invalid params. 
        return null;
      }
      else 
      {               
        return new Behavior(popupId, align, alignId, triggerType);
      } 
    }
    return null;
  }
      
  /**
   * Private Helper method that converts the string representation (from client side enums) of the
   * RichPopup.Align enum into a string to be used in the ShowPopupBehavior component.
   * @param clientAlign String representation of a client side alignment constant
   * @return the ShowPopupBehavior align value, or null if <i>clientAlign</i> is not valid
   */
  private static String toShowPopupBehaviorAlignEnum (
    String clientAlign)
  {
    String spbAlignEnum = null;
    
    // Maps a client alignment constant to the ShowPopupBehavior align value. An unknown value is
    // logged and yields null.
    if ("AdfRichPopup.ALIGN_AFTER_START".equals(clientAlign))
    {
      spbAlignEnum = "afterStart";
    }
    else if ("AdfRichPopup.ALIGN_AFTER_END".equals(clientAlign))
    {
      spbAlignEnum = "afterEnd";
    }
    else if ("AdfRichPopup.ALIGN_BEFORE_START".equals(clientAlign))
    {
      spbAlignEnum = "beforeStart";
    }
    else if ("AdfRichPopup.ALIGN_BEFORE_END".equals(clientAlign))
    {
      spbAlignEnum = "beforeEnd";
    }
    else if ("AdfRichPopup.ALIGN_END_AFTER".equals(clientAlign))
    {
      spbAlignEnum = "endAfter";
    }
    else if ("AdfRichPopup.ALIGN_END_BEFORE".equals(clientAlign))
    {
      spbAlignEnum = "endBefore";
    }
    else if ("AdfRichPopup.ALIGN_START_AFTER".equals(clientAlign))
    {
      spbAlignEnum = "startAfter";
    }
    else if ("AdfRichPopup.ALIGN_START_BEFORE".equals(clientAlign))
    {
      spbAlignEnum = "startBefore";
    }
    else if ("AdfRichPopup.ALIGN_OVERLAP".equals(clientAlign))
    {
      spbAlignEnum = "overlap";
    }
    else
    {
      _LOG.warning("INVALID_ALIGN_VALUE", clientAlign);
    }
    
    return spbAlignEnum;    
  }
  
  /**
   * Private Helper method that trims instances of <i>trimExpression</i> from the
   * beginning and the end of <i>source</i>.
   * @param source String to trim
   * @param trimExpression Substring of representing the string of characters to be
   * trimmed from <i>source</i>.
   * @return the <i>source</i> with any instances of <i>trimExpression</i> trimmed
   * from the beginning and the end of <i>source</i>.
   */
  private static String trim(
    String source,
    String trimExpression)    
  {
    // At most one occurrence is removed at each end. "'p1'" becomes "p1", "''x''" becomes "'x'",
    // and a lone "'" becomes "".
    String result = source;
    
    if (result != null)
    {            
      if (      result.startsWith(trimExpression))
      {
        result =  result.substring(trimExpression.length());
      }      
      if (result.endsWith(trimExpression))
      {
        result = result.substring(0, result.length() - trimExpression.length());        
      }    
    }    
    return result;    
  }
/**
 * This method is a decorator for a ContextCallback used within the scope of
 * a UIXCollection component.  This method creates a new ContextCallback that works
 * just like the <i>originalCallback</i> while the row of the <i>collection</i>
 * is set to the <i>rowKey</i> that is passed in.
 * @param collection
 * @param originalCallback
 * @param rowKey
 * @return the wrapping ContextCallback
 */
  public static ContextCallback createRowContextCallbackWrapper (
    UIXCollection collection,
    ContextCallback originalCallback,
    Object rowKey)
  {
    // The returned callback sets rowKey on collection only while the original callback runs.
    return new RowContextCallbackWrapper(collection, originalCallback, rowKey);
  }


  /**
   * Class that wraps a ContextCallback so that it can be executed within the scope of
   * a UIXCollection.
   */
  private static class RowContextCallbackWrapper implements ContextCallback
  {    
    private UIXCollection collection;
    private ContextCallback originalCallback;
    private Object rowKey;
    
    /**
     * Constructor for the <code>RowContextCallbackWrapper</code>.
     * @param collection
     * @param originalCallback
     * @param rowKey
     */
    private RowContextCallbackWrapper(
      UIXCollection collection,
      ContextCallback originalCallback, 
      Object rowKey)
    {
      this.collection = collection;
      this.originalCallback = originalCallback;
      this.rowKey = rowKey;
    }
    
    
    /**
     * Invokes the <code>originalCallback</code> when the <code>collection</code> has its rowKey
     * set to <code>rowKey</code>.
     */
    @Override
    public void invokeContextCallback(
      FacesContext facesContext,
      UIComponent component) 
    {
      // The previous row key is restored in finally, so the collection's current row is reset even
      // when the callback throws.
      Object oldRowKey = this.collection.getRowKey();
      try
      {
        this.collection.setRowKey(this.rowKey);
        this.originalCallback.invokeContextCallback(facesContext, component);
      }
      finally
      {
        this.collection.setRowKey(oldRowKey);  
      }
    }    
  }
  
  /**
   * Immutable result of parsing one AdfShowPopupBehavior call; align and alignId may be null.
   */
  public static class Behavior
  {
    /**
     * Construct a Behavior object
     * @param popupId the id of the popup that should be shown
     * @param align string representing orientation of popup. The string must be a valid
     * <code>ShowPopupBehaviour.align</code> value.
     * @param alignId id of the component that the <i>align</i> is relative to.
     * @param triggerType String containing trigger types the behavior should listen
     * to.
     */
    public Behavior(String popupId, String align, String alignId, String triggerType)
    {
      this.popupId = popupId;
      this.align = align;
      this.alignId = alignId;
      this.triggerType = triggerType;
    }

    /**
     * Get the value for the <code>popupId</code>.
     * @return The value for the <code>popupId</code>.
     */
    public String getPopupId()
    {
      return popupId;
    }


    /**
     * Get the value for the <code>align</code>.
     * @return The value for the <code>align</code>.
     */
    public String getAlign()
    {
      return align;
    }

    /**
     * Get the value for the <code>alignId</code>.
     * @return The value for the <code>alignId</code>.
     */
    public String getAlignId()
    {
      return alignId;
    }
    
    /**
     * Get the value for the <code>triggerType</code>.
     * @return The value for the <code>triggerType</code>.
     */
    public String getTriggerType()
    {
      return triggerType;
    }

    private final String popupId;
    private final String align;
    private final String alignId;
    private final String triggerType;  
  }
  
  private static final ADFLogger _LOG = ADFLogger.createADFLogger(PopupUtils.class);
}
