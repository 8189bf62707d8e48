/*
 * Renders a sunburst chart on top of the graphical tree renderer and decodes what the browser
 * sends back about it. An expand event from the client is turned into a server row key, expanded,
 * and the sunburst is then added as a partial target. Two other values arrive as extra request
 * keys: the rotated start angle, which is set on the component and saved through the session
 * change manager, and a delimited list of collapsed nodes, each of which is collapsed. Events and
 * keys that are not recognised here go to the base renderer. When rendering, the chart's options
 * and localized strings come from SunburstJsonWriter, and design time gets one fixed SVG drawing.
 */
package oracle.adfinternal.view.faces.bi.renderkit.sunburst;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.sunburst.UISunburst;
import oracle.adf.view.rich.render.ClientEvent;
import oracle.adfinternal.view.faces.bi.renderkit.common.flash.FlashRenderer;
import oracle.adfinternal.view.faces.bi.renderkit.tree.GraphicalTreeRenderer;
import oracle.adfinternal.view.faces.event.rich.ClientEventUtils;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.context.RenderingContext;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.render.ClientRowKeyManager;

/**
 * Holds no instance state of its own; each decode call works only on the component and request it
 * is handed, using the static constants at the end of the class.
 */
public class SunburstRenderer extends GraphicalTreeRenderer 
  implements FlashRenderer {
  /**
   * The default constructor binds the renderer to the sunburst component's bean type and passes it
   * to the base renderer.
   */
  public SunburstRenderer() {
    super(UISunburst.TYPE);
  }
  
  /**
   * Lets a subclass supply its own bean type while keeping this class's decoding, style class and
   * JSON output.
   */
  protected  SunburstRenderer(FacesBean.Type rendererType)
  {
    super(rendererType);
  }
  
  /**
   * Returns one fixed client constructor name for every instance; nothing about the component
   * changes it, so a rename on the client has to be made here as well.
   */
  protected String getClientConstructor() {
      return "AdfRichSunburst";
  }
  
  /**
   * Invoked when an unknown parameter is found on the request
   * for the given component.
   */
  protected void decodeUnknownKey(FacesContext context, UIComponent component, FacesBean bean, String key, Object savedValue)
  {
    // A component that is not a UISunburst, or a null key, can't be matched against the sunburst
    // keys below, so it is passed to the base renderer unchanged. The null test also keeps
    // key.equals from ever being reached with a null key.
    if (!(component instanceof UISunburst) || key == null)
    {
      super.decodeUnknownKey(context, component, bean, key, savedValue);
      return;
    }

    // The cast cannot fail here, because the guard above returned for every other component type.
    UISunburst sunburst = (UISunburst)component;

    // Keys are compared case-sensitively against the exact constants, so a key such as
    // "_StartAngle" falls through to the final else and the base renderer.
    if (key.equals(PPR_KEY_START_ANGLE))
    {
      // The saved value is read as text. For "90.5", parsing gives 90.5, which is both set on the
      // component and stored under the property name startAngle.
      String startAngleStr = (String) savedValue;
  
      try
      {
        double startAngle = Double.parseDouble(startAngleStr);
        sunburst.setStartAngle(startAngle);
        // Stored only after the setter succeeds, so the persisted angle is exactly the one just
        // applied. If parsing throws, neither call runs and the previous angle stays in place.
        sunburst.saveToSessionChangeManager("startAngle", startAngle);
      }
      catch (NumberFormatException e)
      {
        // A malformed angle such as "abc" is only logged at info level. Decoding goes on and the
        // component keeps its earlier start angle.
        _LOG.info("startAngle not parsed properly in SunburstRenderer.decodeUnknownKey");
      }
    }
    else if (key.equals(PPR_KEY_COLLAPSED_NODES))
    {
      // A null or empty value means no node is collapsed. Skipping it avoids splitting "" into a
      // single empty token that would then be looked up as a row key.
      if(savedValue != null && savedValue.toString().length() > 0)
      {
        ClientRowKeyManager crkm = sunburst.getClientRowKeyManager();
        // The pattern matches the literal text $afr$, so "r1$afr$r2" splits into r1 and r2.
        // String.split drops trailing empty pieces, so "r1$afr$" yields only r1.
        String rowKeyStrings[] = savedValue.toString().split(ROWKEY_DELIMITER_PATTERN);
        for(String rowKeyString : rowKeyStrings)
        {
          // Each client-side token is mapped back to a server row key through the sunburst's own
          // row key manager, and the tokens are handled in the order they were sent.
          Object rowKey = crkm.getRowKey(context, sunburst, rowKeyString);
          // false requests a collapse, as opposed to the true passed for an expand event in
          // decodeInternal. Unlike that path, no partial target is added here.
          SunburstEventUtils.processExpandCollapse(context, sunburst, rowKey, false);
        }        
      }        
    }
    else
    {
      // Any other key belongs to the base renderer.
      super.decodeUnknownKey(context, component, bean, key, savedValue);
    }
  }
  
  /**
   * Looks for a client event named dvt_evt addressed to this client id and handles only its
   * sunburstExpand form. With no such event, or with any other event value, the call goes to the
   * base renderer unchanged. Both else branches must keep delegating, or the base renderer's own
   * events would be lost.
   */
  public void decodeInternal(FacesContext context, UIComponent component, final String clientId)
  {
    ClientEvent event = ClientEventUtils.getEvent(context, clientId,
      "dvt_evt");
    if (event != null)
    {
      Map<String, Object> params = event.getParameters(); 
      // The comparison is written as "sunburstExpand".equals(type), so a missing event parameter
      // (null) goes to the base renderer instead of throwing.
      Object type = params.get("event");
      if("sunburstExpand".equals(type))
      {
        UISunburst sunburst = (UISunburst)component;
        // The id parameter carries the client row key of the node to expand. It is turned into a
        // server row key the same way as the collapsed nodes in decodeUnknownKey.
        String clientRowKey = (String) params.get("id");
        ClientRowKeyManager crkm = sunburst.getClientRowKeyManager();
        Object rowKey = crkm.getRowKey(context, sunburst, clientRowKey);
        // true requests an expand, mirroring the false used for the collapsed-node list.
        SunburstEventUtils.processExpandCollapse(context, sunburst, rowKey, true);
        // Adds the whole sunburst, not only the expanded node, as a partial target, so the partial
        // response carries the redrawn chart.
        RequestContext.getCurrentInstance().addPartialTarget(sunburst);
      }
      else
      {
        super.decodeInternal(context, component, clientId);
      }
    }
    else
    {
      super.decodeInternal(context, component, clientId);
    }
  }
    
  /**
   * Returns the skin selector used as the default style class. Context, rendering context and bean
   * are ignored, so every instance gets the same value.
   */
  protected String getDefaultStyleClass(FacesContext context, RenderingContext arc, FacesBean bean) 
  {
    return "af|dvt-sunburst";
  }
  
  /**
   * Returns one fixed SVG document for design-time display: a 400 by 400 area holding rings of
   * labelled segments named Node 0 to Node 30. No argument or component data feeds into it, so it
   * never reflects the bound tree or the chart's real options. The string ends with a newline.
   */
  protected String getDesignTimeSvg() 
  {
    return 
      "<svg id=\"j_id_id5_svg\" width=\"100%\" height=\"100%\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">"+
        "<defs></defs>"+
        "<g id=\"j_id_id5_stage\">"+
          "<g>"+
            "<g>"+
              "<rect fill=\"#FFFFFF\" x=\"0\" y=\"0\" width=\"400\" height=\"400\" aria-hidden=\"true\" fill-opacity=\"0.01\"></rect><g transform=\"matrix(1,0,0,1,200,200)\">"+
                "<g>"+
                  "<g>"+
                    "<path fill=\"rgb(204,51,0)\" d=\"M7.237662582960857e-15,-118.19999999999999A118.19999999999999,118.19999999999999,0,0,1,116.63472235529873,19.17241615191923L38.878240785099585,6.390805383973077A39.4,39.4,0,0,0,2.4125541943202857e-15,-39.4Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 1;27593</desc></path>"+
                    "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.7623001975384573,-0.6472236157873328,0.6472236157873328,0.7623001975384573,60.069255566030435,-51.001220924041824)\">Node 1</text>"+
                    "</g>"+
                    "<path fill=\"rgb(22,33,11)\" d=\"M1.206277097160143e-14,-197A197,197,0,0,1,17.738194131518366,-196.19978712769432L10.642916478911019,-117.71987227661658A118.19999999999999,118.19999999999999,0,0,0,7.237662582960857e-15,-118.19999999999999Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 2;1435</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(204,51,0)\" d=\"M17.738194131518366,-196.19978712769432A197,197,0,0,1,99.09611813768717,-170.26144416761403L59.45767088261229,-102.15686650056841A118.19999999999999,118.19999999999999,0,0,0,10.642916478911019,-117.71987227661658Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 3;6954</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.3037537129241575,-0.9527505874491963,0.9527505874491963,0.3037537129241575,47.87158515684722,-150.15349258199333)\">Node 3</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(182,45,0)\" d=\"M99.09611813768717,-170.26144416761403A197,197,0,0,1,168.65192864513008,-101.81123201434089L101.19115718707805,-61.08673920860452A118.19999999999999,118.19999999999999,0,0,0,59.45767088261229,-102.15686650056841Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 4;7967</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.701419476119733,-0.7127487064316003,0.7127487064316003,0.701419476119733,110.54370943646991,-112.32919613362019)\">Node 4</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(88,132,44)\" d=\"M168.65192864513008,-101.81123201434089A197,197,0,0,1,194.16361991482333,-33.30898830003727L116.49817194889398,-19.98539298002236A118.19999999999999,118.19999999999999,0,0,0,101.19115718707805,-61.08673920860452Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 5;5940</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9371212795326844,-0.34900387884237677,0.34900387884237677,0.9371212795326844,147.6903136543511,-55.00301130555851)\">Node 5</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(69,104,34)\" d=\"M194.16361991482333,-33.30898830003727A197,197,0,0,1,194.3912039254979,31.954026919865363L116.63472235529873,19.172416151919215A118.19999999999999,118.19999999999999,0,0,0,116.49817194889398,-19.98539298002236Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 6;5297</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9999939198363701,-0.003487160777965207,0.003487160777965207,0.9999939198363701,157.5990417662119,-0.5495765386072561)\">Node 6</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(204,51,0)\" d=\"M116.63472235529873,19.17241615191923A118.19999999999999,118.19999999999999,0,0,1,72.4925506997663,93.35989552822888L24.16418356658877,31.119965176076292A39.4,39.4,0,0,0,38.878240785099585,6.390805383973077Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 7;11899</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.859379639080025,0.5113380837906424,-0.5113380837906424,0.859379639080025,67.71911555950597,40.29344100270262)\">Node 7</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(65,16,0)\" d=\"M194.3912039254979,31.954026919865385A197,197,0,0,1,179.70400868171723,80.71845677242159L107.82240520903034,48.43107406345295A118.19999999999999,118.19999999999999,0,0,0,116.63472235529873,19.17241615191923Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 8;4126</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9575129934843711,0.28839013039387906,-0.28839013039387906,0.9575129934843711,150.90404777313688,45.45028455007534)\">Node 8</text>"+
                    "</g>"+
                    "<path fill=\"rgb(23,34,11)\" d=\"M179.70400868171723,80.71845677242159A197,197,0,0,1,174.4653587138065,91.49228715505377L104.6792152282839,54.89537229303226A118.19999999999999,118.19999999999999,0,0,0,107.82240520903034,48.43107406345295Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 9;968</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(102,153,51)\" d=\"M174.4653587138065,91.49228715505377A197,197,0,0,1,149.3085101557402,128.514469205118L89.58510609344411,77.10868152307079A118.19999999999999,118.19999999999999,0,0,0,104.6792152282839,54.89537229303226Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 10;3624</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.8271158893821581,0.5620314097375354,-0.5620314097375354,0.8271158893821581,130.35346416662813,88.57615017463557)\">Node 10</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(86,129,43)\" d=\"M149.3085101557402,128.514469205118A197,197,0,0,1,131.2504972405964,146.9091793391284L78.75029834435783,88.14550760347704A118.19999999999999,118.19999999999999,0,0,0,89.58510609344411,77.10868152307079Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 11;2084</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.7136075652058659,0.7005456750854693,-0.7005456750854693,0.7136075652058659,112.46455227644446,110.40599839346996)\">Node 11</text>"+
                    "</g>"+
                    "<path fill=\"rgb(204,51,0)\" d=\"M131.2504972405964,146.9091793391284A197,197,0,0,1,120.82091783294385,155.59982588038147L72.4925506997663,93.35989552822889A118.19999999999999,118.19999999999999,0,0,0,78.75029834435783,88.14550760347704Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 12;1097</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(102,153,51)\" d=\"M72.4925506997663,93.35989552822888A118.19999999999999,118.19999999999999,0,0,1,-108.82655270418556,46.130482617496185L-36.27551756806186,15.376827539165397A39.4,39.4,0,0,0,24.16418356658877,31.119965176076292Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 13;29127</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.25206598029933297,-0.9677100503641245,0.9677100503641245,0.25206598029933297,-19.86279924758741,76.25555196869301)\">Node 13</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(55,82,27)\" d=\"M120.82091783294385,155.59982588038147A197,197,0,0,1,90.33929632558754,175.06516369454457L54.203577795352516,105.03909821672673A118.19999999999999,118.19999999999999,0,0,0,72.4925506997663,93.35989552822888Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 14;2926</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.5382119309654096,0.8428095380134738,-0.8428095380134738,0.5382119309654096,84.82220032014855,132.82678319092346)\">Node 14</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(72,109,36)\" d=\"M90.33929632558754,175.06516369454457A197,197,0,0,1,20.706997682084953,195.90870385716437L12.42419860925097,117.54522231429861A118.19999999999999,118.19999999999999,0,0,0,54.203577795352516,105.03909821672673Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 15;5906</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.28676533365863904,0.958000857730122,-0.958000857730122,0.28676533365863904,45.19421658460151,150.98093517826723)\">Node 15</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(102,153,51)\" d=\"M20.706997682084953,195.90870385716437A197,197,0,0,1,-48.02016836676994,191.0577489400183L-28.81210102006196,114.63464936401097A118.19999999999999,118.19999999999999,0,0,0,12.42419860925097,117.54522231429861Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 16;5595</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.07040762190313568,-0.997518303981408,0.997518303981408,0.07040762190313568,-11.0962412119342,157.20888470746993)\">Node 16</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(135,33,0)\" d=\"M-48.02016836676994,191.0577489400183A197,197,0,0,1,-160.95455109428266,113.58975518081704L-96.57273065656959,68.15385310849021A118.19999999999999,118.19999999999999,0,0,0,-28.81210102006196,114.63464936401097Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 17;11300</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.565663807612967,-0.8246359540771917,0.8246359540771917,0.565663807612967,-89.14861607980356,129.96262636256543)\">Node 17</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(114,28,0)\" d=\"M-160.95455109428266,113.58975518081704A197,197,0,0,1,-181.3775878403093,76.88413769582698L-108.82655270418556,46.130482617496185A118.19999999999999,118.19999999999999,0,0,0,-96.57273065656959,68.15385310849021Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 18;3400</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.8738435141355865,-0.4862072734988331,0.4862072734988331,0.8738435141355865,-137.7177378277684,76.62626630341616)\">Node 18</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(73,18,0)\" d=\"M-108.82655270418556,46.130482617496185A118.19999999999999,118.19999999999999,0,0,1,-116.89520257915484,-17.51432596414572L-38.96506752638495,-5.83810865471524A39.4,39.4,0,0,0,-36.27551756806186,15.376827539165397Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 19;8748</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.992059480921602,-0.12576957626374355,0.12576957626374355,0.992059480921602,-78.17428709662224,9.91064260958298)\">Node 19</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(102,153,51)\" d=\"M-181.3775878403093,76.88413769582698A197,197,0,0,1,-191.89537395674716,44.55519558929304L-115.13722437404829,26.73311735357582A118.19999999999999,118.19999999999999,0,0,0,-108.82655270418556,46.130482617496185Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 20;2750</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9509399520524188,-0.3093755122671209,0.3093755122671209,0.9509399520524188,-149.8681364434612,48.75758073329823)\">Node 20</text>"+
                    "</g>"+
                    "<path fill=\"rgb(82,123,41)\" d=\"M-191.89537395674716,44.55519558929304A197,197,0,0,1,-192.66758335028172,41.08773936300516L-115.60055001016903,24.652643617803093A118.19999999999999,118.19999999999999,0,0,0,-115.13722437404829,26.73311735357582Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 21;287</desc></path>"+
                    "<path fill=\"rgb(204,51,0)\" d=\"M-192.66758335028172,41.08773936300516A197,197,0,0,1,-194.70638061322293,29.973744318966236L-116.82382836793376,17.98424659137974A118.19999999999999,118.19999999999999,0,0,0,-115.60055001016903,24.652643617803093Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 22;913</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(27,6,0)\" d=\"M-194.70638061322293,29.973744318966236A197,197,0,0,1,-196.6372420915085,-11.94968713588253L-117.9823452549051,-7.169812281529516A118.19999999999999,118.19999999999999,0,0,0,-116.82382836793376,17.98424659137974Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 23;3397</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9989410673572295,-0.046008085671967514,0.046008085671967514,0.9989410673572295,-157.43311221549936,7.250874301902064)\">Node 23</text>"+
                    "</g>"+
                    "<path fill=\"rgb(33,8,0)\" d=\"M-196.6372420915085,-11.94968713588253A197,197,0,0,1,-194.82533763192475,-29.190543273576115L-116.89520257915484,-17.514325964145666A118.19999999999999,118.19999999999999,0,0,0,-117.9823452549051,-7.169812281529516Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 24;1401</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(66,99,33)\" d=\"M-116.89520257915484,-17.51432596414572A118.19999999999999,118.19999999999999,0,0,1,-2.171298774888257e-14,-118.19999999999999L-7.237662582960857e-15,-39.4A39.4,39.4,0,0,0,-38.96506752638495,-5.83810865471524Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 25;22633</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.6526195880578611,0.7576857351720354,-0.7576857351720354,0.6526195880578611,-51.42642353895945,-59.70563593155639)\">Node 25</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(181,45,0)\" d=\"M-194.82533763192475,-29.1905432735762A197,197,0,0,1,-184.41340463627495,-69.28705644243755L-110.64804278176496,-41.57223386546252A118.19999999999999,118.19999999999999,0,0,0,-116.89520257915484,-17.51432596414572Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 26;3353</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.9678998285514305,0.25133627253166513,-0.25133627253166513,0.9678998285514305,-152.54101297970544,-39.610596550990444)\">Node 26</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(204,51,0)\" d=\"M-184.41340463627495,-69.28705644243755A197,197,0,0,1,-107.43226502364482,-165.12815759854328L-64.45935901418689,-99.07689455912595A118.19999999999999,118.19999999999999,0,0,0,-110.64804278176496,-41.57223386546252Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 27;10100</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.7796440882477076,0.6262228801795737,-0.6262228801795737,0.7796440882477076,-122.87190830783864,-98.69272591630089)\">Node 27</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(180,45,0)\" d=\"M-107.43226502364482,-165.12815759854328A197,197,0,0,1,-50.883724717777255,-190.31512435654045L-30.530234830666352,-114.18907461392426A118.19999999999999,118.19999999999999,0,0,0,-64.45935901418689,-99.07689455912595Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 28;5022</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.40687057146342276,0.9134858171187045,-0.9134858171187045,0.4068705714634227,-64.12280206263543,-143.96536477790787)\">Node 28</text>"+
                    "</g>"+
                    "<path fill=\"rgb(204,51,0)\" d=\"M-50.883724717777255,-190.31512435654045A197,197,0,0,1,-49.459331266171425,-190.69025814315506L-29.675598759702854,-114.41415488589303A118.19999999999999,118.19999999999999,0,0,0,-30.530234830666352,-114.18907461392426Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 29;119</desc></path>"+
                    "<g>"+
                      "<path fill=\"rgb(131,32,0)\" d=\"M-49.459331266171425,-190.69025814315506A197,197,0,0,1,-3.6188312914804287e-14,-197L-2.171298774888257e-14,-118.19999999999999A118.19999999999999,118.19999999999999,0,0,0,-29.675598759702854,-114.41415488589303Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 30;4039</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\" transform=\"matrix(0.1265486990874396,0.9919603957614821,-0.9919603957614821,0.12654869908743957,-19.944074976180467,-156.3329583720096)\">Node 30</text>"+
                    "</g>"+
                    "<g>"+
                      "<path fill=\"rgb(102,153,51)\" d=\"M2.4125541943202857e-15,-39.4A39.4,39.4,0,0,1,2.4125541943202857e-15,39.4A39.4,39.4,0,0,1,2.4125541943202857e-15,-39.4Z\" aria-hidden=\"true\" stroke=\"#FFFFFF\" stroke-opacity=\"0.3\" stroke-width=\"1\" fill-opacity=\"1\"><desc>Node 0;100000</desc></path>"+
                      "<text fill=\"rgb(255,255,255)\" x=\"0\" y=\"0\" font-family=\"tahoma, sans-serif\" aria-hidden=\"true\" baseline-shift=\"-25%\" font-size=\"11\" fill-opacity=\"1\" text-anchor=\"middle\">Nod...</text>"+
                    "</g>"+
                  "</g>"+
                "<g></g>"+
                "<g></g>"+
              "</g>"+
            "</g>"+
          "</g>"+
        "</g>"+
        "</svg>"+
        "\n";
  }
    
  /**
   * Builds the chart's option map with SunburstJsonWriter. The cast assumes this renderer is
   * attached only to UISunburst components, and any IOException from the writer propagates to the
   * caller.
   */
  @Override
  protected Map<String, Object> getOptionsMap(UIComponent component) throws IOException
  {
    return SunburstJsonWriter.getJsonObj((UISunburst)component);
  }     
    
  /**
   * Retrieve resource bundle strings related to the sunburst
   */
  protected Map<String, Object> getResourceBundleMap(RenderingContext rc) throws IOException
  {  
    // Only the rendering context is passed, so these strings are the same for every sunburst
    // rendered in that context rather than tied to one component.
    return SunburstJsonWriter.getResourceBundleMap(rc);
  }
      
  /**
   * Protected so that subclasses share the same logger. decodeUnknownKey uses it to report a start
   * angle that can't be parsed.
   */
  protected static final ADFLogger _LOG = ADFLogger.createADFLogger(SunburstRenderer.class);
  /**
   * Request keys matched in decodeUnknownKey. They must match exactly, leading underscore
   * included, or the value goes to the base renderer instead.
   */
  private static final String PPR_KEY_START_ANGLE = "_startAngle";
  /**
   * Its value is a list of client row keys joined by the delimiter below, and is split with that
   * delimiter before each key is collapsed.
   */
  private static final String PPR_KEY_COLLAPSED_NODES = "_collapsedNodes";
  
  /**
   * The dollar signs are escaped because split takes a regular expression. An unescaped $ would
   * act as an end-of-input anchor and never match the literal separator.
   */
  private static final String ROWKEY_DELIMITER_PATTERN = "\\$afr\\$";
}
