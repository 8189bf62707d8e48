// Stand-in for the DVT faces runtime (not served by any registry): an int a method hands back through its argument.
package oracle.adfinternal.view.faces.bi.renderkit.gantt;

class IntHolder
{
  int getVal()
  {
    return _val;
  }

  void setVal(int val)
  {
    _val = val;
  }

  private int _val;
}
