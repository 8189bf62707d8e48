// Stand-in for the BI beans transform engine (not served by any registry): a row of a data table.
package oracle.dss.util.transform;

import java.util.HashMap;
import java.util.Map;

import oracle.dss.util.transform.calcColumns.CalcColumnValue;

/**
 * A row: a member for each member column, a data cell for each data item and a value for each
 * calculated column, which also serves as that column's member.
 */
public class Row implements GetMemberInterface {
  private final DataTable m_table;
  protected final Map<String, MemberInterface> m_members = new HashMap<String, MemberInterface>();
  private final Map<String, DataCellInterface> m_cells = new HashMap<String, DataCellInterface>();
  private final Map<String, CalcColumnValue> m_calcValues = new HashMap<String, CalcColumnValue>();

  public Row(DataTable table) {
    m_table = table;
  }

  public DataTable getDataTable() {
    return m_table;
  }

  void setMember(String column, MemberInterface member) {
    m_members.put(column, member);
  }

  void setCell(String column, DataCellInterface cell) {
    m_cells.put(column, cell);
  }

  void setCalcValue(String column, CalcColumnValue value) {
    m_calcValues.put(column, value);
  }

  public MemberInterface getMember(String column) throws TransformException {
    CalcColumnValue calc = m_calcValues.get(column);
    if (calc != null)
      return new SimpleMemberInterfaceImpl(calc.getValue());
    return m_members.get(column);
  }

  /** The member of a column with its name; null when the row has none. */
  public MemberCell getMemberCell(String column) throws TransformException {
    MemberInterface member = getMember(column);
    return member != null ? new MemberCell(member, column) : null;
  }

  /** The data of a data item, the value of a calculated column, or a member's "value" metadata. */
  public Object getValue(String column) throws TransformException {
    CalcColumnValue calc = m_calcValues.get(column);
    if (calc != null)
      return calc.getValue();
    DataCellInterface cell = m_cells.get(column);
    if (cell != null)
      return cell.getData("dataValue");
    MemberInterface member = m_members.get(column);
    return member != null ? member.getMetadata("value") : null;
  }
}
