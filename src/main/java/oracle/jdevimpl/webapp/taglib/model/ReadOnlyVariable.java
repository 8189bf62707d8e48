/*
 * Read-only view of a TLD variable entry. It exposes name-given, name-from-attribute, variable
 * class, declare and scope as strings read from the inherited data map. Every setter throws
 * UnsupportedOperationException, which leaves that map as the only source of values.
 */
package oracle.jdevimpl.webapp.taglib.model;

import oracle.jdeveloper.webapp.taglib.model.Variable;

public class ReadOnlyVariable
  extends AbstractReadOnlyElement
  implements Variable
{
  private static final String msgUpdateMethodsNotSupported =
    "update methods not supported in ReadOnlyVariable";

  @Override
  public void setNameGiven(String nameGiven)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setVariableClass(String variableClass)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setDeclare(String declare)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setScope(String scope)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  @Override
  public void setNameFromAttribute(String nameFromAttribute)
  {
    throw new UnsupportedOperationException(msgUpdateMethodsNotSupported);
  }

  /**
   * A variable has no display-name or icon key, so these lookups throw without a message.
   * Description lookups use the shared DESCRIPTION_KEY.
   */
  @Override
  protected String getDisplayNameKey()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected String getIconKey()
  {
    throw new UnsupportedOperationException();
  }

  @Override
  protected String getDescriptionKey()
  {
    return TldConstants.DESCRIPTION_KEY;
  }

  @Override
  public String getNameGiven()
  {
    // Each getter returns null when its key is absent. TldConstants maps the "name-given" element
    // to this key, and "name-from-attribute", "variable-class", "declare" and "scope" to the keys
    // used below.
    return (String)data.get(TldConstants.VARIABLE_NAMEGIVEN);
  }

  @Override
  public String getNameFromAttribute()
  {
    return (String)data.get(TldConstants.VARIABLE_NAMEFROM_ATTRIBUTE);
  }

  @Override
  public String getVariableClass()
  {
    return (String)data.get(TldConstants.VARIABLE_CLASS);
  }

  @Override
  public String getDeclare()
  {
    return (String)data.get(TldConstants.VARIABLE_DECLARE);
  }

  @Override
  public String getScope()
  {
    return (String)data.get(TldConstants.VARIABLE_SCOPE);
  }
}
