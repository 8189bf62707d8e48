package oracle.adfdtinternal.view.rich.skin.editor.metadata;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * A markup friendly selector from the metadata
 */
public final class SkinSelector implements Serializable
{
  /**
   * The constructor maps the type attribute onto these values, and anything it does not recognize
   * becomes OTHER.
   */
  public enum SelectorType
  {
    /** An alias selector */
    ALIAS,
    /** An expansion selector */
    EXPANSION,
    /** A selector that shouldn't be used in the editor */
    IGNORE,
    /** Preview for both design time and at runtime */
    PREVIEW_ALL,
    /** Preview only at runtime */
    PREVIEW_SERVER,
    /** Preview only at designtime */
    PREVIEW_CLIENT,
    /** Everything that doesn't fit into the other categories */
    OTHER
  }

  /**
   * Gets the css selector with placeholders for generating
   * the actual selector.
   */
  public String getSelectorName()
  {
    return _selectorName;
  }

  /**
   * The propertyOverride attribute is used to override the property declaration for the
   * current key with a new one. (I.e. the property attribute in the key)
   * @return null if no override
   */
  public String getPropertyOverride()
  {
    return _propertyOverride;
  }

  /**
   * The propertyAddition attribute is used to add a property declaration that is not directly
   * manipulable by the user. 
   * @return null if no addition
   */
  public String getPropertyAddition()
  {
    return _propertyAddition;
  }

  /**
   * Gets an explicit value to set on the property instead of the
   * encoded value of the key.
   * @return may be null if no override
   */
  public String getValue()
  {
    return _value;
  }
  
  /**
   * Gets the atRule attribute, restricting this selector to a given media query.
   * @return null if not specfied
   */
  public String getAgentRule()
  {
    return _atRule;
  }
  
  /**
   * Gets the colorDelta attribute used for adjusting the color.
   * @return null if not supported
   */
  public String getColorDelta()
  {
    return _colorDelta;
  }

  /**
   * The selector's type
   * @return OTHER if no known type is specified
   */
  public SelectorType getType()
  {
    return _type;
  }

  /**
   * Gets whether the value should be set important.
   */
  public boolean isImportant()
  {
    return _important;
  }
  
  SkinSelector(Element skinSelector)
  {
    // The selector name is the element's trimmed text, and it is null when that text is blank.
    _selectorName = OverviewMetadata.__getValue(skinSelector);
    _propertyOverride = OverviewMetadata.__getAttributeValue(skinSelector, "propertyOverride");
    _propertyAddition = OverviewMetadata.__getAttributeValue(skinSelector, "propertyAddition");
    _atRule = OverviewMetadata.__getAttributeValue(skinSelector, "atRule");
    _colorDelta = OverviewMetadata.__getAttributeValue(skinSelector, "colorDelta");
    _value = OverviewMetadata.__getAttributeValue(skinSelector,  "value");
    // Only "true", in any case, sets important. A missing attribute or any other text leaves it
    // false.
    _important = Boolean.TRUE.toString().equalsIgnoreCase(OverviewMetadata.__getAttributeValue(skinSelector,  "important"));
    SelectorType type = SelectorType.OTHER;
    String selectorType = OverviewMetadata.__getAttributeValue(skinSelector,  "type");
    // The match is case-sensitive. "preview" means PREVIEW_ALL, while "previewClient" and
    // "previewServer" restrict the preview to one side.
    if ("alias".equals(selectorType))
      type = SelectorType.ALIAS;
    else if ("expansion".equals(selectorType))
      type = SelectorType.EXPANSION;
    else if ("preview".equals(selectorType))
      type = SelectorType.PREVIEW_ALL;
    else if ("previewClient".equals(selectorType))
      type = SelectorType.PREVIEW_CLIENT;
    else if ("previewServer".equals(selectorType))
      type = SelectorType.PREVIEW_SERVER;
    else if ("ignore".equals(selectorType))
      type = SelectorType.IGNORE;
    _type = type;
  }
  
  private final String _selectorName;
  private final String _propertyOverride;
  private final String _propertyAddition;
  private final String _atRule;
  private final String _value;
  private final String _colorDelta;
  private final SelectorType _type;
  private final boolean _important;
}
