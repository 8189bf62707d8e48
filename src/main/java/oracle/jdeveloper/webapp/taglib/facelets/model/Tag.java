package oracle.jdeveloper.webapp.taglib.facelets.model;

import oracle.jdeveloper.webapp.taglib.model.AbstractTag;

/**
 * The &lt;tag&gt; element is content of &lt;facelet-taglib&gt;
 * <p/>
 * Example taglib XML snippet:
 * <pre><tt>&lt;tag&gt;
      &lt;description&gt;Example taglib&lt;/description&gt;
      &lt;tag-name&gt;classicTag&lt;/tag-name&gt;
      &lt;handler-class&gt;demo.jsf.example.TagHandler&lt;/handler-class&gt;
      &lt;attribute&gt;
         &lt;description&gt;Required&lt;/description&gt;
         &lt;name&gt;required&lt;/name&gt;
         &lt;type&gt;demo.jsf.example.Bean&lt;/type&gt;
         &lt;required&gt;true&lt;/required&gt;
      &lt;/attribute&gt;
   &lt;/tag&gt;
   &lt;tag&gt;
      &lt;description&gt;Example taglib&lt;/description&gt;
      &lt;tag-name&gt;componentTag&lt;/tag-name&gt;
      &lt;handler-class&gt;demo.jsf.example.TagHandler&lt;/handler-class&gt;
      &lt;component&gt;
         &lt;component-type&gt;demo.jsf.example.FooComponent&lt;/component-type&gt;
      &lt;/component&gt;
   &lt;/tag&gt;</tt>
   </pre>
 * <p/>
 * This object is designed to represent the design-time metadata for a tag 
 * object without any details as to how the tag is represented in the model.
 */
public interface Tag
    extends AbstractTag, HasHandler
{
  /**
   * TagType is the kind of implementation of the tag: a handler class,
   * a component, converter, validator or behavior, or a source file.
   */
  static enum TagType
  {
    /**
     * Code that stores or compares ordinal() relies on the order of these constants.
     */
    HANDLER_CLASS_TYPE,
    /**
     * This kind goes with getComponent(), createComponent() and setComponent().
     */
    COMPONENT_TYPE,
    /**
     * This kind goes with the converter accessors.
     */
    CONVERTER_TYPE,
    /**
     * This kind goes with the validator accessors.
     */
    VALIDATOR_TYPE,
    /**
     * This kind goes with getSource() and setSource().
     */
    SOURCE_TYPE,
    /**
     * This kind goes with the behavior accessors.
     */
    BEHAVIOR_TYPE,
    /**
     * This is none of the kinds listed in the enum's Javadoc. Callers that switch on getTagType()
     * must handle it as well.
     */
    INVALID_TYPE;    
  }
  
  /**
   * Return the tag name
   * @return the tag name
   */
  public String getTagName();
  
  /**
   * Set the tag name
   * @param name the tag name
   */
  public void setTagName(String name);

  /**
   * Return the tag type
   * @return the tag type
   */
  public TagType getTagType();
  
  /**
   * Return the component element
   * @return the component element
   */
  public Component getComponent();

  /**
   * Create a component element
   * @return the component element
   */
  public Component createComponent();
  
  /**
   * Set the component element
   * @param component the component
   */
  public void setComponent(Component component);

  /**
   * Return the converter element
   * @return the converter element
   */
  public Converter getConverter();

  /**
   * Create a converter element
   * @return the converter element
   */
  public Converter createConverter();
  
  /**
   * Set the converter element
   * @param converter the converter element
   */
  public void setConverter(Converter converter);

  /**
   * Return the validator element
   * @return the validator element
   */
  public Validator getValidator();

  /**
   * Create a validator element
   * @return the validator element
   */
  public Validator createValidator();

  /**
   * Set the validator element
   * @param validator the validator element
   */
  public void setValidator(Validator validator);

  /**
   * Return the behavior element
   * @return the behavior element
   */
  public Behavior getBehavior();

  /**
   * Create a behavior element
   * @return the behavior element
   */
  public Behavior createBehavior();

  /**
   * Set the behavior element
   * @param behavior the behavior element
   */
  public void setBehavior(Behavior behavior);

  /**
   * Return the source
   * @return the source
   */
  public String getSource();

  /**
   * Set the source
   * @param source the source
   */
  public void setSource(String source);
  
  /**
   * Create a new Attribute and return it
   * @return the new Attribute
   */
  public Attribute createAttribute ();

}
