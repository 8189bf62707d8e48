/*
 * Keeps a file-type property of the source in line with the single target value: a target
 * beginning with "http" asks for "url", and anything else asks for "file". process reads the
 * target from the values map but reads the source's current value from the current skin of the
 * SkinningSession, so it needs an active session.
 */
package oracle.adfdtinternal.view.rich.skin.editor.metadata.behavior;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import oracle.adfdtinternal.view.rich.skin.editor.config.SkinningSession;
import oracle.adfdtinternal.view.rich.skin.editor.model.SkinModel;

import org.w3c.dom.Element;

/**
 * Behavior that sets the fileType of a property to "url" when the target
 * value is an http url, and to "file" otherwise.
 */
public final class AdjustFileType extends Behavior
{
  @Override
  public Result process(Map<String, Object> valuesMap)
  {
    String targetValue;
    Object targetObj = null;
    Iterator it = _targets.iterator();
    if (it.hasNext())
    {
      targetObj = it.next();
    }
    if (targetObj == null)
    {
      throw new IllegalStateException("Image file type target not specified");
    }
    // The target value must be a String or null; a null target is treated as a file.
    targetValue = (String)valuesMap.get(targetObj);
    SkinningSession ss = SkinningSession.getCurrent();
    SkinModel currentSkin = ss.getCurrentSkin();
    String sourceValue = (String)currentSkin.get(getSource()).getValue();
    // A change is proposed only when the source differs from the wanted type. For example, source
    // "file" with a target "https..." gives "url", while source "url" gives no change. A null
    // source value never changes, and the http test is case-sensitive.
    if ((targetValue != null) && targetValue.startsWith("http"))
    {
      if ((sourceValue != null) && (!sourceValue.contentEquals("url")))
      {
        return new Result().setNewValue("url");
      }
    }
    else
    {
      if ((sourceValue != null) && (!sourceValue.contentEquals("file")))
      {
        return new Result().setNewValue("file");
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
    return new AdjustFileType(newSource, _targets);
  }

  AdjustFileType(final String source, Element behavior)
  {
    super(source);
    final String target = behavior.getAttributeNS(null, "target");
    if (target == null || "".equals(target))
    {
      throw new IllegalStateException("Behavior on '" + source + "'" +
          " is missing a target.");
    }
    this._targets = Collections.singleton(target);
  }

  private AdjustFileType(final String source, Collection<String> target)
  {
    super(source);
    this._targets = target;
  }

  private final Collection<String> _targets;
  
  public static final String NAME = "adjustFileType";
}
