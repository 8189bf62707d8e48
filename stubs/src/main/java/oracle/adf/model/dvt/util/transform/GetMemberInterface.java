// Stand-in for the ADF DVT transform API (not served by any registry): access to the members of a row.
package oracle.adf.model.dvt.util.transform;

/** Gives the member a row holds for a column; null when it holds none. */
public interface GetMemberInterface {
  MemberInterface getMember(String column) throws TransformException;
}
