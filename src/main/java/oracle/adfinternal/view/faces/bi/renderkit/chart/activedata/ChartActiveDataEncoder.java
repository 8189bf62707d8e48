/*
 * Turns a chart's active data change events into a list of client messages. The constructor walks
 * the chart's data items once and records, for each item, its id and the expression string bound
 * to each attribute, plus literal series, group or label text, with pie and funnel items remapped.
 * encode turns each change into an update, delete or insert message. It does this by putting the
 * changed row values into those expressions, and it keys each message by a client row token from
 * the ClientRowKeyManager. A refresh change stops encoding and asks the caller for a partial page
 * refresh instead.
 */
package oracle.adfinternal.view.faces.bi.renderkit.chart.activedata;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.chart.UIChartBase;
import oracle.adf.view.faces.bi.component.chart.UIFunnelDataItem;
import oracle.adf.view.faces.bi.component.chart.UIPieDataItem;
import oracle.adf.view.rich.activedata.ActiveDataEncoder;
import oracle.adf.view.rich.datatransfer.ClientEncoder;
import oracle.adf.view.rich.event.ActiveDataEntry;
import oracle.adf.view.rich.event.ActiveDataUpdateEvent;
import oracle.adfinternal.view.faces.bi.renderkit.chart.AbstractChartRenderer;

import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

public class ChartActiveDataEncoder extends ActiveDataEncoder
{
  public ChartActiveDataEncoder(
    FacesContext   context,
    UIComponent    component,
    ClientRowKeyManager tokenCache
    )
  {
    _tokenCache = tokenCache;
    // The attribute list is built only here, so every later encode call uses the data item
    // bindings as they stood at construction.
    _buildAttrMap(component);
  }

  /**
   * Encodes the ActiveDataUpdateEvent information into the given Writer.
   *
   * @throws IOException if errors occur during stream writing.
   */
  public boolean encode(
    ClientEncoder         clientEncoder,
    Writer                writer,
    ActiveDataUpdateEvent event
    ) throws IOException
  {
    boolean needsPPR = false;
    // using an ordered Collection preserves the ordering of the messages
    List<Map> envelope = new ArrayList<Map>();
    for (ActiveDataEntry e : event.getChangeList())
    {
      final Map<String, Object> message = _createMessage(e);
      // Identity comparison works because _createMessage returns this exact sentinel instance for
      // a REFRESH change. Messages gathered before it are dropped, nothing is written, and true is
      // returned.
      if (REFRESH_MESSAGE == message)
      {
        needsPPR = true;
        break;
      }

      // An empty map means no row token was found for the change, so the change sends no message.
      if (!message.isEmpty())
        envelope.add(message);
    }

    if (!needsPPR)
    {
      StringBuilder builder = new StringBuilder(100);
      // The envelope goes out as an array, for example [{id:"t1", type:"d"}], with messages in
      // change-list order.
      clientEncoder.appendObject(builder, envelope.toArray());
      writer.append(builder);
    }

    return needsPPR;
  }

  private Map<String, Object> _createMessage(
    ActiveDataEntry change
    )
  {
    ActiveDataEntry.ChangeType changeType = change.getChangeType();
    if (changeType == ActiveDataEntry.ChangeType.REFRESH)
    {
      return REFRESH_MESSAGE;
    }

    // Only the first element of the key path identifies the row.
    String rowToken = _getRowToken(changeType, change.getKeyPath()[0]);

    if (rowToken == null)
    {
      return Collections.emptyMap();
    }

    switch (changeType)
    {
      case UPDATE:
        return _newUpdateMessage(change, rowToken);
      case REMOVE:
        return _newRemoveMessage(rowToken);
      case INSERT:
      case INSERT_BEFORE:
      case INSERT_AFTER:
        return _newInsertMessage(change, rowToken);
      default:
        throw new IllegalArgumentException("Unknown ActiveDataEntry change type:"
          + changeType + " on " + change);
    }
  }

  private Map<String, Object> _newUpdateMessage(
    ActiveDataEntry change,
    String          rowToken
    )
  {
    List<Map<String,Object>> data = _getDataList(change);

    Map<String, Object> updateMessage = new HashMap<String, Object>();
    updateMessage.put("id", rowToken);
    updateMessage.put("type", "u");
    updateMessage.put("data", data);

    return updateMessage;
  }

  private Map<String, Object> _newRemoveMessage(String rowToken)
  {
    Map<String, Object> removeMessage = new HashMap<String, Object>();
    removeMessage.put("id", rowToken);
    removeMessage.put("type", "d");

    return removeMessage;
  }

  private Map<String, Object> _newInsertMessage(
    ActiveDataEntry change,
    String          rowToken
    )
  {
    Map<String, Object> insertMessage = new HashMap<String, Object>();

    String type = "";
    ActiveDataEntry.ChangeType changeType = change.getChangeType();
    // INSERT and INSERT_BEFORE both map to "ib". The type would stay "" for any other change type,
    // but only the three insert types reach this method.
    if (changeType.equals(ActiveDataEntry.ChangeType.INSERT) ||
        changeType.equals(ActiveDataEntry.ChangeType.INSERT_BEFORE))
      type="ib";
    else if (changeType.equals(ActiveDataEntry.ChangeType.INSERT_AFTER))
      type="ia";

    String insertLocationToken = null;
    Object insertKey = change.getInsertKeyPath()[0];
    // With no insert key, "insertId" is put as null.
    if (insertKey != null)
      insertLocationToken = _getRowToken(changeType, insertKey);

    List<Map<String,Object>> data = _getDataList(change);

    insertMessage.put("id", rowToken);
    insertMessage.put("type", type);
    insertMessage.put("insertId", insertLocationToken);
    insertMessage.put("data", data);

    return insertMessage;
  }

  /*
   * builds one data map per data item, with the row expressions replaced by
   * the changed attribute values
   */
  private List<Map<String, Object>> _getDataList(
    ActiveDataEntry change 
    )
  {
    // names of the changed model attributes
    String[] modelAttrs = change.getAttributeNames();

    // get/update all attributes mapped to the model
    List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    // Builds one item map per data item, in the order the constructor recorded them.
    for (Map<String, String> attrMap : _attrList)
    {
      Map<String, Object> item = new HashMap<String, Object>();
      for (String key : attrMap.keySet())
      {
        if (key=="_id")
          item.put(key, attrMap.get(key));

        String expression = attrMap.get(key);
        boolean foundMatch = false;

        for (String modelAttr : modelAttrs)
        {
          // Example: for changed attribute "sales" with value 42, the expression "#{row.sales}"
          // becomes "42". One expression can take several changed attributes, and a Date is first
          // turned into epoch milliseconds.
          String subStr = "#{row." + modelAttr + "}";
          if (expression.contains(subStr))
          {
            Object obj = change.getAttributeValue(modelAttr);
            if (obj instanceof Date)
            {
              obj = ((Date) obj).getTime();
            }

            String str = String.valueOf(obj);
            expression = expression.replace(subStr, str);

            foundMatch =true;
          }
        }

        // An attribute whose expression uses no changed attribute is left out. The exception is
        // series or group whose stored text does not end in a ".name}" reference: a literal "Q1"
        // is kept, while an unchanged "#{row.region}" is dropped.
        if (foundMatch)
        {
          item.put(key, expression);
        }
        else if (key == "series" || key == "group")
        {
          Matcher matcher = _DOT_PATTERN.matcher(expression);
          if (!matcher.find())
          {
            item.put(key, attrMap.get(key));
          }
        }
      }
      data.add(item);
    }

    return data;
  }

  // 'existingOnly' is currently not used
  private String _getRowToken(
    Object keyPath, 
    boolean existingOnly
    )
  {
    // A null key path fails here with an exception, before the manager is asked for a token.
    if (keyPath == null) throw new NullPointerException();

    ClientRowKeyManager tokenCache = _tokenCache;
    // The token comes from the shared manager, with null passed for the context and the component.
    return tokenCache.getClientRowKey(null, null, keyPath);
  }

  private String _getRowToken(ActiveDataEntry.ChangeType changeType,
    Object keyPath)
  {
    return _getRowToken(keyPath, 
      changeType == ActiveDataEntry.ChangeType.UPDATE ||
        changeType == ActiveDataEntry.ChangeType.REMOVE);
  }

  private void _buildAttrMap(
    UIComponent component
    )
  {
    for (UIComponent dataItem : 
            AbstractChartRenderer.getDataItems((UIChartBase) component))
    {
      // create mapping of data item attr => expression string bound to it
      Map<String, String> attrMap = new HashMap<String, String>();

      // also store dataItem's id as "_id"
      attrMap.put("_id", dataItem.getId());

      for (String compAttr : dataItem.getAttributes().keySet())
      {
        // A bound attribute stores its expression string. Unbound attributes are kept only when
        // they are series, group or label holding a String.
        ValueExpression binding = dataItem.getValueExpression(compAttr);
        if (binding != null)
        {
          attrMap.put(compAttr, binding.getExpressionString());
        }
        //if cp uses literal text to define series/group/label put that into attrMap
        else if (compAttr == "series"||
                      compAttr == "group" ||
                      compAttr == "label")
        {
          Object literalText = dataItem.getAttributes().get(compAttr);
          if (literalText instanceof String)
            attrMap.put(compAttr, (String)literalText);
        }
      }
      
      // special handling for pie/funnelChart:
      // swap series->label and leave group empty
      if (dataItem instanceof UIPieDataItem)
      {
        // Pie items move label to series first and then rename sliceLabel to label. Reversing
        // these two steps would send the sliceLabel value to series.
        if (attrMap.get("label") != null)
        {
          attrMap.put("series", attrMap.get("label"));
          attrMap.remove("label");
        }

        if (attrMap.get("sliceLabel") != null)
        {
        // rename sliceLabel to label
        attrMap.put("label", attrMap.get("sliceLabel"));
        attrMap.remove("sliceLabel");
        }
      }

      if ((dataItem instanceof UIPieDataItem) ||
          (dataItem instanceof UIFunnelDataItem))
      {
        // Group is forced to "" for pie and funnel items, replacing any bound group. Because ""
        // never matches the dot pattern, each data message still carries group "".
        attrMap.put("group", "");
      }
      _attrList.add(attrMap);
    }
  }

  private final List<Map<String, String>> _attrList = new ArrayList<Map<String, String>>();
  private final ClientRowKeyManager _tokenCache;

  /**
   * A sentinel that callers compare by reference, never by content.
   */
  private static final Map<String, Object> REFRESH_MESSAGE = Collections.<String, Object>singletonMap("", null);

  /**
   * Matches text ending in a property reference such as ".region}", which marks series or group as
   * row-bound rather than literal.
   */
  private static final Pattern _DOT_PATTERN = Pattern.compile("\\.\\w+\\}$");
}
