// Stand-in for JDeveloper's web-app grammar support (not served by any registry): a whitespace-separated list of values of one type (a Java array).
package oracle.jdevimpl.webapp.grammar;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.JavaTypeManager;

public class SimpleListType implements SimpleType
{
  public SimpleListType(SimpleType itemType)
  {
    _itemType = itemType;
  }

  public String getName()
  {
    return _itemType.getName() + "[]";
  }

  public String getTargetNamespace()
  {
    return _itemType.getTargetNamespace();
  }

  public Annotation getAnnotation()
  {
    return null;
  }

  public int getVariety()
  {
    return VARIETY_LIST;
  }

  public SimpleType getBuiltInBaseType()
  {
    return null;
  }

  public SimpleType getPrimitiveType()
  {
    return null;
  }

  public List getUnionMemberTypes()
  {
    return Collections.EMPTY_LIST;
  }

  public SimpleType getListItemType()
  {
    return _itemType;
  }

  public Collection getConstrainingFacets()
  {
    return Collections.EMPTY_LIST;
  }

  public void validateValue(String value) throws GrammarException
  {
    if (value == null)
      return;
    for (String item : value.trim().split("\\s+"))
    {
      if (!item.isEmpty())
        _itemType.validateValue(item);
    }
  }

  public Object convertToJavaType(String value) throws GrammarException
  {
    validateValue(value);
    return JavaTypeManager.getInstance().convertToJavaType(value, this);
  }

  private final SimpleType _itemType;
}
