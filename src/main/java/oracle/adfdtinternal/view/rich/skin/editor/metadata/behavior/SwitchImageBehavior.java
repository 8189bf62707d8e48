package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A behavior used to change the paths of images. The value of the selector
 * will be set to iconPath if the color value of a target is light enough,
 * and reset to its default value if it currently holds iconPath otherwise.
 * 
 * @oracle-yt.behavior NAME="switchImage"
 */
public final class SwitchImageBehavior extends Behavior
{  
  public static final String NAME = "switchImage";
    
  @Override
  public Result process(Map<String, Object> targetValues)
  {
    Object colorObj = null;
    // The first Color in target order wins. The source is appended last, so its value is only used
    // when no listed target holds a Color.
    for (Iterator<String> it = _targets.iterator(); it.hasNext();)
    {
      Object value = targetValues.get(it.next());
      if (value instanceof Color)
      {
        colorObj = value;
        break;
      }
    }
    if (colorObj == null)
    {
      // A missing Color is treated as a configuration error, not as no change.
      throw new IllegalStateException("Target of switch image behavior does not have type Color");
    }
    
    // Only the "luminosity" type acts; any other type, including an absent one, always yields no
    // change.
    if (_type.equals("luminosity")) //$NON-NLS$
    {
      String sourceValue = (String) targetValues.get(getSource());
      
      if (_isColorLumianceHigerThanThreshold((Color) colorObj,
          _luminanceThreshold))
      {
        // The icon is set only over an empty or default path, so a path chosen by the user is
        // kept.
        if (sourceValue == null || sourceValue.length() == 0
            || sourceValue.equals(_defaultPath))
        {
          return new Result().setNewValue(_iconPath);
        }
      }
      else
      {
        // The source is reset only if it still holds the icon set above; any other path stays.
        if (sourceValue != null && sourceValue.equals(_iconPath))
        {
          return new Result().setDefaulted();
        }
      }
    }
    
    return RESULT_NO_CHANGE;
  }

  @Override
  public Collection<String> getTargets()
  {
    return _targets;
  }

  @Override
  public Behavior clone(String newSource)
  {
    // The source was appended last, so it is replaced by the new source.
    ArrayList<String> targets = new ArrayList<String>(_targets);
    targets.set(targets.size() - 1, newSource);
    return new SwitchImageBehavior(newSource, Collections.unmodifiableCollection(targets), _type,
        _luminanceThreshold, _defaultPath, _iconPath);
  }

  
  SwitchImageBehavior(String source, Element behavior)
  {
    super(source);

    String targetRaw = behavior.getAttributeNS(null, "target"); //$NON-NLS$
    if (targetRaw == null || "".equals(targetRaw)) //$NON-NLS$
    {
      throw new IllegalStateException("Behavior on '" + source + "' is missing a target."); //$NON-NLS$
    }
    
    // Targets are split on "," without trimming, so spaces become part of the key.
    String[] targetsArr = targetRaw.split(","); //$NON-NLS$
    Collection<String> targets = new ArrayList<String>(targetsArr.length + 1);
    for (String t : targetsArr)
    {
      targets.add(t);
    }
    // The source is added so that its current path arrives in targetValues.
    targets.add(source);
    _targets = Collections.unmodifiableCollection(targets);
    
    _type = behavior.getAttributeNS(null, "type"); //$NON-NLS$
    _defaultPath = behavior.getAttributeNS(null, "defaultPath"); //$NON-NLS$
    _iconPath = behavior.getAttributeNS(null, "iconPath"); //$NON-NLS$
    String threshold = behavior.getAttributeNS(null, "luminanceThreshold"); //$NON-NLS$
    // A non-numeric threshold makes parseFloat throw NumberFormatException during construction.
    _luminanceThreshold = threshold.length() > 0 ?
                          Float.parseFloat(threshold) :
                          _LUMINANCE_THRESHOLD;
  }
  
  private SwitchImageBehavior(String source,
                              Collection<String> targets,
                              String type,
                              float threshold,
                              String defaultPath,
                              String iconPath)
  {
    super(source);
    _targets = targets;
    _type = type;
    _luminanceThreshold = threshold;
    _defaultPath = defaultPath;
    _iconPath = iconPath;
  }
  
  private boolean _isColorLumianceHigerThanThreshold(Color color, float threshold)
  {
    // Weighted sum of the RGB components approximates the luma
    int luminance = (int)Math.round(0.27 * color.getRed() + 0.67 * color.getGreen() + 0.06 * color.getBlue());
    // Return whether the color lightness is higher than threshold
    float[] ret = Color.RGBtoHSB(luminance, luminance, luminance, null);
    // The comparison is strict, so a brightness equal to the threshold counts as dark.
    return ret[2] > threshold;
  }
  
  private final Collection<String> _targets;
  private final String _type;
  private final String _defaultPath;
  private final String _iconPath;
  private final float _luminanceThreshold;
  private static final float _LUMINANCE_THRESHOLD = 0.5f;
}
