/*
 * Extends the base grammar factory with web-application simple types: expression and component-id
 * types created lazily for ids 15 to 20, union types that pair a given type with one of the
 * expression types, and simple types that stand for Java class names. Most union builders memoize
 * their result per input type in a WeakCache (the JSF ones per target namespace as well), so
 * repeated calls return the same instance while it stays cached. Java class names resolve through
 * a wrapper-to-XML-Schema table into types cached by qualified name, and array suffixes wrap the
 * component type in list types. The static initializer fills the lookup tables and pre-registers a
 * Character type before any lookup runs.
 */
package oracle.jdevimpl.webapp.grammar;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.bali.xml.grammar.GrammarException;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SimpleType;
import oracle.bali.xml.grammar.util.JavaTypeManager;
import oracle.bali.xml.grammar.util.SimpleTypeConverter;
import oracle.javatools.util.WeakCache;

/**
 * Factory used to access built-in grammar types.
 * @see oracle.jdeveloper.xml.dtd.grammar.GrammarFactory 
 */
public
class GrammarFactory extends oracle.jdeveloper.xml.dtd.grammar.GrammarFactory {
  
  public
  static
  URL
  getWebAppGrammarSchemaLocation ()
  {
    // Resolved relative to this class's package, so the schema must sit beside this class on the
    // class path; Class.getResource gives null if it is not found.
    return GrammarFactory.class.getResource( "WebAppTypes.xsd" );
  }
  
  public
  static
  SimpleType
  getWellKnownType (int builtInTypeId)
  {
    // Ids the base factory knows are served first; only when it returns null does the lookup fall
    // to the web-app types, so an id defined in both resolves to the base type.
    SimpleType type = oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.getBuiltInType(builtInTypeId);
    if (type == null)
    {
      type = _getWellKnownType(builtInTypeId);
    }
    return type;
  }
  
  public
  static
  SimpleType
  getElUnion (SimpleType type)
  {
    // On a miss the union is built by createElUnion and cached under the input type, so later
    // calls with the same type get the same instance.
    SimpleType elUnionType = (SimpleType)elUnionTypes.get(type);
    if(elUnionType == null)
    {
      elUnionType = createElUnion(type);
      elUnionTypes.put(type, elUnionType);
    }
    return elUnionType;
  }

  public
  static
  SimpleType
  createElUnion (SimpleType type)
  {
    // A value fits the union if it fits either the given type or the EL expression type (id 15);
    // the union takes the given type's namespace.
    return new ValidatingUnionSimpleType(
      new SimpleType[] {type, getWellKnownType(15)},
      type.getTargetNamespace());
  }
  
  public
  static
  SimpleType
  getJspElUnion (SimpleType type)
  {
    SimpleType elUnionType = (SimpleType)jspElUnionTypes.get(type);
    if (elUnionType == null)
    {
      elUnionType = createJspElUnion(type);
      jspElUnionTypes.put(type, elUnionType);
    }
    return elUnionType;
  }

  public
  static
  SimpleType
  createJspElUnion (SimpleType type)
  {
    // Same shape as createElUnion, but the second member is the runtime-expression type (id 16).
    return new ValidatingUnionSimpleType(
      new SimpleType[] {type, getWellKnownType(16)},
      type.getTargetNamespace());
  }

  
  public
  static
  SimpleType
  getJsfElUnion (SimpleType type, String targetNamespace)
  {
    WeakCache<SimpleType, SimpleType> typeMap;
    // Only the namespace-to-cache lookup is locked, which gives each namespace a single WeakCache;
    // the per-type lookup after it runs outside the lock.
    synchronized (jsfUnionTypes)
    {
      typeMap = jsfUnionTypes.get(targetNamespace);
      if(typeMap == null)
      {
        typeMap = new WeakCache();
        jsfUnionTypes.put(targetNamespace, typeMap);
      }
    }  
    // Keyed by type inside the namespace's cache, so one type used under two namespaces yields two
    // distinct unions.
    SimpleType jsfUnionType = (SimpleType)typeMap.get(type);
    if(jsfUnionType == null)
    {
      jsfUnionType = createJsfElUnion( type, targetNamespace );
      typeMap.put(type, jsfUnionType );
    }
    return jsfUnionType;
  }
  
  public
  static
  SimpleType
  createJsfElUnion (SimpleType type, String targetNamespace)
  {
    // Unlike the JSP version, the JSF version uses the targetNamespace parameter.
    return new ValidatingUnionSimpleType(
        new SimpleType[] {type, getWellKnownType(17)},
        targetNamespace);
  }
  
  public
  static
  SimpleType
  createFaceletsExpressionUnion (SimpleType type, String targetNamespace)
  {
    // Not cached: each call builds a new union of the given type and the id-20 expression type in
    // the given namespace.
    return new ValidatingUnionSimpleType(
        new SimpleType[] {type, getWellKnownType(20)},
        targetNamespace);
  }
  
  public
  static
  SimpleType
  getImmidiateElUnion (SimpleType type)
  {
    // Memoized like getElUnion, in its own cache, so a type's immediate union never collides with
    // its plain EL union.
    SimpleType elUnionType = (SimpleType)immidiateElUnionTypes.get(type);
    if(elUnionType == null)
    {
      elUnionType = createImmidiateElUnion(type);
      immidiateElUnionTypes.put(type, elUnionType);
    }
    return elUnionType;
  }

  public
  static
  SimpleType
  createImmidiateElUnion (SimpleType type)
  {
    // Second member is the immediate-evaluation expression type (id 18).
    return new ValidatingUnionSimpleType(
      new SimpleType[]
      {type, getWellKnownType(18)},
      type.getTargetNamespace());
  }  
  
  public
  static
  String
  getJavaClassName (SimpleType javaType)
  {
    // Only types recorded by getJavaTypes are found; javaTypes has weak keys, so an entry
    // disappears once its type is no longer referenced elsewhere, and an unknown type gives null.
    return javaTypes.get(javaType);
  }
  
  public
  static
  List<SimpleType>
  getJavaTypes(String javaClassName, String targetNamespace)
  {
    // Filled front-first, so index 0 holds the requested type and later entries are base types
    // pushed while resolving it, e.g. an uncached "java.lang.Byte" gives byte, short, int, long,
    // decimal.
    List<SimpleType> types = new ArrayList<SimpleType>();
    getJavaTypes(javaClassName, targetNamespace, types);
    return types;
  }

  public
  static
  SimpleType
  getJavaType(String javaClassName, String targetNamespace)
  {
    // Index 0 is the type for the requested name itself; the rest of the list is discarded.
    List<SimpleType> types = getJavaTypes(javaClassName, targetNamespace);
    if(!types.isEmpty())
      return types.get(0);
    return null;
  }
  
  private
  static
  void
  getJavaTypes(String javaClassName, String targetNamespace, List<SimpleType> types)
  {
    // Handle java array case.
    String javaComponentClassName = javaClassName;
    // Splits off array brackets: "java.lang.Integer[][]" gives component "java.lang.Integer" and
    // dims 2; counting stops at the first pair that is not "[]".
    int dims = 0;
    int dimIndex = javaClassName.indexOf("[]");
    if(dimIndex != -1)
    {
      String brackets = javaClassName.substring(dimIndex);
      javaComponentClassName = javaClassName.substring(0, dimIndex);
      while(brackets.startsWith("[]"))
      {
        brackets = brackets.substring(2);
        dims++;
      }
    }
    // Only the component name is mapped, so all array forms share the cached component type and
    // are wrapped anew below.
    QualifiedName qName = getJavaTypeQName( javaComponentClassName, targetNamespace );
    SimpleType javaClassSimpleType =
      (SimpleType)qnameToJavaClassTypeMap.get(qName);
    if(javaClassSimpleType == null)
    {
      // Schema built-ins chain to a base through builtInTypeNameToBaseJavaTypeMap (byte to short
      // to int to long to decimal); decimal has no entry and ends the chain with a null base.
      if ( "http://www.w3.org/2001/XMLSchema".equals(qName.getNamespace()) )
      {
        String baseJavaTypeName = builtInTypeNameToBaseJavaTypeMap.get(qName.getName());
        if ( baseJavaTypeName != null )
        {
          getJavaTypes( baseJavaTypeName, targetNamespace, types );
          // The recursive call has just inserted the base type at index 0, which is why this reads
          // position 0.
          SimpleType baseType = types.get(0);
          javaClassSimpleType = new JavaClassSimpleType( qName.getName(),
                                                         "http://www.w3.org/2001/XMLSchema",
                                                         baseType );

        }
        else
        {
          javaClassSimpleType = new JavaClassSimpleType( qName.getName(), 
                                                         "http://www.w3.org/2001/XMLSchema",
                                                         null );
        }
      }
      else
      {
        // Any other class is modelled as a type derived from string, so the string type is
        // resolved first, which also pushes it into the list.
        getJavaTypes( "java.lang.String", "http://www.w3.org/2001/XMLSchema", types );
        SimpleType stringType = types.get(0);  
        
        // Handle character.
        if ( "java.lang.Character".equals(qName.getName()) )
        {
          // The static initializer pre-caches Character only for the web-app namespace; this
          // covers Character requested under any other namespace so its values convert to
          // Character objects.
          JavaTypeManager.getInstance().registerSimpleTypeConverter(qName, 
                                                                    CharTypeConverter.class.getName());     
        }
                
        javaClassSimpleType =
          new JavaClassSimpleType(qName.getName(), qName.getNamespace(), stringType);      
      }
      // Cached by qualified name, so the next request for this name skips all of the above and
      // returns this instance.
      qnameToJavaClassTypeMap.put(qName, javaClassSimpleType);
    }
    // Convert to java array of javaClassSimpleType.
    for(int i = 0; i < dims; i++)
      javaClassSimpleType = new SimpleListType(javaClassSimpleType);
    // Stores the full name including brackets, so getJavaClassName on a list type returns e.g.
    // "java.lang.Integer[]"; a repeated request overwrites the entry for the same type.
    javaTypes.put(javaClassSimpleType, javaClassName);
    // Inserted at the front so the caller reading index 0 gets this type.
    types.add(0, javaClassSimpleType);
  }
  
  private
  static
  SimpleType
  _getWellKnownType (int builtInTypeId)
  {
    // Well-known type ids start at 15 (EL expression).
    int typeIndex = builtInTypeId - 15;
    // Ids outside 15 to 20 give null, e.g. 21 maps to index 6, past the six slots.
    if (typeIndex < 0 || typeIndex >= _WELL_KNOWN_TYPES_COUNT)
      return null;
    // The array is created on first use and each slot is built on its first request, then reused
    // for every later call.
    if (wellKnownTypes == null)
    {
      wellKnownTypes = new SimpleType[_WELL_KNOWN_TYPES_COUNT];
    }
    if (wellKnownTypes[typeIndex] == null)
    {
      AbstractBuiltInSimpleType type = null;
      switch (builtInTypeId)
      {
        case 15:
          type = new ElSimpleType();
          break;
        case 16:
          type = new JspElSimpleType();
          break;
        case 17:
          type = new JsfElSimpleType();
          break;
        case 18:
          type = new ImmediateElSimpleType();
          break;
        case 19:
          type = new JsfIDSimpleType();
          break;
        case 20:
          type = new FaceletsExpressionSimpleType();
          break;
      }
      wellKnownTypes[typeIndex] = type;
    }
    return wellKnownTypes[typeIndex];
  }
  /**
   * Nested base for the expression and id types of this package; it only forwards name and base
   * type to the base factory's own built-in type class.
   */
  protected
  static
  abstract
  class AbstractBuiltInSimpleType
    extends oracle.jdeveloper.xml.dtd.grammar.GrammarFactory.
      AbstractBuiltInSimpleType
  {
    protected
    AbstractBuiltInSimpleType (String name, SimpleType baseType)
    {
      super(name, baseType);
    }
  }



  
  private
  static
  QualifiedName  
  getJavaTypeQName( String javaClassName, String targetNamespace )
  {
    // Check XML schema built in types.
    String builtInName = javaToXsdTypeMap.get(javaClassName);
    // Mapped wrapper classes land in the XML Schema namespace, e.g. "java.lang.Integer" becomes
    // xsd "int"; any other name becomes a qualified name in the caller's namespace with the class
    // name as local part.
    if ( builtInName != null )
    {
      return QualifiedName.getQualifiedName("http://www.w3.org/2001/XMLSchema", builtInName );
    }
    else
    {
      // Otherwise use the given target namespace.
      return QualifiedName.getQualifiedName(targetNamespace, javaClassName );
    }
  }  

  /**
   * Converts a one-character string to a Character; null passes through as null, and any other
   * length, including empty, raises GrammarException.
   */
  public static class CharTypeConverter extends SimpleTypeConverter
  {
    public Object convertToJavaType(String xmlValue, SimpleType xmlType)
                                   throws GrammarException
    {
      if(xmlValue == null)
      return null;
      if(xmlValue.length() == 1)
        return new Character(xmlValue.charAt(0));
      throw new GrammarException(xmlValue + " must be a single character.");
    }
        
    public Class getJavaClass(SimpleType xmlType)
                             throws GrammarException
    {
      return Character.class;
    }   
  }  
  
  /**
   * One slot per well-known id from 15 to 20.
   */
  private static final int _WELL_KNOWN_TYPES_COUNT = 6;
    
  private static WeakCache<SimpleType, SimpleType> elUnionTypes =
    new WeakCache();
  
  private static WeakCache<SimpleType, SimpleType> jspElUnionTypes =
    new WeakCache();

  /**
   * The outer map is a plain HashMap; getJsfElUnion synchronizes on it around every access.
   */
  private static Map<String, WeakCache<SimpleType, SimpleType>> jsfUnionTypes =
    new HashMap();
  
  private static WeakCache<SimpleType, SimpleType> immidiateElUnionTypes =
    new WeakCache();
  
  private static SimpleType[] wellKnownTypes;
  private static Map<String, String> javaToXsdTypeMap = new HashMap();
  private static Map<String, String> builtInTypeNameToBaseJavaTypeMap; 
  /**
   * Holds the type for each component qualified name, shared by all array dimensions of that name.
   */
  private static WeakCache<QualifiedName, SimpleType> qnameToJavaClassTypeMap;    
  private static Map<SimpleType,String> javaTypes;
  
  static { 
    javaToXsdTypeMap.put( "java.lang.Boolean", "boolean" );
    javaToXsdTypeMap.put( "java.lang.String", "string" );
    javaToXsdTypeMap.put( "java.lang.Float",  "float" );
    javaToXsdTypeMap.put( "java.lang.Double", "double" );
    javaToXsdTypeMap.put( "java.lang.Number", "decimal");
    javaToXsdTypeMap.put( "java.lang.Long", "long" );
    javaToXsdTypeMap.put( "java.lang.Integer", "int" );
    javaToXsdTypeMap.put( "java.lang.Short", "short" );
    javaToXsdTypeMap.put( "java.lang.Byte", "byte" );

    // Initialize built in type name to base java type name map.
    builtInTypeNameToBaseJavaTypeMap = new HashMap();
    builtInTypeNameToBaseJavaTypeMap.put( "byte", "java.lang.Short" );
    builtInTypeNameToBaseJavaTypeMap.put( "short", "java.lang.Integer" );
    builtInTypeNameToBaseJavaTypeMap.put( "int", "java.lang.Long" );
    builtInTypeNameToBaseJavaTypeMap.put( "long", "java.lang.Number" );    

    qnameToJavaClassTypeMap = new WeakCache();   
    javaTypes = Collections.synchronizedMap(new WeakHashMap());
    // Must run after the tables above are set, since getJavaType reads them; it caches the schema
    // string type used as base for Character below.
    SimpleType stringType = getJavaType("java.lang.String", "http://www.w3.org/2001/XMLSchema");
    // Handle unboxed char type.
    {
      SimpleType charType = 
        new JavaClassSimpleType( "java.lang.Character", 
                                 "http://xmlns.oracle.com/jdev/webapp", 
                                 stringType );
      QualifiedName qName = QualifiedName.getQualifiedName( charType.getTargetNamespace(), charType.getName() );
        JavaTypeManager.getInstance().registerSimpleTypeConverter( charType.getTargetNamespace(), 
                                                                   charType.getName(), 
                                                                   CharTypeConverter.class.getName());                                   

      // Pre-caching means getJavaTypes for "java.lang.Character" in the web-app namespace reuses
      // this instance and its converter registration.
      qnameToJavaClassTypeMap.put( qName, charType );                                    
    } 
  }
  
  
}
