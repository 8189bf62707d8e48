// Stand-in for the ADF Faces skin repository (not served by any registry): what a save stores into a skin.
package oracle.adf.view.rich.skin.repository;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A new style sheet, a new set of resources (a directory) and new metadata for a skin; what is not given
 * stays as it is. Metadata is merged into the skin's or replaces it.
 */
public final class SaveOptions
{
  public static Builder builder()
  {
    return new Builder();
  }

  public URI getCssUri()
  {
    return _cssUri;
  }

  public URI getResourcesUri()
  {
    return _resourcesUri;
  }

  /** The metadata to store, or null to keep the skin's. */
  public Map<String, String> getMetadata()
  {
    return _metadata;
  }

  /** Whether the metadata is merged into the skin's rather than replacing it. */
  public boolean isMergeMetadata()
  {
    return _mergeMetadata;
  }

  private SaveOptions(Builder b)
  {
    _cssUri = b._cssUri;
    _resourcesUri = b._resourcesUri;
    _metadata = (b._metadata == null) ? null : Collections.unmodifiableMap(new HashMap<String, String>(b._metadata));
    _mergeMetadata = b._mergeMetadata;
  }

  public static final class Builder
  {
    public Builder cssUri(URI css)
    {
      _cssUri = css;
      return this;
    }

    public Builder resourcesUri(URI resources)
    {
      _resourcesUri = resources;
      return this;
    }

    public Builder metadata(Map<String, String> metadata, boolean merge)
    {
      _metadata = metadata;
      _mergeMetadata = merge;
      return this;
    }

    public SaveOptions build()
    {
      return new SaveOptions(this);
    }

    private URI _cssUri;
    private URI _resourcesUri;
    private Map<String, String> _metadata;
    private boolean _mergeMetadata;
  }

  private final URI _cssUri;
  private final URI _resourcesUri;
  private final Map<String, String> _metadata;
  private final boolean _mergeMetadata;
}
