package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.BaseRowIterator;
import oracle.javatools.annotations.Concealed;

/**
 * CalcColumnInputIterator provides access to the Rows in a Table before calc column 
 * processing takes place.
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
public interface CalcColumnInputIterator extends BaseRowIterator
{
	
}
