/*
 * Turns the attributes of a Facelets spark chart tag into component state. It starts from the
 * rules the base DVT handler supplies and adds listener bindings and special handling of five
 * colour attributes. createMetaRuleset builds the ruleset from the superclass, registers three
 * method-expression attributes, then appends the shared SparkChartRule. For a UISparkChart target,
 * that rule maps color, firstMarkerColor, lastMarkerColor, highMarkerColor and lowMarkerColor to
 * their property keys. It returns a MarkerColorMetaData, which later writes either a value
 * expression or a parsed Color into the component's FacesBean.
 */
package oracle.adfinternal.view.faces.bi.facelets.graph;

import java.awt.Color;

import javax.faces.view.facelets.ComponentConfig;
import javax.faces.view.facelets.FaceletContext;
import javax.faces.view.facelets.MetaRule;
import javax.faces.view.facelets.MetaRuleset;
import javax.faces.view.facelets.Metadata;
import javax.faces.view.facelets.MetadataTarget;
import javax.faces.view.facelets.TagAttribute;

import oracle.adf.view.faces.bi.component.graph.UISparkChart;
import oracle.adf.view.faces.bi.event.ClickEvent;
import oracle.adfinternal.view.faces.bi.facelets.common.RichDvtComponentHandler;
import oracle.dss.presutil.PresUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.event.AttributeChangeEvent;
import org.apache.myfaces.trinidad.facelets.MethodRule;

public class RichSparkChartHandler extends RichDvtComponentHandler
{
  public RichSparkChartHandler(
    ComponentConfig config)
  {
    super(config);
  }


  private static final class SparkChartRule 
    extends MetaRule
  {
    /**
     * Holds the property key, expected type and tag attribute for one colour attribute; applyRule
     * chooses these once, and they are applied to each component the tag creates.
     */
    private static final class MarkerColorMetaData  extends Metadata
    {
      public MarkerColorMetaData(
        PropertyKey key, 
        Class type,
        TagAttribute attr)
      {
        super();
        m_key = key;
        m_type = type;
        m_attr = attr;
      }
      
      /**
       * Writes to the bean through the key rather than through a setter, so a literal is stored as
       * a java.awt.Color object and an EL value keeps its expression.
       */
      public void applyMetadata(FaceletContext ctx, Object instance)
      {
        FacesBean bean = ((UISparkChart)instance).getFacesBean();
        if(!m_attr.isLiteral()) // we can do the conversion at runtime
        {
          bean.setValueExpression(m_key, m_attr.getValueExpression(ctx, m_type));
        }  
        else
        {
          // The literal is turned into an int by PresUtils.hexStringWithAlphaToInt; passing true
          // makes Color read the top byte as alpha, so for example 0x80FF0000 gives alpha 128, red
          // 255, green 0, blue 0.
          Color c = new Color(PresUtils.hexStringWithAlphaToInt(m_attr.getValue()),
                              true);
          bean.setProperty(m_key, c);
        }
      } // applyMetadata
       
      private final TagAttribute m_attr;
      private final Class m_type;
      private final PropertyKey m_key;
    }

    @Override
    public Metadata applyRule(String name, TagAttribute attribute, MetadataTarget meta)
    {
      if(meta.isTargetInstanceOf(UISparkChart.class))
      {
        // Falls back to Object.class when the target reports no type for the name, so the value
        // expression built in MarkerColorMetaData still gets an expected type.
        Class type = meta.getPropertyType(name);
        if (type == null) 
          type = Object.class;

        //
        // handle the special marker color properties
        //
        if(name.equals("color"))
        {
          return new MarkerColorMetaData(UISparkChart.COLOR_KEY, type, attribute);
        }
        else if(name.equals("firstMarkerColor"))
        {
          return new MarkerColorMetaData(UISparkChart.FIRST_MARKER_COLOR_KEY, type, attribute);
        }
        else if(name.equals("lastMarkerColor"))
        {
          return new MarkerColorMetaData(UISparkChart.LAST_MARKER_COLOR_KEY, type, attribute);
        }
        else if(name.equals("highMarkerColor"))
        {
          return new MarkerColorMetaData(UISparkChart.HIGH_MARKER_COLOR_KEY, type, attribute);
        }        
        else if(name.equals("lowMarkerColor"))
        {
          return new MarkerColorMetaData(UISparkChart.LOW_MARKER_COLOR_KEY, type, attribute);
        }        
      }
      // Null means this rule does not claim the attribute, so non-spark targets and every
      // attribute name other than the five colours are left to the other rules in the ruleset.
      return null;
    }

    /**
     * The two listeners each take their single event type and clickAction takes no parameters;
     * these are added as separate method rules rather than matched in applyRule.
     */
    public static void addTypeRules(final MetaRuleset m)
    {
      m.addRule(new MethodRule("attributeChangeListener", null, 
                               new Class[]{AttributeChangeEvent.class}));
      m.addRule(new MethodRule("clickListener", null,
                               new Class[]{ClickEvent.class}));
      m.addRule(new MethodRule("clickAction", null, new Class[]{}));
    }
    
    /**
     * Holds no per-use state, so one instance is added to every ruleset built by
     * createMetaRuleset.
     */
    public static final SparkChartRule Instance = new SparkChartRule();
  }
  @Override
  protected MetaRuleset createMetaRuleset(
    Class type)
  {
    // Starts from the base handler's ruleset so its rules stay in place, and the spark rules are
    // added on top.
    MetaRuleset m = super.createMetaRuleset(type);
    SparkChartRule.addTypeRules(m);
    m.addRule(SparkChartRule.Instance);
    return m;
  }
}
