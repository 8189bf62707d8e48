package oracle.jdevimpl.j2ee.facelets.grammar;

import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.webapp.taglib.facelets.model.Attribute;
import oracle.jdeveloper.webapp.taglib.model.AbstractAttribute;
import oracle.jdeveloper.webapp.taglib.model.DeferredValue;
import oracle.jdevimpl.webapp.grammar.GrammarFactory;
import oracle.jdevimpl.webapp.taglib.metadata.MetadataItemNames;

/**
 * Attribute grammar component built from a taglib attribute. The type always falls back to the
 * string type when no usable type is given, and non-empty types are turned into a union with the
 * EL expression type.
 */
public class FaceletsTaglibTldAttributeDef extends AbstractAttributeGrammarComponent
{  
  /**
   * Initializes the namespace, qualified name and required flag from the attribute.
   * @param attribute TLD or other JSP representation of the attribute.
   * @param grammarNamespace the namespace of the owning grammar.
   */
  private void init(AbstractAttribute attribute, String grammarNamespace){
    m_GrammarNamespace = grammarNamespace;
    String name = attribute.getName();
    // The name is qualified with a null namespace, so getTargetNamespace reports the namespace
    // carried by that qualified name, not m_GrammarNamespace.
    m_QualifiedName = QualifiedName.getQualifiedName(null, name);
    String required = attribute.getRequired();
    
    if(required != null){
      if (required.equalsIgnoreCase("true") || required.equalsIgnoreCase("yes")) {
        m_Required = true;
      }
      else if(required.equalsIgnoreCase("false") || required.equalsIgnoreCase("no")){
        m_Required = false;
      }
    }
    
  }
  
  
  public FaceletsTaglibTldAttributeDef(Attribute attribute, String grammarNamespace) {
    // init must run before the type is computed, because toSimpleType reads m_GrammarNamespace.
    init(attribute, grammarNamespace);
    m_AttrSimpleType = getSimpleType(attribute);
    // Overrides the flag set by init with a trimmed, lower-cased check, so " YES " counts as
    // required here.
    m_Required = getIsRequired(attribute);
    // A method signature takes precedence: the attribute is then marked as a deferred method, and
    // no deferred value type is recorded.
    if (attribute.getMethodSignature() != null) {
      addComponentMetadata(MetadataItemNames.DEFERRED_METHOD, "true");
      addComponentMetadata(MetadataItemNames.DEFERRED_METHOD_SIGNATURE, 
                           attribute.getMethodSignature());
    } else {
      addComponentMetadata(MetadataItemNames.DEFERRED_VALUE, "true");
      // This may be null or empty when the attribute declares no type.
      addComponentMetadata(MetadataItemNames.DEFERRED_VALUE_TYPE, 
                           attribute.getType());
    }
    addComponentMetadata(MetadataItemNames.TAGLIB_TAG_ATTRIBUTE, "true");
  }

  public FaceletsTaglibTldAttributeDef(
                                oracle.jdeveloper.webapp.taglib.model.Attribute attribute,
                                String grammarNamespace) {
      // This path keeps init's untrimmed "required" parsing.
      init(attribute, grammarNamespace);
      m_AttrSimpleType = getDeferredValueSimpleType(attribute);
  } 
  
  
  public QualifiedName getQualifiedName(){
    return m_QualifiedName;
  }
  
  public String getDefaultValue() {
    return null;
  }

  public String getFixedValue() {
    return null;
  }

  public oracle.bali.xml.grammar.SimpleType getType() {
    return m_AttrSimpleType;
  }

  public boolean isRequired() {
    return m_Required;
  }

  public boolean isReference() {
    return false;
  }

  public oracle.bali.xml.grammar.AttributeDef getReferencedAttributeDef() {
    return null;
  }

  public String getName() {
    return m_QualifiedName.getName();
  }

  public String getTargetNamespace() {
    return m_QualifiedName.getNamespace();
  }
    
  private SimpleType getSimpleType(Attribute attr) {
      // The type of the attribute. If no type is specified, the Web container
      // assumes the type to be java.lang.String. 
      String type = attr.getType();
      // An empty type yields the string type even for an attribute named "id". The JSF id type is
      // used only when a type is declared.
      if (!ModelUtil.hasLength(type)) 
      {
          return getStringType();
      }
      else if ("id".equals(attr.getName())) {
          return getJsfIDType();
      }
      else
      {
          return toSimpleType(type);
      }
  }
  
  private boolean getIsRequired(Attribute attr) {
      String reqStr = attr.getRequired();
      // A missing value means not required.
      if (reqStr == null) {
          return false;
      }
      else
      {
          String normReqStr = reqStr.trim().toLowerCase();
          return (normReqStr.equals("true") || normReqStr.equals("yes"));
      }
  }
  
  /**
   * Determine the datatype of a taglib property. The "id" attribute gets the
   * JSF id type; otherwise the type of the deferred value is used, falling
   * back to the string type.
   * 
   * @param attribute  the JSP or JSF property which is modeled by this def.
   * @return the simple type of the attribute.
   */
  private SimpleType getDeferredValueSimpleType(oracle.jdeveloper.webapp.taglib.model.Attribute attribute){
    
    // "id" is checked before the deferred value, so any declared deferred type is ignored for it.
    if("id".equals(attribute.getName())){
      SimpleType idType = getJsfIDType();
      idType = GrammarFactory.getImmidiateElUnion(idType);
      return idType;
    }

    DeferredValue deferredValue = attribute.getDeferredValue();
    if(deferredValue != null){
      String defferedValueType = deferredValue.getType();

      if(defferedValueType != null && defferedValueType.length() != 0){
          return toSimpleType(defferedValueType);
      }
    }      
    
    return getStringType();
    
    
  }
  
  /**
   * Example: "int[][]" splits into "int" and "[][]", maps to "java.lang.Integer", and resolves
   * "java.lang.Integer[][]". Everything from the first "[]" on is kept as the suffix.
   */
  private SimpleType toSimpleType(String valueTypeStr){
    // Check to see if we have to fix up for array brackets.
      String dims = "";
      int dimIndex = valueTypeStr.indexOf("[]");
      if(dimIndex != -1){
          dims = valueTypeStr.substring(dimIndex);
          valueTypeStr = valueTypeStr.substring(0, dimIndex);
      }
      
      // Now we need to fix up primitive and other wirey types which we are
      // representing with Java wrappers.
      if(m_TypeToJavaMap.containsKey(valueTypeStr)){
          valueTypeStr = (String) m_TypeToJavaMap.get(valueTypeStr);
      }
      
      // Now get a JavaType for the valueType string.
      SimpleType propertyType = getJavaType(valueTypeStr + dims, m_GrammarNamespace);
  
      // For JSF attributes, get the union of the EL expression type and the
      // property type.
      return GrammarFactory.getJsfElUnion(propertyType, m_GrammarNamespace);
  }
  
  /**
   * Protected so subclasses can change how types are resolved.
   */
  protected SimpleType getJavaType(String javaClassName, String targetNamespace){
    return GrammarFactory.getJavaType(javaClassName, targetNamespace);
  }
  
  protected SimpleType getStringType(){
    return GrammarFactory.getBuiltInType(11);
  }

    protected SimpleType getJsfIDType() {
        return GrammarFactory.getWellKnownType(19);
    }


  private boolean m_Required;
  private SimpleType m_AttrSimpleType; 
  private QualifiedName m_QualifiedName;
  private String m_GrammarNamespace;
  
  /**
   * Filled once by the static block below and only read afterwards.
   */
  private static Map m_TypeToJavaMap = new HashMap();
  static
  {
      m_TypeToJavaMap.put("boolean", "java.lang.Boolean");
      m_TypeToJavaMap.put("char", "java.lang.Character");
      m_TypeToJavaMap.put("byte", "java.lang.Byte");
      m_TypeToJavaMap.put("short", "java.lang.Short");
      m_TypeToJavaMap.put("int", "java.lang.Integer");
      m_TypeToJavaMap.put("long", "java.lang.Long");
      m_TypeToJavaMap.put("float", "java.lang.Float");
      m_TypeToJavaMap.put("double", "java.lang.Double");
      m_TypeToJavaMap.put("string", "java.lang.String");

  }

  
}
