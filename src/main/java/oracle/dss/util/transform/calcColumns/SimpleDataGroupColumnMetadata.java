package oracle.dss.util.transform.calcColumns;

import java.util.List;

import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

/**
 * This is a container class for intra-column metadata. It pulls its various
 * bits of information to hold from whatever it's asked about regarding
 * a column. The column metadata can be replaced in the query pipeline if you
 * so desire, perhaps so your desired column metadata classes can be used
 * and skip out on all of the default calculations.
 *
 * @shortdesc Container for simple data group related column metadata.
 */
@Concealed
@Deprecated
public class SimpleDataGroupColumnMetadata extends DataGroupColumnMetadata
{
    /**
     * Create a compound column metadata object for a compound column definition.
     * Column metadata can be tricky, so don't get caught up thinking that
     * there will be much utility in trying to programatically manipulate and
     * use it SIGNIFICANTLY, at least for the time being. If you're looking for
     * information regarding a column, your best bet is to just go ahead and
     * get it from the cells created for the column.
     *
     * @param spec the spec from which this metadata instance is being created.
     * @shortdesc Create a column metadata instance with the supplied spec.
     */
    public SimpleDataGroupColumnMetadata(SimpleDataGroup spec)
    {
        super(spec);
    }

    /**
     * @label Get Data Group Metadata
     */
    public List<ColumnMetadata> getDataGroupMetadata() throws TransformException
    {
        // This returns null rather than an empty list, so callers must check for null before
        // iterating.
        return null;
    }
}
