// Stand-in for JDeveloper's web-app grammar support (not served by any registry): the simple type of the values of a Java class.
package oracle.jdevimpl.webapp.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.JavaTypeManager;

/**
 * Named after the class (or after the XML Schema type that stands for it, such as "int"); a value is checked
 * by that XML Schema type, else by the base type.
 */
public class JavaClassSimpleType implements SimpleType
{
  public JavaClassSimpleType(String name, String targetNamespace, SimpleType baseType)
  {
    _name = name;
    _targetNamespace = targetNamespace;
    _baseType = baseType;
  }

  public String getName()
  {
    return _name;
  }

  public String getTargetNamespace()
  {
    return _targetNamespace;
  }

  public Annotation getAnnotation()
  {
    return null;
  }

  public int getVariety()
  {
    return VARIETY_ATOMIC;
  }

  public SimpleType getBuiltInBaseType()
  {
    return _baseType;
  }

  public SimpleType getPrimitiveType()
  {
    return _baseType == null ? this : _baseType.getPrimitiveType();
  }

  public List getUnionMemberTypes()
  {
    return Collections.EMPTY_LIST;
  }

  public SimpleType getListItemType()
  {
    return null;
  }

  public Collection getConstrainingFacets()
  {
    return Collections.EMPTY_LIST;
  }

  public void validateValue(String value) throws GrammarException
  {
    SimpleType builtIn = JavaTypeManager.XSD_NAMESPACE.equals(_targetNamespace)
      ? oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInTypeByName(_name) : null;
    if (builtIn != null)
      builtIn.validateValue(value);
    else if (_baseType != null)
      _baseType.validateValue(value);
  }

  public Object convertToJavaType(String value) throws GrammarException
  {
    validateValue(value);
    return JavaTypeManager.getInstance().convertToJavaType(value, this);
  }

  @Override
  public String toString()
  {
    return _name;
  }

  private final String _name;
  private final String _targetNamespace;
  private final SimpleType _baseType;
}
