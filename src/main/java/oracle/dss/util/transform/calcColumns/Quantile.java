package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * <p>
 * The quantile has two modes of operation. The first mode will
 * break up values into equal groups with respect to duplicate values. I.e., if
 * we're breaking up ascending values [1,2,3,4] into quantile 2, the first
 * quantile will contain values 1 and 2, and the second quantile will
 * contain 3 and 4. The grouping is still based on block sizes. That is, when
 * duplicate values exist, a block of duplicates is added whole to the current
 * group. Another thing. If the quantiles run out of values, the remainder will
 * go into the last quantile.
 * </p><p>
 * The other mode of operation for the quantile, the default
 * mode, is a simple grouping into the user specified number of groups. 
 * Duplicate values and value distributions aren't considered, at all, in this 
 * mode. The user is left to determine how best to go about using the group
 * definitions to their own ends. This mode is likes a very simple case of 
 * the Ogive spec that ships in this package.
 * </p>
 *
 * @shortdesc Creates quantile groupings out of sorted values.
 * 
 */
@Concealed
@Deprecated
public class Quantile extends DataGroupSpec
{
    /**
     * The group count is stored as given, with no range check. QuantileColumnValue divides by it.
     */
    protected int m_groups = 0;
    /**
     * When false (the default mode), rows are grouped by position only and equal values may fall
     * into different groups.
     */
    protected boolean m_groupDuplicates = false;
    
    /**
     * Create a new quantile definition.
     *
     * @param groups the number of groups to break values into.
     * @param groupDuplicates method of determining how to handle duplicate
     * values.
     *
     * @shortdesc Create a new quantile definition.
     *
     */
    public Quantile(int groups, boolean groupDuplicates, String inputColumn, String outputColumn)
    {
        super(inputColumn, outputColumn);
        m_groups = groups;
        m_groupDuplicates = groupDuplicates;
    }
    
    /**
     * This method is queried to determine if duplicates should be grouped
     * in, or be allowed to straddle category divides. Seems kind of dumb,
     * but we'll go along with it.
     *
     * @return a boolean value indicating whether duplicates should be grouped
     * in together, or not.
     *
     * @shortdesc Returns indication of duplicate value grouping.
     *
     */
    public boolean groupDuplicates()
    {
        return m_groupDuplicates;
    }
    
    /**
     * Returns the number of groups this quantile will break all the values into.
     *
     * @return the number of groups this quantile will break all the values into.
     *
     * @shortdesc Returns number of groups value will be broken into.
     *
     */
    public int getGroups()
    {
        return m_groups;
    }

    /*--------------------------------------------------------------------*\

                     INTERNAL METHODS FOR CREATING AND 
                     UTILIZING QUANTIL COLUMN VALUE OBJECTS.
    
    \*--------------------------------------------------------------------*/
    /**
     * Every calculated column spec object must provide a means of returning
     * the calculated column objects which contain the values, themselves.
     * This method will create such an object, and then return it.
     *
     * @param row the row the calculated column should refer to. This
     * is not to be confused with the row passed into the getValue
     * method defined in ColumnValue.
     * @param index a "location" of this value, in terms of which
     * value in the column it is. Obviously, this would only be useful for
     * calculated columns that wish to work in terms of the location of a
     * value, itself. The approach of ordered keys, which is already being
     * used for rows in the projeciton design, I think is a better
     * approach to identifying a particular data unit among a collection
     * of data units.
     *
     * @shortdesc Creates a calculated column value object.
     *
     */
    public CalcColumnValue getCalcColumnValueObject(Row row, long index)
           throws TransformException
    {
        // A new value object is made per row. The spec is shared, so the group count and duplicate
        // mode are read from it when each value is computed.
        return new QuantileColumnValue(getColumn(), row, index, this);
    }

    /**
     * Get the object that holds metadata for a calculated column. This info
     * holds is pulled together from the CalculatedColumn, its metadata, and
     * can hold whatever you might see fit for your particular calculated
     * column.
     *
     * @shortdesc Creates calculated column metadata object.
     *
     */
    public CalcColumnMetadata getCalcColumnMetadata()
    {
        // The group count is copied into the metadata when it is created here. Changing m_groups
        // afterwards does not reach metadata that already exists.
        return super.helpCreateMetadataObject(new QuantileColumnMetadata(this));
    }


}
