// Stand-in for the ADF DVT transform API (not served by any registry): a layer of an edge.
package oracle.adf.model.dvt.util.transform;

/** A layer: its name and metadata by type ("layerName", "layerLabel", ...). */
public interface LayerInterface {
  String getValue() throws TransformException;

  Object getMetadata(String type) throws TransformException;
}
