package oracle.dss.util.transform.calcColumns;

import oracle.dss.util.transform.ColumnValue;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * This class basically just pass through requests made of it into a single
 * ColumnMetadata object, which could be a complex hierarchy, itself. As a
 * user, this class really isn't there.
 *
 * @shortdesc Column metadata for a metadata only column.
 * 
 */
@Concealed
@Deprecated
public class MetadataOnlyColumnMetadata extends CalcColumnMetadata
{
    /**
     * Create a compound column metadata object for a compound column definition.
     * Column metadata can be tricky, so don't get caught up thinking that
     * there will be much utility in trying to programatically manipulate and
     * use it SIGNIFICANTLY, at least for the time being. If you're looking for
     * information regarding a column, your best bet is to just go ahead and
     * get it from the column values created for the column, themselves.
     *
     * @param spec the spec from which this metadata instance is being created.
     *
     * @shortdesc Create a column metadata instance with the supplied spec.
     *
     */
    public MetadataOnlyColumnMetadata(MetadataOnly spec)
    {
        super(spec);
    }

    /**
     * Passes the update on to the wrapped column metadata.
     *
     * @param cv the column value to utilize for determining any changes in the
     * metadata.
     * @param ccv the calculated column value which is being invoked. This may
     * not be the same as the column value passed into it.
     *
     * @shortdesc Updates column metadata with a new column value.
     *
     */
    public void update(ColumnValue cv, CalcColumnValue ccv) throws TransformException
    {
        // Nothing is recorded here. Both the column value and the calculated column value are
        // handed unchanged to the wrapped column metadata.
        getColumnMetadata().update(cv, ccv);
    }

}
