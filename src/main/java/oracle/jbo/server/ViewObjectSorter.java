/*
 * Orders ViewObjectImpl instances by their getName strings. Any other pair compares as equal, and
 * every sorter instance equals every other.
 */
package oracle.jbo.server;

import java.util.Comparator;

class ViewObjectSorter implements Comparator
{
  public int compare(Object o1, Object o2)
  {
    if ((o1 instanceof ViewObjectImpl) && (o2 instanceof ViewObjectImpl))
      return ((ViewObjectImpl)o1).getName().compareTo(((ViewObjectImpl)o2).getName());
    return 0;
  }

  public boolean equals(Object obj)
  {
    return (obj instanceof ViewObjectSorter);
  }
}
