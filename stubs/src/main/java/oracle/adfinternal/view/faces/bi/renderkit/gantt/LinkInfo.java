// Stand-in for the DVT faces runtime (not served by any registry): a split of a task and where its bar is drawn.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

import java.awt.Rectangle;

class LinkInfo
{
  LinkInfo(String splitId, Rectangle rect)
  {
    _splitId = splitId;
    _rect = rect;
  }

  final String _splitId;
  final Rectangle _rect;
}
