// Stand-in for the BI beans transform engine (not served by any registry): access to the members of a row.
package oracle.dss.util.transform;

/** Gives the member a row holds for a column; null when it holds none. */
public interface GetMemberInterface {
  MemberInterface getMember(String column) throws TransformException;
}
