// Stand-in for the BI beans transform engine (not served by any registry): a member of a layer.
package oracle.dss.util.transform;

/** A member of a layer: its value and its metadata by type ("value", "label", "sortAttribute", ...). */
public interface MemberInterface {
  /** Where a member's aggregate sibling is placed; NONE when it has none. */
  enum AggregatePosition { BEFORE, AFTER, NONE }

  String getValue() throws TransformException;

  Object getMetadata(String type) throws TransformException;
}
