// Stand-in for the DVT faces runtime (not served by any registry): a model row that wraps the node it shows.
package oracle.adf.view.faces.bi.model;

/** Implemented by the row objects of a model whose rows wrap other nodes: the wrapped node and its key. */
public interface NodeWrapper
{
  Object getNode();

  Object getKey();
}
