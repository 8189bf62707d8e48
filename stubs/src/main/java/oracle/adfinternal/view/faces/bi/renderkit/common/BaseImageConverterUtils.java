// Stand-in for the DVT faces runtime (not served by any registry): draws client-toolkit components as images on the server.
package oracle.adfinternal.view.faces.bi.renderkit.common;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashSet;

import javax.imageio.ImageIO;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * The server-side drawing of the DVT toolkit components: the toolkit's JavaScript run in a
 * JavaScript engine gives the component's SVG, which is turned into a PNG. The toolkit scripts and
 * an SVG rasterizer are not part of this program: without a JavaScript engine no SVG is made, and
 * the PNG is an empty (transparent) image of the component's size.
 */
public class BaseImageConverterUtils
{
  /** The kinds of components the toolkit draws. */
  public enum Component
  {
    TREEMAP, SUNBURST, ADF_DIAGRAM, TIMELINE_OVERVIEW, DIAL_GAUGE, LED_GAUGE, RATING_GAUGE,
    STATUS_METER_GAUGE, CHART, PICTO_CHART, SPARK_CHART, THEMATIC_MAP, HIERARCHY_VIEWER, NBOX, TAG_CLOUD
  }

  /** Writes an image of the size for the SVG. */
  public static void exportSVGToPNG(int width, int height, String svg, OutputStream stream) throws IOException
  {
    BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
    ImageIO.write(image, "png", stream);
  }

  /** Runs the toolkit scripts of a component kind in the JDK's JavaScript engine, when there is one. */
  public static class JDKScriptHelper
  {
    /**
     * The component's SVG: the toolkit scripts of the kind are evaluated in order and the value of
     * the last one is the SVG. Null when there is no JavaScript engine or a script is missing (the
     * toolkit scripts are not part of this program); callers then use their own fallback SVG.
     */
    public String getSVG(int width, int height, boolean rightToLeft, Component componentType, String clientId,
                         String options, String resources, String styles)
    {
      if (componentType == null || _engine() == null)
        return null;
      LinkedHashSet<String> files = new LinkedHashSet<String>();
      addComponentJS(files, componentType);
      try
      {
        addAdditionalJS(files, componentType);
        Object svg = null;
        for (String file : files)
        {
          if (getClass().getClassLoader().getResource(file) == null)
            return null;
          svg = evaluate(file);
        }
        return (svg == null) ? null : svg.toString();
      }
      catch (Exception e)
      {
        return null;
      }
    }

    /** Adds the toolkit scripts of the component kind (under META-INF/adf/jsLibs/dvt/). */
    protected void addComponentJS(LinkedHashSet<String> files, Component componentType)
    {
      if (componentType != null)
        files.add(_SCRIPT_ROOT + componentType.name().toLowerCase() + ".js");
    }

    /** Adds scripts a component kind needs besides its own. */
    protected void addAdditionalJS(LinkedHashSet<String> files, Component componentType) throws Exception
    {
    }

    /** Evaluates the script resource (a class path resource name) in the engine; its value, or null when there is none. */
    protected Object evaluate(String resource) throws ScriptException, IOException
    {
      ScriptEngine engine = _engine();
      java.io.InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
      if (engine == null || in == null)
        return null;
      try (java.io.Reader reader = new java.io.InputStreamReader(in, "UTF-8"))
      {
        return engine.eval(reader);
      }
    }

    private ScriptEngine _engine()
    {
      if (_engine == null)
        _engine = new ScriptEngineManager().getEngineByName("javascript");
      return _engine;
    }

    private ScriptEngine _engine;
    private static final String _SCRIPT_ROOT = "META-INF/adf/jsLibs/dvt/";
  }
}
