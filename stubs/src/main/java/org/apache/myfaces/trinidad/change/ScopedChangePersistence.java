// Stand-in for the change-scope API of a later Trinidad build (Trinidad 2.2.1 on Maven Central lacks it): how long a change is kept.
package org.apache.myfaces.trinidad.change;

/**
 * Implemented by a ComponentChange that says how long it is to be kept: not at all, for the session, or
 * longer than the session (in the page document).
 */
public interface ScopedChangePersistence
{
  enum Scope
  {
    NONE,
    SESSION,
    LONGER_THAN_SESSION
  }

  /** The scope the change asks for, or null for none in particular. */
  Scope getScope();

  /** The scope of the change when it reports one, else defaultScope. */
  static Scope getPersistenceScope(ComponentChange change, Scope defaultScope)
  {
    if (change instanceof ScopedChangePersistence)
    {
      Scope scope = ((ScopedChangePersistence) change).getScope();
      if (scope != null)
        return scope;
    }
    return defaultScope;
  }
}
