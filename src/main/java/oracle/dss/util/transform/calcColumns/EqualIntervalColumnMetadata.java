package oracle.dss.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

/**
 * EqualIntervalColumnMetadata holds the metadata for equal interval groups,
 * using the number of intervals as the group count.
 * 
 * <p>
 * Transformation Engine is a module that provides the capability to transform tables. 
 * It provides latitude in operations needed to transform data, such as grouping, 
 * sorting, pivoting/unpivoting, creating calculated columns, generating separated tables 
 * based on the transformation specification. This module also provides the capability 
 * to transform hierarchical data using EdgeTree. EdgeTree provides a way to generate 
 * a table for sets of leaf nodes in a hierarchy. 
 * 
 */

@Deprecated
@Concealed
public class EqualIntervalColumnMetadata extends DataGroupColumnMetadata
{
  public EqualIntervalColumnMetadata(EqualInterval spec)
  {
    super(spec);
    // Presets the group count so that getGroupCount returns the interval count without scanning.
    // Building the group list later replaces it with the number of groups found.
    super.setGroupCount(spec.getIntervals());
  }
}
