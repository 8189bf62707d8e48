// Stand-in for Oracle ADF Faces (not served by any registry): what a drag and drop does with what it moves.
package oracle.adf.view.rich.dnd;

public enum DnDAction
{
  NONE, COPY, MOVE, LINK
}
