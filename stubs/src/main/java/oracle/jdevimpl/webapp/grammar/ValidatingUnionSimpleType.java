// Stand-in for JDeveloper's web-app grammar support (not served by any registry): a union of simple types.
package oracle.jdevimpl.webapp.grammar;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.JavaTypeManager;

/** A value is valid when one of the member types accepts it. */
public class ValidatingUnionSimpleType implements SimpleType
{
  public ValidatingUnionSimpleType(SimpleType[] memberTypes, String targetNamespace)
  {
    _members = Collections.unmodifiableList(Arrays.asList(memberTypes.clone()));
    _targetNamespace = targetNamespace;
  }

  public String getName()
  {
    StringBuilder name = new StringBuilder();
    for (SimpleType member : _members)
    {
      if (name.length() > 0)
        name.append(" | ");
      name.append(member == null ? "?" : member.getName());
    }
    return name.toString();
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
    return VARIETY_UNION;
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
    return _members;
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
    GrammarException failure = null;
    for (SimpleType member : _members)
    {
      try
      {
        member.validateValue(value);
        return;
      }
      catch (GrammarException e)
      {
        failure = e;
      }
    }
    throw new GrammarException("'" + value + "' is not a value of " + getName(), failure);
  }

  public Object convertToJavaType(String value) throws GrammarException
  {
    return JavaTypeManager.getInstance().convertToJavaType(value, this);
  }

  @Override
  public String toString()
  {
    return getName();
  }

  private final List<SimpleType> _members;
  private final String _targetNamespace;
}
