// Stand-in for the DVT faces runtime (not served by any registry): active data encoder of a graphical tree (treemap, sunburst): a change of the tree's data redraws the whole tree, so every update asks for a partial page refresh.
package oracle.adfinternal.view.faces.bi.renderkit.tree.activedata;

import java.io.IOException;
import java.io.Writer;

import oracle.adf.view.rich.activedata.ActiveDataEncoder;
import oracle.adf.view.rich.datatransfer.ClientEncoder;
import oracle.adf.view.rich.event.ActiveDataUpdateEvent;

/** Encodes nothing: a tree is redrawn by a partial page refresh. */
public class TreeActiveDataEncoder extends ActiveDataEncoder
{
  public TreeActiveDataEncoder()
  {
  }

  /** Writes nothing and returns true: the tree needs a partial page refresh. */
  public boolean encode(ClientEncoder clientEncoder, Writer writer, ActiveDataUpdateEvent event)
    throws IOException
  {
    return true;
  }
}
