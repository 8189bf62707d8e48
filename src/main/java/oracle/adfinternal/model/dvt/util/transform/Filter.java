package oracle.adfinternal.model.dvt.util.transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.adf.model.dvt.util.transform.GetMemberInterface;
import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 *    <p>A serializable set of filter rules which decides whether a given row of attribute
 * members passes.  Each rule compares the member value of one attribute against a list of
 * values, and the rules are joined with {@link BooleanOperator BooleanOperator} logic.</p>
 */
@Concealed
public class Filter implements java.io.Serializable
{
  /**
   * Rules are kept in insertion order in m_filters, and filter() reads them in that order, so the
   * order of add calls decides the result.
   */
  private static final long serialVersionUID = 1L;

  /**
   * An enumeration detailing the various operations to be used between rules.
   */
  public enum BooleanOperator
  {
    /**
     * Indicates that only filters when both previous and current match are returned.
     */
    AND,
    /**
     * Indicates that both previous and current matches are returned.
     */
    OR,
    /**
     * Used only with the first rule of the list where the operator is not applicable.
     */
    NOT_APPLICABLE
  }// BooleanOperator

  /**
   * An enumeration detailing the various operations allowed within the rules.
   */
  public enum Operator
  {
    /**
     * Filters out all data which doesn't match any of the given values for a given
     * attribute/member combination.
     */
    EQUALS,
    /**
     * Filters out data which matches any of the given values for a given
     * attribute/member combination.
     */
    NOT_EQUALS
  }

  public Filter()
  {
    super();
    // A Filter made with this constructor has no rules, and filter() returns false for every row
    // until one is added.
    m_filters = new ArrayList<OperVal>();
  }

  /**
   * Create a new instance of {@link Filter Filter} with a single filter.  This signature
   * allows for a single Object as a value; a List passed here is used as the list of values.
   * @param column  The name of the attribute.
   * @param oper    The operator to use.
   * @param value   A single object to use as the value for the filter for the given attribute.
   */
  public Filter(String column, Operator oper,
                Object value)
  {
    super();
    List<Object> vals = null;
    // A List argument becomes the value list itself rather than a single value, so a List cannot
    // be matched as one value through this constructor. The caller's list is kept, not copied, so
    // later changes to it change the rule.
    if (value instanceof List<?>)
    {
      vals = (List<Object>)value;
    }
    else
    {
      vals = new ArrayList<Object>();
      vals.add(value);
    }
    m_filters = new ArrayList<OperVal>();
    // m_filters must exist before addFilter, which reads its size to give this first rule
    // NOT_APPLICABLE.
    addFilter(column, oper, vals);
  }// constructor

  /**
   * Create a new instance of {@link Filter Filter} with a single filter.  This signature
   * allows for multiple values for the attribute's member.
   * @param column  The name of the attribute.
   * @param oper    The operator to use.
   * @param vals    A list of values to use for the filter for the given attribute.
   */
  public Filter(String column, Operator oper,
                List<Object> vals)
  {
    super();
    m_filters = new ArrayList<OperVal>();
    addFilter(column, oper, vals);
  }// constructor

  /**
   * Adds a new row to this rule set.  The boolean operator used to connect this row with
   * the previous one is defaulted to AND, or NOT_APPLICABLE for the first row.
   * @param column  The name of the attribute to filter.
   * @param oper    The operator.  See {@link Operator Operator} for a list of options.
   * @param vals    A list of all the values, compared with the object's equals() method when filtering.
   */
  private void addFilter(String column,
                         Operator oper,
                         List<Object> vals)
  {
    // The boolean operator is computed before the add, while the list size still excludes the new
    // rule.
    m_filters.add(new OperVal(column, getDefaultBooleanOperator(), oper, vals));
  }

  /**
   * Returns the default boolean operator for a new rule.
   * @return The default boolean operator to add on when adding a new rule.
   */
  private BooleanOperator getDefaultBooleanOperator()
  {
    // Example: on an empty list the first rule gets NOT_APPLICABLE, and the second and later rules
    // get AND.
    return (m_filters.size() == 0) ? BooleanOperator.NOT_APPLICABLE : BooleanOperator.AND;
  }

  /**
   * Adds a new row to the list of filters.
   * @param boolOper  The boolean operator to use to connect this filter with the previous.
   * @param column    The column to filter on.
   * @param oper      The operator to use.
   * @param vals      The List of values.
   */
  public void add(BooleanOperator boolOper, String column, Operator oper, List<Object> vals)
  {
    // The boolean operator is stored as given, with no check of its position. In filter() a
    // NOT_APPLICABLE rule sets the result from its own test alone and discards what came before.
    m_filters.add(new OperVal(column, boolOper, oper, vals));
  }

  /**
   * Adds a new row to the list of filters.  This signature takes only a single value.
   * @param boolOper  The boolean operator to use to connect this filter with the previous.
   * @param column    The column to filter on.
   * @param oper      The operator to use.
   * @param val       The value.
   */
  public void add(BooleanOperator boolOper, String column, Operator oper, Object val)
  {
    // The value is always wrapped, even when it is a List, unlike in the single-value constructor.
    List<Object> vals = new ArrayList<Object>();
    vals.add(val);
    add(boolOper, column, oper, vals);
  }

  /**
   * An inner class that contains the operator, value and attribute details which make up a filter rule.
   */
  public class OperVal implements java.io.Serializable
  {
    /**
     * As a non-static inner class, each OperVal holds a reference to its enclosing Filter, so
     * serializing a rule also writes that Filter.
     */
    private static final long serialVersionUID = 1L;

    private final BooleanOperator m_boolOper;
    private final Operator m_oper;
    private final String m_column;
    private final List<Object> m_values;

    /**
     * Stores the description of a member filter.
     * @param column    The column to filter on.
     * @param boolOper  The boolean operator to use to connect this filter with the previous.
     * @param oper      The filter operator, {@link Operator Operator} for available options.
     * @param vals      The list of values to filter on, compared with the equals method
     *   when doing the filter check.
     */
    public OperVal( String column,
                    BooleanOperator boolOper,
                    Operator oper,
                    List<Object> vals )
    {
      super();
      m_column = column;
      m_boolOper = boolOper;
      m_oper = oper;
      // The list is kept as passed; it is not copied.
      m_values = vals;
    }// constructor

    /**
     * @return The attribute name.
     */
    public String getColumn()
    {
      return m_column;
    }// getColumn()

    /**
     * @return A List of values used in the filter.  The equals method is used on all the objects
     *   to perform the filtering.
     */
    public List<Object> getValues()
    {
      return m_values;
    }// getValues()

    /**
     * @return the Operator enum used for the filter.  See {@link Operator Operator} for a list of possible operators.
     */
    public Operator getOperator()
    {
      return m_oper;
    }// getOperator()

    /**
     * @return The boolean operator used to join this row with the previous one.  See {@link BooleanOperator BooleanOperator}
     * for a list of possible operators.
     */
    public BooleanOperator getBooleanOperator()
    {
      return m_boolOper;
    }// getBooleanOperator

    /**
     * Tests equality as shallow as possible for performance reasons.
     * @param obj The object to compare with.
     * @return <code>true</code> if this and the passed object are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
      if( !(obj instanceof OperVal) )
        return false;

      OperVal operVal = (OperVal)obj;
      // Operators are enums and are compared by identity; column and values are compared through
      // Utility.
      return (operVal.m_boolOper == m_boolOper &&
              operVal.m_oper == m_oper &&
              Utility.compareObj(operVal.m_column, m_column) &&
              Utility.compareLists(operVal.m_values, m_values));
    }// equals()

    @Override
    public int hashCode()
    {
      int hash = (m_boolOper == null) ? 0 : m_boolOper.hashCode();
      hash = 31 * hash + ((m_oper == null) ? 0 : m_oper.hashCode());
      return 31 * hash + ((m_column == null) ? 0 : m_column.hashCode());
    }// hashCode()

    /**
     * This method will perform the actual filter test.  It will match the value passed into it with
     * this OperVal's comparison values.
     * @param value The value to match, compared with the equals method.
     * @return For EQUALS, <code>true</code> if the value equals one of this OperVal's values;
     *   for NOT_EQUALS, <code>true</code> if it equals none of them; <code>false</code> otherwise.
     */
    public boolean filter(Object value)
    {
      // A null value matches a null entry; otherwise the entry's equals decides. With an empty
      // value list EQUALS never passes and NOT_EQUALS always passes.
      if( m_oper == Operator.EQUALS )
      {
        Object iterVal = null;
        Iterator<Object> iter = m_values.iterator();
        while( iter.hasNext() )
        {
          iterVal = iter.next();
          if( iterVal == null && value == null )
            return true;
          if( iterVal != null && iterVal.equals(value) )
            return true;
        }
        return false;
      }
      else if( m_oper == Operator.NOT_EQUALS )
      {
        Iterator<Object> iter = m_values.iterator();
        Object iterVal = null;
        while( iter.hasNext() )
        {
          iterVal = iter.next();
          if( iterVal == null && value == null )
            return false;
          if( iterVal != null && iterVal.equals(value) )
            return false;
        }
        return true;
      }
      // Reached only when the operator is null, which fails the rule.
      return false;
    }

    /**
     * Returns the attributes set.  This method may be useful to better define the filter rule, for
     * example for computing total members.
     * @return The attribute name.
     */
    public Set<String> getAttributes()
    {
      Set<String> attributes = new HashSet<String>();
      // A rule with a null column contributes no attribute.
      if (m_column != null)
      {
        attributes.add(m_column);
      }// if
      return attributes;
    }// getAttributes

  }

  /**
   * Tests equality as shallow as possible for performance reasons.
   * @param obj The object to compare with.
   * @return <code>true</code> if this and the passed object are equal.
   */
  @Override
  public boolean equals( Object obj )
  {
    if( !(obj instanceof Filter) )
      return false;

    Filter filter = (Filter)obj;
    // List equality follows element order, so the same rules added in a different order make
    // unequal filters.
    if( m_filters == null && filter.m_filters == null )
      return true;
    else if( m_filters != null && filter.m_filters != null )
      return m_filters.equals(filter.m_filters);
    else
      return false;
  }// equals()

  @Override
  public int hashCode()
  {
    return (m_filters == null) ? 0 : m_filters.hashCode();
  }// hashCode()

  /**
   * Returns a <code>List&lt;OperVal&gt;</code> containing all the operator/value pairs as
   * well as their associated attribute names.
   * @return  a <code>List&lt;OperVal&gt;</code> containing all the operator/value pairs as
   *          well as their associated attribute names.
   */
  public List<OperVal> getAllFilters()
  {
    // The live list is returned; changes made through it change this filter.
    return m_filters;
  }// getAllFilters

  /**
   * Returns the attributes set.  This method may be useful to better define the filter, for
   * example for computing total members.
   * @return A Set of attribute names.
   */
  public Set<String> getAttributes()
  {
    Set<String> attributes = new HashSet<String>();
    for(Iterator it = m_filters.iterator(); it.hasNext(); )
    {
      OperVal operVal = (OperVal)it.next();
      attributes.addAll(operVal.getAttributes());
    }// for
    return attributes;
  }// getAttributes

  /**
   * This method tests whether the passed GetMemberInterface passes the defined filter.  The {@link OperVal OperVal} rules are
   * processed in order, and applied with {@link BooleanOperator BooleanOperator} logic between the result of each and the previous.
   * Specifically, the equivalent evaluation is<br>
   * (( match_previous <boolean_operator> match_current ) <boolean_operator> match_next) ...
   * @param rows                      The GetMemberInterface instance giving access to the attributes Members.
   * @param dataLayer                 The name of the current dataLayer.
   * @param dataLayerMetadataValue    The display value of the current dataLayer.
   * @return <boolean> Whether the passed data matches.
   * @throws TransformException
   */
  public boolean filter( GetMemberInterface rows, String dataLayer, Object dataLayerMetadataValue )
    throws TransformException
  {
    Iterator<OperVal> cols = m_filters.iterator();
    OperVal operVal = null;
    BooleanOperator boolOper = null;
    boolean failed = false;
    while( cols.hasNext() )
    {
      operVal = cols.next();
      boolOper = operVal.getBooleanOperator();

      if( boolOper == BooleanOperator.AND )
      {
        // A failure already recorded, by the first rule or by a failed OR, cannot be undone by
        // AND, so this rule is not tested.
        if( !failed )
          failed = !test(operVal, rows, dataLayer, dataLayerMetadataValue);
      }
      if( boolOper == BooleanOperator.OR )
      {
        // The result so far passes, so OR passes without testing this rule.
        if( failed )
          failed = !test(operVal, rows, dataLayer, dataLayerMetadataValue);
      }
      if( boolOper == BooleanOperator.NOT_APPLICABLE )
      {
        // Sets the result from this rule alone and discards earlier results.
        failed = !test(operVal, rows, dataLayer, dataLayerMetadataValue);
      }
    }

    // After the loop failed holds the left-to-right result of all rules. An empty rule list leaves
    // boolOper null, and the row fails.
    return (boolOper != null && !failed);
  }// filter

  /**
   * Test the rows for equality with the {@link OperVal OperVal}.
   * @param operVal                   The rule to process
   * @param rows                      The entry to filter.
   * @param dataLayer                 The name of the current dataLayer.
   * @param dataLayerMetadataValue    The display value of the current dataLayer.
   * @return <boolean> Whether the rule matches.  If the attribute does not exist
   * true is returned.
   * @throws TransformException
   */
  private boolean test( OperVal operVal,
                        GetMemberInterface rows,
                        String dataLayer, Object dataLayerMetadataValue )
    throws TransformException
  {
    // The row's member for the column is used first. When the row lacks it and the column names
    // the current data layer, the layer's display value is tested instead.
    MemberInterface mi = rows.getMember(operVal.getColumn());
    Object val = null;
    if( mi != null )
    {
      val = mi.getValue();
      return operVal.filter(val);
    }
    else if( dataLayer != null && operVal.getColumn().equals(dataLayer) )
    {
      return operVal.filter(dataLayerMetadataValue);
    }
    // A rule whose attribute is in neither place passes, so it never excludes a row.
    return true;
  }// test

  /*---------------------------------------------------------------------
  / Implementation
  /--------------------------------------------------------------------*/
  private final List<OperVal> m_filters;

}// class Filter
