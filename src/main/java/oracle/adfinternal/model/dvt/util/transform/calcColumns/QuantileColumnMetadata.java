/*
 * Quantile metadata whose group count is preset to the spec's group count, so getGroupCount skips
 * building per-group metadata.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

@Concealed
public class QuantileColumnMetadata extends DataGroupColumnMetadata
{
  public QuantileColumnMetadata(Quantile spec)
  {
    super(spec);
    setGroupCount(spec.getGroups());
  }
}
