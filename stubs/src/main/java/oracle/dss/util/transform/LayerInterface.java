// Stand-in for the BI beans transform engine (not served by any registry): a layer of an edge.
package oracle.dss.util.transform;

/** A layer: its name and metadata by type ("layerName", "layerLabel", ...). */
public interface LayerInterface {
  String getValue() throws TransformException;

  Object getMetadata(String type) throws TransformException;
}
