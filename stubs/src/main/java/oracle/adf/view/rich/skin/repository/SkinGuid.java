// Stand-in for the ADF Faces skin repository (not served by any registry): the lasting identity of a stored skin.
package oracle.adf.view.rich.skin.repository;

import java.io.Serializable;
import java.util.UUID;

/**
 * A skin's identity in its repository, given when the skin is created.
 */
public final class SkinGuid implements Serializable
{
  static SkinGuid create()
  {
    return new SkinGuid(UUID.randomUUID().toString());
  }

  SkinGuid(String value)
  {
    _value = value;
  }

  @Override
  public boolean equals(Object o)
  {
    return (o instanceof SkinGuid) && _value.equals(((SkinGuid) o)._value);
  }

  @Override
  public int hashCode()
  {
    return _value.hashCode();
  }

  @Override
  public String toString()
  {
    return _value;
  }

  private final String _value;
  private static final long serialVersionUID = 1L;
}
