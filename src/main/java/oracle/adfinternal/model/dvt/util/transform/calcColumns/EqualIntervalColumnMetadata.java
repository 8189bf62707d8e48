/*
 * Equal-interval metadata whose group count is preset to the interval count, so getGroupCount
 * skips building per-group metadata.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

@Concealed
public class EqualIntervalColumnMetadata extends DataGroupColumnMetadata
{
  public EqualIntervalColumnMetadata(EqualInterval spec)
  {
    super(spec);
    setGroupCount(spec.getIntervals());
  }

}
