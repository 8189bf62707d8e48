// Stand-in for the ADF Faces skin repository (not served by any registry): selects skins of a repository.
package oracle.adf.view.rich.skin.repository;

/**
 * Matches the skins whose id, family and version equal the ones given; a criterion left unset matches any
 * value, and a matcher with no criterion matches no skin.
 */
public final class SkinMatcher
{
  public static Builder builder()
  {
    return new Builder();
  }

  public boolean matches(SkinReference skin)
  {
    if (_id == null && _family == null && _version == null)
      return false;
    return (_id == null || _id.equals(skin.getId())) && (_family == null || _family.equals(skin.getFamily()))
      && (_version == null || _version.equals(skin.getVersion()));
  }

  private SkinMatcher(Builder b)
  {
    _id = b._id;
    _family = b._family;
    _version = b._version;
  }

  public static final class Builder
  {
    public Builder id(String id)
    {
      _id = id;
      return this;
    }

    public Builder family(String family)
    {
      _family = family;
      return this;
    }

    public Builder version(String version)
    {
      _version = version;
      return this;
    }

    public SkinMatcher build()
    {
      return new SkinMatcher(this);
    }

    private String _id;
    private String _family;
    private String _version;
  }

  private final String _id;
  private final String _family;
  private final String _version;
}
