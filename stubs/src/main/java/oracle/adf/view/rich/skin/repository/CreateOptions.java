// Stand-in for the ADF Faces skin repository (not served by any registry): what a new skin is.
package oracle.adf.view.rich.skin.repository;

/**
 * The family and version of a new skin and the skin it extends.
 */
public final class CreateOptions
{
  public static Builder builder()
  {
    return new Builder();
  }

  public String getFamily()
  {
    return _family;
  }

  public String getVersion()
  {
    return _version;
  }

  public String getExtendsSkin()
  {
    return _extendsSkin;
  }

  private CreateOptions(Builder b)
  {
    _family = b._family;
    _version = b._version;
    _extendsSkin = b._extendsSkin;
  }

  public static final class Builder
  {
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

    public Builder extendsSkin(String skinId)
    {
      _extendsSkin = skinId;
      return this;
    }

    public CreateOptions build()
    {
      return new CreateOptions(this);
    }

    private String _family;
    private String _version;
    private String _extendsSkin;
  }

  private final String _family;
  private final String _version;
  private final String _extendsSkin;
}
