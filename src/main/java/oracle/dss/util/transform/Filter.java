package oracle.dss.util.transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * Private use only
 *
 * @deprecated
 */
@Deprecated
@Concealed
public class Filter implements Serializable
{
	/**
     * the serial version uid 
     */
	private static final long serialVersionUID = 1L;
	/**
	 * Operators used in filtering
	 */
	public enum Operator
	{
		/** Values equal */
    	EQUALS,
    	/** values not equal */
    	NOT_EQUALS
	}
	/**
	 * Boolean operators that can be used to combine multiple filters
	 */
	public enum BooleanOperator
	{
		/** And */
		AND,
		/** OR */
		OR,
		/** Not applicable (used for single filter case) */
		NOT_APPLICABLE
	}

    /**
     * Entries in the order added, each with the boolean operator that joins it to the result so
     * far. filter() reads them strictly left to right.
     */
    protected List<OperVal> m_filters = new ArrayList<OperVal>();

    /**
     * Creates an empty filter.
     */
    public Filter() {
    }

    /**
     * Create a new filter with a single value or multiple values that are
     * match using an or boolean operator.  If a single object that is not a
     * List object is passed in, it is used as the only filter value.
     *
     * @param column The column within the model to filter against
     * @param oper the relationship between the column and the filter value
     * @param value one or more filter values to filter against
     */
    public Filter(String column, Operator oper, Object value)
    {
    	// A List argument becomes the value list itself, not a copy, so later changes to the
    	// caller's list change what this filter matches. Any other object, including null, becomes
    	// a one-element list.
    	List<Object> vals = null;
    	if (value instanceof List)
    	{
    		vals = (List<Object>)value;
    	}
    	else
    	{
    		vals = new ArrayList<Object>();
    		vals.add(value);
    	}
        addFilter(column, oper, vals);
    }

    /**
     * Create a new filter with one or more values to filter against.
     * 
     * Multiple values are matched using an or boolean operator.
     *
     * @param column The column within the model to filter against
     * @param oper the relationship between the column and the filter value
     * @param values the list of filter values to filter against
     */
    public Filter(String column, Operator oper, List<Object> values)
    {
        // The list is kept by reference, as in the other constructor.
        addFilter(column, oper, values);
    }

    private void addFilter(String column, Operator oper, List<Object> values)
    {
        // The default operator depends on how many entries exist before this one, so it is read
        // before the new entry is added.
        m_filters.add(new OperVal(column, getDefaultBooleanOperator(), oper, values));
    }

    private BooleanOperator getDefaultBooleanOperator()
    {
        // in a filter of n OpVals, the first filter has no operator,
        // all others default to BooleanOperator.AND
    	return (m_filters.size() == 0) ? BooleanOperator.NOT_APPLICABLE : BooleanOperator.AND;
    }

    /**
     * Add an additional set of values to the filter with the indicated boolean operator
     * 
     * Multiple values are matched using an or boolean operator.
     *
     * @param boolOper the boolean operator 
     * @param column The column within the model to filter against
     * @param oper the relationship between the column and the filter value
     * @param values the list of filter values to filter against
     */
	public void add(BooleanOperator boolOper, String column, Operator oper, List<Object> values)
    {
    	// The operator is stored as given, even when this is the first entry. Only the
    	// constructors pick it automatically.
    	m_filters.add(new OperVal(column, boolOper, oper, values));
    }
    /**
     * Add a single filter value with the indicated boolean operator
     * 
     * @param boolOper the boolean operator 
     * @param column The column within the model to filter against
     * @param oper the relationship between the column and the filter value
     * @param value a single value to filter against
     */
    public void add(BooleanOperator boolOper, String column, Operator oper, Object value)
    {
    	// The value is wrapped in a fresh list, so a List passed through this overload counts as
    	// one value, not several.
    	List<Object> values = new ArrayList<Object>();
    	values.add(value);
    	add(boolOper, column, oper, values);
    }

    /**
     * Compare to another filter for equality.
     * 
     * @param obj the other filter
     */
    @Override
    public boolean equals(Object obj)
    {
        // Entries are compared in order, including their boolean operators, so the same conditions
        // added in a different order are not equal.
        if (!(obj instanceof Filter))
        {
            return false;
        }
        Filter filter = (Filter)obj;
        if ((m_filters == null) && (filter.m_filters == null))
        {
            return true;
        }
        else if ((m_filters != null) && (filter.m_filters != null))
        {
            return m_filters.equals(filter.m_filters);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return (m_filters == null) ? 0 : m_filters.hashCode();
    }

    /**
     * Gets the set of filtered columns.
     * 
     * @return a set of column names.
     */
    public Set<String> getAttributes()
    {
        // A column used by several entries appears once. Entries with a null column add nothing.
        Set<String> attributes = new HashSet<String>();
        for (OperVal operVal : m_filters)
        {
            attributes.addAll(operVal.getAttributes());
        }
        return attributes;
    }

    /**
     * Return true to include or false to exclude the row (i.e. filter)
     * 
     * Each filter entry is combined with the result so far by its boolean
     * operator, left to right.
     *
     * @return true if the data row passes the filter
     * 
     * @throws TransformException 
     */
    protected boolean filter(GetMemberInterface row, String dataLayer, Object dataLayerVal)
        throws TransformException
    {
        // There is no precedence: operators apply left to right. Example: with A, OR B, AND C, if
        // A fails and B passes, C still decides. An empty filter ends with boolOper null and so
        // rejects every row.
        Iterator<OperVal> cols = m_filters.iterator();
        OperVal operVal = null;
        BooleanOperator boolOper = null;
        boolean failed = false;

        while (cols.hasNext())
        {
            operVal = cols.next();
            boolOper = operVal.getBooleanOperator();
            if (boolOper == BooleanOperator.AND)
            {
            	// a failure so far cannot be undone by AND, so this entry is not tested
                if (!failed)
                {
                    failed = !test(operVal, row, dataLayer, dataLayerVal);
                }
            }
            if (boolOper == BooleanOperator.OR)
            {
                // This is tested only after a failure, so this entry alone decides whether the
                // row passes so far.
                if (failed)
                {
                    failed = !test(operVal, row, dataLayer, dataLayerVal);
                }
            }
            // single OpVal filters
            if (boolOper == BooleanOperator.NOT_APPLICABLE)
            {
            	// This seeds the running result. Only the first entry gets this operator by
            	// default.
            	failed = !test(operVal, row, dataLayer, dataLayerVal);
            }
        }
        
        // failed holds the left-to-right result of all entries
        return (boolOper != null && !failed);
    }

    /** Test the passed row and DataLayer/DataLayerVal complex for a match with the
     * passed operVal
     */
    private boolean test(OperVal operVal, GetMemberInterface row, String dataLayer, Object dataLayerVal)
        throws TransformException
    {
        // The row's own member takes priority. The data layer value is used only when the row has
        // no member for the column and the column names the data layer. Otherwise the test runs
        // against null, so a missing column passes EQUALS only if null is among the values.
        MemberInterface mi = row.getMember(operVal.getColumn());
        Object val = null;
        if (mi != null)
        {
            val = mi.getValue();
        }
        else if (dataLayer != null)
        {
            if (operVal.getColumn().equals(dataLayer))
            {
                return operVal.filter(dataLayerVal);
            }
        }
        return operVal.filter(val);
    }

    private class OperVal implements Serializable
    {
        /**
         * the serial version uid 
         */
    	private static final long serialVersionUID = 1L;
    	protected String m_column = null;
        protected BooleanOperator m_boolOper = null;
        protected Operator m_oper = null;
        protected List<Object> m_values = null;

        public OperVal(String column, BooleanOperator boolOper, Operator oper, List<Object> values)
        {
            m_column = column;
            m_boolOper = boolOper;
            m_oper = oper;
            m_values = values;
        }

        public String getColumn()
        {
            return m_column;
        }

        public BooleanOperator getBooleanOperator()
        {
            return m_boolOper;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof OperVal))
            {
                return false;
            }
            OperVal operVal = (OperVal)obj;
            // The boolean operator is part of equality, so the same condition joined by AND and by
            // OR is not equal.
            return operVal.m_boolOper == m_boolOper
                   && operVal.m_oper == m_oper
                   && Utility.compareObj(operVal.m_column, m_column)
                   && Utility.compareLists(operVal.m_values, m_values);
        }

        @Override
        public int hashCode()
        {
            int h = (m_boolOper == null) ? 0 : m_boolOper.hashCode();
            h = 31 * h + ((m_oper == null) ? 0 : m_oper.hashCode());
            h = 31 * h + ((m_column == null) ? 0 : m_column.hashCode());
            return h;
        }

        /**
         * A value matches when it equals any listed value, with null matching null. Matching uses
         * the listed value's equals(), so an Integer 1 does not match a Long 1. An empty list
         * fails EQUALS and passes NOT_EQUALS. A null operator always fails.
         */
        public boolean filter(Object value)
        {
            if (m_oper == Operator.EQUALS)
            {
                Object iterVal = null;
            	for (Iterator<Object>iter = m_values.iterator(); iter.hasNext();)
                {
                    iterVal = iter.next();
                    if ((iterVal == null) && (value == null))
                    {
                        return true;
                    }
                    else if ((iterVal != null) && iterVal.equals(value))
                    {
                        return true;
                    }
                }
                return false;
            }
            if (m_oper == Operator.NOT_EQUALS)
            {
                for (Iterator<Object> iter = m_values.iterator(); iter.hasNext(); )
                {
                	Object iterVal = iter.next();
                    if ((iterVal == null) && (value == null))
                    {
                        return false;
                    }
                    else if ((iterVal != null) && iterVal.equals(value))
                    {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        public Set<String> getAttributes()
        {
            Set<String> attributes = new HashSet<String>();
            if (m_column != null)
            {
                attributes.add(m_column);
            }
            return attributes;
        }
    }
}
