// Stand-in for JDeveloper's bali XML grammar API (not served by any registry): converts values of simple types to Java objects.
package oracle.bali.xml.grammar.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.Type;

/**
 * A value is converted by the converter registered for its type, else by its kind: a union by its first
 * member that accepts it, a list item by item, an XML Schema built-in type to the matching Java class
 * (boolean to Boolean, int to Integer, ...), and any other type as its built-in base type.
 */
public final class JavaTypeManager
{
  public static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

  public static JavaTypeManager getInstance()
  {
    return _INSTANCE;
  }

  private JavaTypeManager()
  {
  }

  public void registerSimpleTypeConverter(QualifiedName typeName, String converterClassName)
  {
    _converters.put(typeName, converterClassName);
  }

  public void registerSimpleTypeConverter(String namespace, String typeName, String converterClassName)
  {
    registerSimpleTypeConverter(QualifiedName.getQualifiedName(namespace, typeName), converterClassName);
  }

  public Object convertToJavaType(String value, SimpleType type) throws GrammarException
  {
    if (value == null || type == null)
      return value;
    SimpleTypeConverter converter = _converter(type);
    if (converter != null)
      return converter.convertToJavaType(value, type);
    if (type.getVariety() == Type.VARIETY_UNION)
    {
      for (Object member : type.getUnionMemberTypes())
      {
        SimpleType memberType = (SimpleType) member;
        try
        {
          memberType.validateValue(value);
          return convertToJavaType(value, memberType);
        }
        catch (GrammarException notThisMember)
        {
          continue;
        }
      }
      throw new GrammarException("'" + value + "' is not a value of " + type.getName());
    }
    if (type.getVariety() == Type.VARIETY_LIST)
    {
      List<Object> items = new ArrayList<Object>();
      for (String item : value.trim().split("\\s+"))
      {
        if (!item.isEmpty())
          items.add(convertToJavaType(item, type.getListItemType()));
      }
      return items;
    }
    if (XSD_NAMESPACE.equals(type.getTargetNamespace()))
      return _builtIn(value.trim(), type.getName(), value);
    SimpleType base = type.getBuiltInBaseType();
    return base == null || base == type ? value : convertToJavaType(value, base);
  }

  private static Object _builtIn(String trimmed, String name, String value) throws GrammarException
  {
    try
    {
      switch (name)
      {
        case "boolean":
          if ("true".equals(trimmed) || "1".equals(trimmed))
            return Boolean.TRUE;
          if ("false".equals(trimmed) || "0".equals(trimmed))
            return Boolean.FALSE;
          throw new GrammarException("'" + value + "' is not a boolean");
        case "int":
        case "integer":
          return Integer.valueOf(trimmed);
        case "long":
          return Long.valueOf(trimmed);
        case "short":
          return Short.valueOf(trimmed);
        case "byte":
          return Byte.valueOf(trimmed);
        case "float":
          return Float.valueOf(trimmed);
        case "double":
          return Double.valueOf(trimmed);
        case "decimal":
          return new BigDecimal(trimmed);
        default:
          return value;
      }
    }
    catch (NumberFormatException e)
    {
      throw new GrammarException("'" + value + "' is not a value of " + name, e);
    }
  }

  private SimpleTypeConverter _converter(SimpleType type) throws GrammarException
  {
    String className = _converters.get(QualifiedName.getQualifiedName(type.getTargetNamespace(), type.getName()));
    if (className == null)
      return null;
    try
    {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      Class<?> clazz = Class.forName(className, true, loader != null ? loader : JavaTypeManager.class.getClassLoader());
      return (SimpleTypeConverter) clazz.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException | ClassCastException e)
    {
      throw new GrammarException("Cannot create converter " + className, e);
    }
  }

  private final Map<QualifiedName, String> _converters = new ConcurrentHashMap<QualifiedName, String>();
  private static final JavaTypeManager _INSTANCE = new JavaTypeManager();
}
