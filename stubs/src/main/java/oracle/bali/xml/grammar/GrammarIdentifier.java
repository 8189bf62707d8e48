// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

import java.util.Objects;

/** What identifies a grammar to a validator: its namespace and its location. */
public final class GrammarIdentifier
{
  public static GrammarIdentifier getGrammarIdentifier(String namespace, String location)
  {
    return new GrammarIdentifier(namespace, location);
  }

  private GrammarIdentifier(String namespace, String location)
  {
    _namespace = namespace;
    _location = location;
  }

  public String getNamespace()
  {
    return _namespace;
  }

  public String getLocation()
  {
    return _location;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof GrammarIdentifier && Objects.equals(_namespace, ((GrammarIdentifier) o)._namespace)
      && Objects.equals(_location, ((GrammarIdentifier) o)._location);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_namespace, _location);
  }

  @Override
  public String toString()
  {
    return _namespace + " @ " + _location;
  }

  private final String _namespace;
  private final String _location;
}
