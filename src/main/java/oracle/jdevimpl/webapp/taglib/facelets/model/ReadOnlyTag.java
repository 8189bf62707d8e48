/*
 * Exposes a facelets tag as a read-only view over a parsed key-value map held in the inherited
 * data field. Each getter reads one fixed key and casts the value to the type it returns. Each
 * setter and create method throws UnsupportedOperationException with one shared message. The tag's
 * kind is not stored; it is worked out from which keys are present. Attributes come back wrapped
 * in a read-only list.
 */
package oracle.jdevimpl.webapp.taglib.facelets.model;

import java.util.List;

import oracle.jdeveloper.webapp.taglib.facelets.model.Attribute;
import oracle.jdeveloper.webapp.taglib.facelets.model.Behavior;
import oracle.jdeveloper.webapp.taglib.facelets.model.Component;
import oracle.jdeveloper.webapp.taglib.facelets.model.Converter;
import oracle.jdeveloper.webapp.taglib.facelets.model.Tag;
import oracle.jdeveloper.webapp.taglib.facelets.model.Validator;
import oracle.jdeveloper.webapp.taglib.model.ElementList;
import oracle.jdevimpl.webapp.taglib.TaglibArb;
import oracle.jdevimpl.webapp.taglib.model.AbstractReadOnlyElement;
import oracle.jdevimpl.webapp.taglib.model.ReadOnlyElementList;

public class ReadOnlyTag
  extends AbstractReadOnlyElement
  implements Tag
{
  public String getName()
  {
    // Delegates to getTagName, so the name and the tag name always match.
    return getTagName();
  }

  public void setName(
    String name)
  {
    // Fails whatever the argument, like every update method in this class.
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public String getTagName()
  {
    // An absent key yields null, and a value of another type fails with ClassCastException.
    return (String)data.get("tag-name");
  }

  public void setTagName(
    String tagName)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Component getComponent()
  {
    return (Component)data.get("component");
  }

  public Component createComponent()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Converter getConverter()
  {
    return (Converter)data.get("converter");
  }

  public Converter createConverter()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Validator getValidator()
  {
    return (Validator)data.get("validator");
  }

  public Validator createValidator()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  public String getSource()
  {
    return (String)data.get("source");
  }

  public void setSource(
    String source)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  public String getHandlerClass()
  {
    return (String)data.get("handler-class");
  }

  public void setHandlerClass(
    String handlerClass)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public Tag.TagType getTagType()
  {
    // Keys are tested in a fixed order and the first one present wins, so a map holding both
    // "converter" and "component" reports CONVERTER_TYPE. Only presence counts, so a key mapped to
    // null still selects its type. A map with none of the six keys gives INVALID_TYPE.
    if (data.containsKey("converter"))
      return TagType.CONVERTER_TYPE;
    else
    if (data.containsKey("component"))
      return TagType.COMPONENT_TYPE;
    else
    if (data.containsKey("validator"))
      return TagType.VALIDATOR_TYPE;
    else
    if (data.containsKey("source"))
      return TagType.SOURCE_TYPE;
    else
    if (data.containsKey("handler-class"))
      return TagType.HANDLER_CLASS_TYPE;
    else
    if (data.containsKey("behavior"))
      return TagType.BEHAVIOR_TYPE;
    else
      return TagType.INVALID_TYPE;
  }

  public Behavior getBehavior()
  {
    return (Behavior)data.get("behavior");
  }

  public Behavior createBehavior()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public ElementList getAttributes()
  {
    // Each call builds a new wrapper around whatever list is stored under "attribute".
    List list = (List)data.get("attribute");
    return new ReadOnlyElementList("attribute", list);
  }

  public Attribute createAttribute()
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setComponent(
    Component value)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setConverter(
    Converter value)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setValidator(
    Validator value)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  public void setBehavior(
    Behavior value)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }
  
  /**
   * Built once, when the class is initialized, from this class's name, and shared by every update
   * method.
   */
  private static final String msgUpdateMethodsNotSupported =
    TaglibArb.format(1, 
                     ReadOnlyTag.class.getName());    
}
