/*
 * Builds a table that shows a spark chart's data as rows for accessibility, from the same JSON
 * object SparkChartJsonWriter makes for rendering. getAdaComponent creates the table, fills it
 * through updateAdaComponent, and then adds up to three columns. The date column appears only when
 * some item has a date, and the float column only for the "floatingBar" subtype; the value column
 * is always added. updateAdaComponent can also refresh an existing table, setting its rows, styles
 * and a summary built from shortDesc and the reference areas and lines.
 */
package oracle.adfinternal.view.faces.bi.renderkit.graph;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.view.faces.bi.component.graph.RichSparkChart;
import oracle.adf.view.rich.component.rich.data.RichColumn;
import oracle.adf.view.rich.component.rich.data.RichTable;
import oracle.adf.view.rich.component.rich.output.RichOutputText;

import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.convert.DateTimeConverter;
import org.apache.myfaces.trinidad.convert.NumberConverter;

/**
 * Builds an af:table with columns to display spark chart data in ADA.
 */
public class SparkChartAdaUtils
{
  /**
   * Columns are added in this order: date, float value, value. Each column holds one output text
   * bound through an EL expression to a key of the row map.
   */
  public static UIComponent getAdaComponent(FacesContext context, RenderingContext rc, RichSparkChart spark)
    throws IOException
  {
    Application app = context.getApplication();
    ExpressionFactory ef = app.getExpressionFactory();
    ELContext elContext = context.getELContext();

    // Table holding the data columns
    RichTable table = new RichTable();
    // The variable name "row" must match the "#{row.…}" expressions bound in the columns below.
    table.setVar("row");

    // Set the data, style and summary for this spark
    updateAdaComponent(rc, spark, table);

    // Fetched again here so that the column choices come from the same item list that
    // updateAdaComponent put into the table.
    Map<String, Object> dataObj = SparkChartJsonWriter.getJsonObj(spark);
    List<Map<String, Object>> dataItems = getDataItems(dataObj);

    // Add a date column, only if we have dates
    if (hasDateColumn(dataItems))
    {
      // Its header text comes from the rendering context's translated strings.
      RichColumn column = new RichColumn();
      column.setHeaderText(rc.getTranslatedString("af_dvt_graph.SPARK_DATE"));
      table.getChildren().add(column);

      RichOutputText text = new RichOutputText();
      // The converter is created by its registered id and formats the Date that "#{row.date}"
      // yields.
      DateTimeConverter converter = (DateTimeConverter)
                app.createConverter("org.apache.myfaces.trinidad.DateTime");
      text.setConverter(converter);
      text.setValueExpression("value",
              ef.createValueExpression(elContext, "#{row.date}", Date.class));
      column.getChildren().add(text);
    }

    // Add a floating value column
    if ("floatingBar".equals(spark.getSubType()))
    {
      // Only the floatingBar subtype has a second numeric value per item.
      RichColumn column = new RichColumn();
      column.setHeaderText(rc.getTranslatedString("af_dvt_graph.SPARK_FLOAT_VALUE"));
      table.getChildren().add(column);

      RichOutputText text = new RichOutputText();
      NumberConverter converter = (NumberConverter)
              app.createConverter("org.apache.myfaces.trinidad.Number");
      text.setConverter(converter);
      text.setValueExpression("value",
              ef.createValueExpression(elContext,
                                       "#{row.floatValue}",
                                       Number.class));
      column.getChildren().add(text);
    }

    // Add a value column
    RichColumn column = new RichColumn();
    // Always present, even when there are no items.
    column.setHeaderText(rc.getTranslatedString("af_dvt_graph.SPARK_VALUE"));
    table.getChildren().add(column);

    RichOutputText text = new RichOutputText();
    NumberConverter converter = (NumberConverter)
              app.createConverter("org.apache.myfaces.trinidad.Number");
    text.setConverter(converter);
    text.setValueExpression("value",
            ef.createValueExpression(elContext, "#{row.value}", Number.class));
    column.getChildren().add(text);

    return table;
  }

  /** 
   * Updates the data, style and summary of the ADA table.
   */
  public static void updateAdaComponent(
          RenderingContext rc,
          RichSparkChart spark,
          RichTable table)
    throws IOException
  {
    // Every call rebuilds the data from the chart, so repeated calls replace the rows and summary
    // rather than adding to them.
    Map<String, Object> dataObj = SparkChartJsonWriter.getJsonObj(spark);

    List<Map<String, Object>> dataItems = getDataItems(dataObj);

    // Set the data on the table
    table.setValue(dataItems);

    // Set the style information
    String inlineStyle = spark.getInlineStyle();
    String styleClass = spark.getStyleClass();
    // The chart's inline style and style class are copied as they are, so the table takes the
    // chart's place visually.
    table.setInlineStyle(inlineStyle);
    table.setStyleClass(styleClass);

    // Sets a table summary
    StringBuilder summary = new StringBuilder();

    // A non-null shortDesc opens the summary; the reference-object text follows it.
    String shortDesc = spark.getShortDesc();
    if (null != shortDesc)
    {
      summary.append(shortDesc);
    }

    // Set the reference object information
    List<Map<String, Object>> refObjs = getReferenceObjects(dataObj);
    List<Map<String, Object>> refAreas = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> refLines = new ArrayList<Map<String, Object>>();

    // Only type "area" counts as an area; any other type, including a missing one, is treated as a
    // line.
    for (Map<String, Object> refObj : refObjs)
    {
      if ("area".equals(refObj.get("type")))
      {
        refAreas.add(refObj);
      }
      else
      {
        refLines.add(refObj);
      }
    }

    if (!refAreas.isEmpty())
    {
      StringBuilder refAreaStr = new StringBuilder(rc.getTranslatedString("af_dvt_graph.ADA_REFERENCE_AREAS"));
      for (Map<String, Object> refObj : refAreas)
      {
        String textStr = (String) refObj.get("text");
        if (textStr != null)
        {
          refAreaStr.append(textStr).append(", ");
        }
        
        // Low and high are inserted into translated patterns with MessageFormat. An area with text
        // "Target" adds "Target, " + low + ", " + high + "; ".
        refAreaStr.append(MessageFormat.format(rc.getTranslatedString("af_dvt_graph.LABEL_LOW"), refObj.get("lowValue"))).append(", ");
        refAreaStr.append(MessageFormat.format(rc.getTranslatedString("af_dvt_graph.LABEL_HIGH"), refObj.get("highValue"))).append("; ");
      }

      // Removes the "; " after the last area. The list is non-empty at this point, so at least
      // those two characters are there.
      refAreaStr.setLength(refAreaStr.length() - 2);
      
      // The "; " separator is added only when the summary already holds something before this
      // part.
      if(summary.length() > 0)
      {
        summary.append("; ");
      }
      summary.append(refAreaStr);
    }

    if (!refLines.isEmpty())
    {
      StringBuilder refLineStr = new StringBuilder(rc.getTranslatedString("af_dvt_graph.ADA_REFERENCE_LINES"));
      for (Map<String, Object> refObj : refLines)
      {
        String textStr = (String) refObj.get("text");
        if (textStr != null)
        {
          refLineStr.append(textStr).append(", ");
        }
        
        // A line gives its optional text and then its lineValue formatted into the translated
        // pattern, ending with "; ".
        refLineStr.append(MessageFormat.format(rc.getTranslatedString("af_dvt_graph.LABEL_VALUE"), refObj.get("lineValue"))).append("; ");
      }

      // Removes the "; " after the last line, just as is done for areas.
      refLineStr.setLength(refLineStr.length() - 2);
      
      if(summary.length() > 0)
      {
        summary.append("; ");
      }
      summary.append(refLineStr);
    }

    // With no shortDesc and no reference objects, the summary is an empty string.
    table.setSummary(summary.toString());
  }

  private static List<Map<String, Object>> getDataItems(Map<String, Object> dataObj)
  {
    // A missing "items" entry yields an empty list, so the table has no rows and no date column.
    List<Map<String, Object>> data = (List)dataObj.get("items");
    if (data != null)
    {
      return data;
    }

    return Collections.emptyList();
  }

  private static List<Map<String, Object>> getReferenceObjects(Map<String, Object> dataObj)
  {
    // A missing "referenceObjects" entry yields an empty list, so the summary then holds shortDesc
    // alone.
    List<Map<String, Object>> refObjs = (List)dataObj.get("referenceObjects");
    if (refObjs != null)
    {
      return refObjs;
    }

    return Collections.emptyList();
  }

  private static boolean hasDateColumn(List<Map<String, Object>> dataItems)
  {
    // Returns on the first item with a non-null date, so one dated item is enough to add the
    // column.
    for (Map<String, Object> dataItem : dataItems)
    {
      if (dataItem.get("date") != null)
      {
        return true;
      }
    }

    return false;
  }
}
