/*
 * Produces a recolored copy of the source property's default image when the target color changes,
 * writes it as a PNG into the session's files area and proposes the new file name as the source's
 * value. process depends on the current SkinningSession for the overview metadata key and the
 * current skin data. It relies on SkinningEditorInternalUtils to open the default image and
 * allocate the output file. Colorized names carry the "--sk-colorized" tag, which is how later
 * calls recognise their own output. I/O failures are logged and leave the value unchanged.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import oracle.adf.view.rich.skin.editor.ColorizeImageUtils;
import oracle.adf.view.rich.skin.editor.ColorizeImageUtils.Strategy;
import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.OverviewKey;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.javatools.util.Tuple;

import org.w3c.dom.Element;

/**
 * Behavior to synchronize color change with image definition.
 */
public final class ColorizeImageBehavior extends Behavior
{
  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    Object value = valuesMap.get(_target.iterator().next());
    if (!(value instanceof Color))
    {
      throw new IllegalStateException("Target of colorize image behavior does not have type Color");
    }
    Color targetColor = (Color)value;
    
    // 1. retrieve the source image object and check if we have selectors
    SkinningSession ss = SkinningSession.getCurrent();
    OverviewKey sourceKey = ss.getOverviewMetadata().getKey(getSource());
    // ensure we don't overwrite a real file set
    SelectorData sourceData = ss.getCurrentSkin().get(sourceKey.getName());
    // A value set in this session is kept unless its base value carries the colorized tag, meaning
    // an earlier run of this behavior produced it. In that case the image is regenerated from the
    // default for the new color.
    if (sourceData.isUpdatedInSession())
    {
      // we cannot overwrite images that were not modified by us, and if we have a colorized value
      // we need to reuse the base image and recolorize it.
      String curValue = (String)sourceData.getBaseValue();
      if (!curValue.contains("--sk-colorized"))
      {
        return new Result();
      }
    }
    
    String currentVariant = sourceData.getCurrentVariant();
    
    // Selectors are taken from the active variant when there is one, otherwise from the key
    // itself; with none, there is no image to recolor.
    if (((currentVariant == null) && sourceKey.getSkinSelectors().isEmpty()) ||
        ((currentVariant != null) && sourceKey.getVariant(currentVariant).getSkinSelectors().isEmpty()))
    {
      // we have no selectors defined, nothing to colorize
      return new Result();
    }
    
    // 2. retrieve the default source image
    // 3. colorize using the correct strategy
    // 4. set the value for the current selector
    InputStream is = null;
    try
    {
      is = SkinningEditorInternalUtils.openStreamForDefaultImage(sourceKey);
      // the default image may be missing
      if (is == null)
      {
        throw new IOException("Default image stream not found");
      }
      RenderedImage img = null;
      // The constructor accepts only the alpha-channel strategy, so img stays null only if
      // colorizeImage returns null.
      if (Strategy.ALPHA_CHANNEL.equals(_strategy))
      {
        img = ColorizeImageUtils.colorizeImage(is, targetColor, Strategy.ALPHA_CHANNEL);
      }
      if (img == null)
      {
        throw new IOException("Image was not recreated properly");
      }
      String fileExt = "png";
      // For example, key name "button" with variant "dark" gives "button-dark--sk-colorized.png";
      // without a variant it is "button--sk-colorized.png".
      currentVariant = currentVariant != null ? "-" + currentVariant : "";
      String imgLocation = sourceKey.getName() + currentVariant + _COLORIZED_TAG + "." + fileExt; 
      String imgWebLocation = "files/" + imgLocation;
      // The file is written under "files/", but the returned value omits that prefix, matching
      // AdjustSizeToImageBehavior, which adds "files/" back when it reads an image.
      Tuple<String, File> pathAndFile = SkinningEditorInternalUtils.getNewFile(ss, imgWebLocation);
      ImageIO.write(img, fileExt, pathAndFile.object2());
      
      return new Result().setNewValue(imgLocation);
    }
    catch (IOException ioe)
    {
      // I/O errors, including a missing default image, are logged at SEVERE and fall through to
      // the empty Result below.
      _LOGGER.log(Level.SEVERE, ioe.getMessage(), ioe);
    }
    finally
    {
      if (is != null)
      {
        try
        {
          is.close();
        }
        catch (IOException e)
        {
          // ignored
        }
      }
    }
    return new Result();
  }

  @Override
  public Collection<String> getTargets()
  {
    return _target;
  }
  
  @Override
  public Behavior clone(String newSource)
  {
    return new ColorizeImageBehavior(newSource, _target, _strategy);
  }
  
  ColorizeImageBehavior (final String source,
                         Element behavior)
  {
    super(source);
    
    String target =
        behavior.getAttributeNS(null, "target");
    
    if (target == null || "".equals(target))
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
          " is missing a target.");
    }
    
    this._target = Collections.singleton(target);
    
    String strategyStr = behavior.getAttributeNS(null, "strategy");
    
    if (strategyStr == null || "".equals(strategyStr))
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
          " is missing it's strategy.");
    }

    Strategy strategy = null;
    // "alphaOnly" is the only strategy name recognised; anything else is rejected at parse time.
    if ("alphaOnly".equals(strategyStr))
      strategy = Strategy.ALPHA_CHANNEL;
    
    if (strategy == null)
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
        " has unknown strategy '" + strategyStr + "'.");
    }
    
    this._strategy = strategy;
  }

  private ColorizeImageBehavior (final String source, Collection<String> target, Strategy strategy)
  {
    super(source);

    this._target = target;
    this._strategy = strategy;
  }

  private final Collection<String> _target;
  private final Strategy _strategy;
  
  public static final String NAME = "colorizeImage";
  
  private static final String _COLORIZED_TAG = "--sk-colorized";
  
  private static final Logger _LOGGER = Logger.getLogger(ColorizeImageBehavior.class.getName());
}
