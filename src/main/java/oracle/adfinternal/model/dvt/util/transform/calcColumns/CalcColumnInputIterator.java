/*
 * Adds no members to BaseRowIterator; it only gives that iterator its own type.
 */
package oracle.adfinternal.model.dvt.util.transform.calcColumns;

import oracle.adf.model.dvt.util.transform.BaseRowIterator;
import oracle.javatools.annotations.Concealed;

@Concealed
public interface CalcColumnInputIterator extends BaseRowIterator
{
}
