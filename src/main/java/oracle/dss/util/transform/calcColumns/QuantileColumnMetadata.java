package oracle.dss.util.transform.calcColumns;

import oracle.javatools.annotations.Concealed;

/**
 * This is a container class for intra-column metadata. It pulls its various
 * bits of information to be held from whatever it's asked about regarding
 * a column. What I didn't code yet is a means of grabbing information
 * about this metadata from spec, which it is a container for. The plus
 * side to the add-on metadata is that you can provide column metadata
 * particular to your column implementations. You would need to know what
 * it holds already, accept the utility in using it, which means you
 * already probably have it calced, itself.
 *
 * @shortdesc Container for quantile related column metadata.
 * 
 */
@Concealed
@Deprecated
public class QuantileColumnMetadata extends DataGroupColumnMetadata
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
    public QuantileColumnMetadata(Quantile spec)
    {
        super(spec);
        // The int is copied at construction, so the metadata keeps the group count the spec had at
        // that moment.
        setGroupCount(spec.getGroups());
    }

}
