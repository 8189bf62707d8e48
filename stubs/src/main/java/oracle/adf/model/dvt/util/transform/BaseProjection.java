// Stand-in for the ADF DVT transform API (not served by any registry): the data to be transformed.
package oracle.adf.model.dvt.util.transform;

/** A source of data: its data layer and the data items that are members of that layer. */
public interface BaseProjection {
  LayerInterface getDataLayer();

  MemberInterface[] getDataItems() throws TransformException;
}
