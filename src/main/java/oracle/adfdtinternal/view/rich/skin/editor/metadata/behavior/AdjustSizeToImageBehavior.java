/*
 * Sets a SizeAndUnits width or height for the source property from the pixel size of the image
 * named by the target string. An empty or "/"-prefixed target falls back to the source's default
 * value from the current skin. A target starting with "http" in any case is read through a URL
 * stream, and any other value is read as a file under "files/" in the session's temporary
 * directory. The constructor fixes which dimension is used, and clone carries it over.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import oracle.adfdtinternal.view.rich.skin.editor.SkinningEditorInternalUtils;
import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.metadata.type.SizeAndUnits;
import oracle.adfdtinternal.view.rich.skin.editor.model.SelectorData;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;

import org.w3c.dom.Element;

/**
 * Behavior to resize the target based on the size of the image.
 */
public final class AdjustSizeToImageBehavior extends Behavior
{
  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    Object value = valuesMap.get(_target.iterator().next());
    if (!(value instanceof String))
    {
      throw new IllegalStateException("Target of image behavior does not have type String");
    }
    // if we have an image, resize to it... if we have any issues just keep the default image size.. 
    String sizeAndUnit = null;
    // Both cases count as having no image to measure, so the size returns to the source's default
    // as stored in the skin model; if no default exists, the result is empty.
    if (((String)value).length() <= 0 || ((String)value).startsWith("/"))
    {
      // we have no image... revert to default
      SkinningSession ss = SkinningSession.getCurrent();
      SkinModel currentSkin = ss.getCurrentSkin();
      SelectorData okData = currentSkin.get(getSource());
      if ((okData != null) && (okData.getDefaultValue() != null))
      {
        sizeAndUnit = okData.getDefaultValue().toString();
      }
    }
    else
    {
      try
      {
        File tmpDir = SkinningEditorInternalUtils.getTempDirectory(SkinningSession.getCurrent());
        // Local names resolve inside the "files" folder of the session temp directory; for
        // example, a target "logo.png" reads tempDir/files/logo.png.
        File imgLoc = new File(tmpDir, "files/" + value);
        InputStream fis = null;
        try
        {
          if (((String)value).toLowerCase().startsWith("http"))
          {
            fis = SkinningEditorInternalUtils.getUrlInputStream((String)value);
          }
          else
          {
            fis = new FileInputStream(imgLoc);
          }
          if (fis != null)
          {
            BufferedImage bufferedImage = ImageIO.read(fis);
            // ImageIO.read returns null when no installed reader recognises the data. The size
            // then stays null and the result is empty rather than an error.
            if (bufferedImage != null)
            {
              if (_changeHeight)
              {
                // For example, a 120 by 40 pixel image gives "40px" for height and "120px" for
                // width.
                sizeAndUnit = bufferedImage.getHeight() + "px";
              }
              else
              {
                sizeAndUnit = bufferedImage.getWidth() + "px";
              }
            }
            bufferedImage = null;
          }
        }
        finally
        {
          if (fis != null)
          {
            try
            {
              // A failure on close is swallowed so it cannot replace the size already computed or
              // an earlier exception.
              fis.close();
            }
            catch (IOException e)
            {
              // ignored
            }
          }
        }
      }
      catch (IOException ioe)
      {
        // Read failures, including a missing local file, become an IllegalStateException carrying
        // the cause.
        throw new IllegalStateException("Cannot load image.", ioe);
      }
    }
    Result result = new Result();
    if (sizeAndUnit == null)
    {
      // A Result with no flags set means no change.
      return result;
    }
    SizeAndUnits newSize = new SizeAndUnits(sizeAndUnit);
    return new Result().setNewValue(newSize);
  }

  @Override
  public Collection<String> getTargets()
  {
    return _target;
  }
  
  @Override
  public Behavior clone(String newSource)
  {
    return new AdjustSizeToImageBehavior(newSource, _target, _changeHeight);
  }
  
  AdjustSizeToImageBehavior (final String source,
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
    
    String dimension =
        behavior.getAttributeNS(null, "dimension");
    
    // The comparison is case-sensitive; any other dimension value, including a missing one,
    // rejects the element.
    if ("height".equals(dimension))
    {
      this._changeHeight = true;
    }
    else if ("width".equals(dimension))
    {
      this._changeHeight = false;      
    }
    else
    {
      throw new IllegalStateException("Dimension on '" + source + "' should be set to 'height' or 'width'.");
    }
    
    this._target = Collections.singleton(target);
  }

  private AdjustSizeToImageBehavior (final String source, Collection<String> target, boolean changeHeight)
  {
    super(source);

    this._target = target;
    this._changeHeight = changeHeight;
  }

  private final Collection<String> _target;
  private final boolean _changeHeight;
  
  public static final String NAME = "adjustSizeToImage";

}
