package oracle.adfinternal.model.dvt.util.transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import oracle.adf.model.dvt.util.transform.MemberInterface;
import oracle.adf.model.dvt.util.transform.TransformException;
import oracle.adf.model.dvt.util.transform.TreeNode;
import oracle.adfinternal.model.dvt.util.transform.total.TotalMember;
import oracle.dss.util.ColumnOutOfRangeException;
import oracle.dss.util.EdgeOutOfRangeException;
import oracle.dss.util.LayerOutOfRangeException;
import oracle.dss.util.LayerSortInfo;
import oracle.dss.util.RowOutOfRangeException;
import oracle.dss.util.SliceOutOfRangeException;
import oracle.dss.util.Utility;
import oracle.javatools.annotations.Concealed;

/**
 * The child list of an edge tree node. Besides the main list it keeps m_unreplacedNodes, a second
 * list updated alongside it by add, a replacing addChild, sort, deleteChild and release. It also
 * keeps an optional table from member value to child nodes, used to speed up findChild.
 */
@Concealed
class EdgeTreeChildren extends ArrayList<EdgeTreeNodeImpl> implements Cloneable
{
    public Object clone(EdgeTreeImpl tree, EdgeTreeNodeImpl parent, boolean active)
        throws CloneNotSupportedException
    {
        // super.clone() is shallow, so the copy starts out sharing m_unreplacedNodes and
        // m_lookupTable with this list. The unreplaced list is replaced before any add so that the
        // original's list is never appended to.
        EdgeTreeChildren children = (EdgeTreeChildren)super.clone();
        children.m_unreplacedNodes = new ArrayList<EdgeTreeNodeImpl>();
        children.m_lookupTable = null;
        children.clear();

        Iterator<EdgeTreeNodeImpl> iter = super.iterator();
        EdgeTreeNodeImpl  node = null;
        EdgeTreeNodeImpl  newNode = null;
        IdentityHashMap<EdgeTreeNodeImpl, EdgeTreeNodeImpl> clones = new IdentityHashMap<EdgeTreeNodeImpl, EdgeTreeNodeImpl>();
        while (iter.hasNext())
        {
          node = iter.next();
          if (node != null)
          {
            newNode = (EdgeTreeNodeImpl)node.clone(tree, parent, active);
            clones.put(node, newNode);
            children.add(newNode);
          }
          else
            children.add(null);
        }

        // The copy gets no lookup table, so every findChild on the copy scans the list. No method
        // in this class sets the table back to non-null.
        children.m_lookupTable = null;
        // The add() calls above also appended to the copy's unreplaced list. It is emptied here
        // and rebuilt from this list's own unreplaced entries, reusing the clone made above of any
        // entry also in the main list.
        children.m_unreplacedNodes.clear();
        iter = m_unreplacedNodes.iterator();
        newNode = null;
        while (iter.hasNext())
        {
          node = iter.next();
            if (node != null)
            {
              newNode = clones.get(node);
              if (newNode == null)
                newNode = (EdgeTreeNodeImpl)node.clone(tree, parent, active);
              children.m_unreplacedNodes.add(newNode);
            }
            else
              children.m_unreplacedNodes.add(null);
        }

        return children;
    }

    @Override
    public boolean add(EdgeTreeNodeImpl node)
    {
        // Only the current last child is checked. A node equal to the tail is rejected, and equal
        // nodes elsewhere in the list are still added.
        if (duplicate(super.size()-1, node))
            return false;

        boolean retVal = super.add(node);
        m_unreplacedNodes.add(node);

        try
        {
            if (node != null)
            {
                String value = node.getMember().getValue();
                _updateLookupTable(value, node);
            }

            return retVal;
        }
        catch (TransformException e)
        {
            throw new TransformRuntimeException(e.getMessage(), e);
        }
    }

    private void _updateLookupTable(String value, EdgeTreeNodeImpl location)
    {
        if (m_lookupTable == null) return;
        EdgeTreeNodeImpl[] locs = m_lookupTable.get(_getValue(value));
        EdgeTreeNodeImpl[] newLocs = null;
        if (locs == null)
        {
            locs =  new EdgeTreeNodeImpl[1];
            locs[0] = location;
            newLocs = locs;
        }
        else
        {
            newLocs = new EdgeTreeNodeImpl[locs.length + 1];
            System.arraycopy(locs, 0, newLocs, 0, locs.length);
            newLocs[locs.length] = location;
        }
        m_lookupTable.put(_getValue(value), newLocs);
    }

    private boolean duplicate(int pos, EdgeTreeNodeImpl node)
    {
        if (pos != -1 && pos < super.size())
        {
            EdgeTreeNodeImpl existingNode = get(pos);
            if (node != null && node.equals(existingNode))
                return true;
        }

        return false;
    }

    @Override
    public void add(int pos, EdgeTreeNodeImpl node)
    {
        // Compares with the node now at pos, the one this insert would shift right.
        if (duplicate(pos, node))
            return;

        super.add(pos, node);
        m_unreplacedNodes.add(pos, node);

        if (node != null)
        {
            try
            {
                String value = node.getMember().getValue();
                _updateLookupTable(value, node);
            }
            catch (TransformException e)
            {
                throw new TransformRuntimeException(e.getMessage(), e);
            }
        }
    }

    public void release()
    {
        for (EdgeTreeNodeImpl node: this)
            node.release();

        clear();
        m_unreplacedNodes.clear();
        if (m_lookupTable != null)
            m_lookupTable.clear();
    }

    /**
    This method return the child at a specific offset from the start of all the children.

    @param pos offset of the child.
    @return the child node at the specified offset pos, null if pos is less than 0 or greater than the current number of child nodes
    */
    protected EdgeTreeNodeImpl getChild(long pos)
    {
        // The range check is done in long before the int cast, so negative or oversized positions
        // return null instead of wrapping.
        if (pos < 0 || pos >= (long)this.size())
            return null;
        else
            return get((int)pos);
    }

    private void clearPositions(EdgeTreeNodeImpl node1, EdgeTreeNodeImpl node2)
        throws TransformException
    {
                node1.clearSpan();
                node2.clearSpan();
                clearStart();
    }

    /**
    This method swaps two nodes positions.
    <p>
    All children positions are reset as well.
    <p>
    @param node1 child node to swap with node2.
    @param node2 child node to swap with node1.
    */
    protected void swap(EdgeTreeNodeImpl node1, EdgeTreeNodeImpl node2)
       throws TransformException
    {
        // Both positions are read before either set(), because set() changes which node is at each
        // index.
        int n1 = (int)node1.getPosition();
        int n2 = (int)node2.getPosition();
        set(n1, node2);
        set(n2, node1);

        // Positions are cached on the nodes, so both spans and every child's start are cleared
        // after any reorder.
        clearPositions(node1, node2);
    }

    /**
     * Stacks the move node after the moveTo node;
     */
    protected void moveAfter(EdgeTreeNodeImpl move, EdgeTreeNodeImpl moveTo)
        throws TransformException
    {
      //for this non re-build case, we must reset the lookup table
        m_lookupTable = null;

        remove(move);

        int to = (int)moveTo.getPosition();
        int size = size();
        if (to == size - 1)
            super.add(move);
        else
            super.add(to+1, move);

        clearPositions(move, moveTo);
    }

    /**
     * Stacks the move node before the moveTo node;
     */
    protected void moveBefore(EdgeTreeNodeImpl move, EdgeTreeNodeImpl moveTo)
        throws TransformException

    {
      //for this non re-build case, we must reset the lookup table
        m_lookupTable = null;

        remove(move);

        int to = (int)moveTo.getPosition();
        super.add(to, move);

        clearPositions(move, moveTo);
    }


    public EdgeTreeNodeImpl addChild(EdgeTreeNodeImpl childNode,
                                 TreeNode treeNode,
                                 String insertLocation,
                                 boolean above,
                                 boolean alwaysAdd,
                                 boolean replace, boolean placeTotals,
                                 LayerSortInfo sortInfo)
        throws TransformException
    {
        EdgeTreeNodeImpl alreadyThereNode = findChild(childNode); // find a similar node in the tree.
        // Unless alwaysAdd is set, an equal existing child is returned in place of adding a new
        // one.
        if (alreadyThereNode != null && alwaysAdd == false)
            return alreadyThereNode;

        // If insertLocation is given but no child has that value, nothing is added, yet childNode
        // is still returned.
        if (insertLocation != null)
        {
            EdgeTreeNodeImpl node = findChild(insertLocation);
            if (node != null)
            {
                long index = node.getPosition();
                if (above)
                    _addChild(childNode, treeNode, (int)index, replace);
                else
                    _addChild(childNode, treeNode, (int)index+1, replace);
            }
        }
        else
            _simpleAddChild(childNode, treeNode, above, replace, placeTotals, sortInfo);

        return childNode;
    }


    /**
     * Places total nodes first or last when placeTotals is set; other nodes go to their
     * (sorted) location among the non-total children.
     */
    private void _simpleAddChild(EdgeTreeNodeImpl node, TreeNode treeNode, boolean above,
                                boolean replace, boolean placeTotals, LayerSortInfo sortInfo)
            throws TransformException
    {
            if (placeTotals && node.isTotalNode())
            {
                    if (above)
                            _addChild(node, treeNode, 0, replace);
                    else
                            _addChild(node, treeNode, -1, replace);
            }
            else
            {
                    int locToInsert = _getLocationToInsert(above, node, placeTotals, sortInfo);
                    _addChild(node, treeNode, locToInsert, replace);
            }
    }

    private void _addChild(EdgeTreeNodeImpl nodeToAdd,
                             TreeNode node, int pos, boolean replace)
        throws TransformException
    {
        // replace empties both lists and the lookup table, as release does, and forces an append,
        // so the node becomes the only child apart from any aggregate sibling.
        if (replace)
        {
            clear();
            m_unreplacedNodes.clear();
            if (m_lookupTable != null)
                m_lookupTable.clear();
            pos = -1;
        }

        if (pos != -1)
            add(pos, nodeToAdd);
        else
            add(nodeToAdd);

        // If needed, add a corresponding aggregation sibling member
        if (nodeToAdd.needAggregateSibling())
        {
            EdgeTreeNodeImpl aggSiblingNode = nodeToAdd.getEdgeTree().getEdgeTreeNode(true,
                                                                           nodeToAdd.getParentInternal(),
                                                                           nodeToAdd.getMember(), node, nodeToAdd.getLayerName());
            boolean before = nodeToAdd.getAggregatePosition() == MemberInterface.AggregatePosition.BEFORE;
            if (pos != -1)
            {
                // BEFORE puts the sibling at pos and shifts the new node to pos+1. Otherwise the
                // sibling goes at pos+1, right after the node.
                if (before)
                    add(pos, aggSiblingNode);
                else
                    add(pos+1, aggSiblingNode);
            }
            else
            {
                // After an append the new node is the last element. BEFORE inserts at size()-1,
                // just ahead of it. Otherwise the sibling is appended after it.
                if (before)
                    add(size()-1, aggSiblingNode);
                else
                    add(aggSiblingNode);
            }
        }
    }

    private int _getLocationToInsert(boolean above, EdgeTreeNodeImpl nodeToInsert, boolean placeTotals, LayerSortInfo sortInfo)
            throws TransformException
    {
            int pos = 0;
            if (above)
            {
                    // Skips leading totals, so a new node never lands above them. If every child
                    // is a total, it goes after all of them.
                    for (EdgeTreeNodeImpl node: this)
                    {
                            if (placeTotals && node.isTotalNode())
                            {
                                    pos++;
                                    continue;
                            }
                            else
                                    return _sortedPosition(pos, -1, nodeToInsert, sortInfo);
                    }
                    return pos;
            }
            else
            {
                    int size =  size();
                    pos = size;
                    // Walks back over trailing totals. For [A, B, T1, T2], pos goes 4, 3, 2 and
                    // the search runs up to 2, just past B. If every child is a total, the result
                    // is 0.
                    for (int i = size-1; i >= 0; i--)
                    {
                            if (placeTotals && get(i).isTotalNode())
                                    pos--;
                            else
                                    return _sortedPosition(-1, pos, nodeToInsert, sortInfo);
                    }
                    return 0;
            }
    }

    private int _sortedPosition(int start, int end, EdgeTreeNodeImpl node, LayerSortInfo sortInfo)
            throws TransformException
    {
            //typical case, no sort
            if (sortInfo == null || sortInfo.getLayer() == -1 ||
                (sortInfo.getDirection()==null || sortInfo.getDirection().length==0))
            {
                    return ((start==-1) ? end : start);
            }

            int size = size();
            if (size == 0) return 0;
            // When called from the "above" branch, end becomes the index just past the last
            // non-total child. If every child is a total, end stays -1 and _insert returns start
            // immediately.
            if (end == -1)
            {
                    if (start == -1)
                            start = 0;
                    for (int i = size-1; i >= 0; i--)
                    {
                            if (get(i).isTotalNode() == false)
                            {
                                    end = i + 1;
                                    break;
                            }
                    }
            }

            if (start == -1)
            {
                    for (int i = 0; i < size; i++)
                    {
                            if (get(i).isTotalNode() == false)
                            {
                                    start = i;
                                    break;
                            }
                    }
            }

            // only the first sort rule is used
        int sortDirection = sortInfo.getDirection()[0];

        Object value = node.getMember().getMetadata("sortAttribute");
            return _insert(start, end, value, new CommonComparator(sortDirection, sortInfo.isNullsFirst()));
    }

    private int _insert(int start, int end, Object value, Comparator comp)
            throws TransformException
    {
            Object currListValue = null;
        // The range is half-open, [start, end). Example: start 0, end 4 probes index 2 first. On
        // a tie it returns the equal element's index, so the new node goes before it.
        if (end <= start) return start;

        int m = start + (end - start) / 2;

        EdgeTreeNodeImpl node = super.get(m);

        currListValue = node.getMember().getMetadata("sortAttribute");

        int compare = comp.compare(value, currListValue);

        if (compare > 0)
                return _insert(m + 1, end, value, comp);
        else if (compare < 0)
                return _insert(start, m, value, comp);
        else
            return m;
    }

    /**
     * Adds an aggregation sibling for the node if it needs one, placed before or after pos
     * (or at the end when pos is -1) according to the node's aggregate position.
     */
    protected void addAggregateSibling(EdgeTreeNodeImpl node, TreeNode treeNode, int pos)
        throws TransformException
    {
        if (node.needAggregateSibling())
        {
            EdgeTreeNodeImpl aggSiblingNode = node.getEdgeTree().getEdgeTreeNode(true,
                                                                       node.getParentInternal(),
                                                                       node.getMember(), treeNode, node.getLayerName());
            // Links the node to its new sibling before the sibling is placed in the list.
            node.setAllSibling(aggSiblingNode);
            boolean before = node.getAggregatePosition() == MemberInterface.AggregatePosition.BEFORE;
            if (pos != -1)
            {
                if (before)
                    add(pos, aggSiblingNode);
                else
                    add(pos+1, aggSiblingNode);
            }
            else
            {
                if (before)
                    add(size()-1, aggSiblingNode);
                else
                    add(aggSiblingNode);
            }
        }
    }

    /**
     * first child node in the unreplaced list, skipping total nodes if nonAggregate is set
     **/
  public EdgeTreeNodeImpl findFirstChild(boolean nonAggregate)
    throws TransformException
  {
     // These searches read the unreplaced list, not the main list, so nodes placed by set() or
     // moveAfter/moveBefore are not seen here.
     Iterator children = m_unreplacedNodes.iterator();
     EdgeTreeNodeImpl currNode = null;

     while (children.hasNext())
     {
         currNode = (EdgeTreeNodeImpl)children.next();
         if (nonAggregate == false ||
             (nonAggregate==true && currNode.isTotalNode() == false))
           return currNode;
      }
      return null;
  }

  /**
   * last child node in the unreplaced list, skipping total nodes if nonAggregate is set
   */
  
  public EdgeTreeNodeImpl findLastChild(boolean nonAggregate)
    throws TransformException
  {
      int size = m_unreplacedNodes.size();
      EdgeTreeNodeImpl currNode = null;
      for (int i=size-1; i >= 0; i--)
      {
          currNode = m_unreplacedNodes.get(i);

          if (nonAggregate==false || (nonAggregate==true && currNode.isTotalNode() == false))
              return currNode;
      }

      return null;
  }

  private Object _getValue (String value)
  {
    // Hashtable rejects null keys, so a null member value is stored and looked up under the marker
    // object.
    return (value == null) ? TransformUtils.m_nullMarker : value;
  }

  /**
     * find a child who's member value matches
     */
  public EdgeTreeNodeImpl findChild(String value) throws TransformException
  {
      if (m_lookupTable == null)
      {
          Iterator children = iterator();
          EdgeTreeNodeImpl currNode = null;

          while (children.hasNext())
          {
              currNode = (EdgeTreeNodeImpl)children.next();
              if (Utility.compareObj(value, currNode.getMember().getValue()))
                  return currNode;
          }

          return null;
      }

      // null values are stored under the null marker
      EdgeTreeNodeImpl[] locs = m_lookupTable.get(_getValue(value));

      if (locs != null )
      {
          for (int i=0; i<locs.length; i++)
          {
              // A key match alone is not enough. Each candidate's own member value is checked
              // against the requested value.
              if ((value == null) && (locs[i].getMember().getValue() == null))
              {
                  return locs[i];
              }
              else if ((value != null) && (value.equals(locs[i].getMember().getValue())))
              {
                  return locs[i];
              }
          }
      }
      return null;
  }

  /**
     * find a child that matches the passed in node
     */
  public EdgeTreeNodeImpl findChild(EdgeTreeNodeImpl value) throws TransformException
  {
      // The table is used only when the node has a member with a non-null value. If the value has
      // no bucket, null is returned without a scan.
      if (m_lookupTable != null && value.getMember() != null && value.getMember().getValue() != null)
      {
          EdgeTreeNodeImpl[] locs = m_lookupTable.get(_getValue(value.getMember().getValue()));

          if (locs != null )
          {
              for (int i=0; i<locs.length; i++)
              {
                  if (value.equals(locs[i]))
                  {
                      return locs[i];
                  }
              }
          }

          return null;
      }
      else
      {
          Iterator children = iterator();
          EdgeTreeNodeImpl currNode = null;

          while (children.hasNext())
          {
              currNode = (EdgeTreeNodeImpl)children.next();
              if (Utility.compareObj(value, currNode))
                  return currNode;
          }

          return null;
      }
  }

  public EdgeTreeNodeImpl[] findAllChildren(String value, boolean nonAggregateOnly, boolean treatNullAsAll) throws TransformException
  {
        // with treatNullAsAll, null matches every child; otherwise null is
        // handled as any other value
    Object compVal = treatNullAsAll ? value : _getValue(value);

      if (m_lookupTable == null || m_lookupTable.isEmpty() || compVal == null)
      {
          Iterator children = iterator();
          EdgeTreeNodeImpl currNode = null;
          List<EdgeTreeNodeImpl> nodes = new ArrayList<EdgeTreeNodeImpl>();

          while (children.hasNext())
          {
              currNode = (EdgeTreeNodeImpl)children.next();
              // null means to treat like a match all
              if (compVal == null && treatNullAsAll)
              {
                  nodes.add(currNode);
              }
              else if (Utility.compareObj(compVal, _getValue(currNode.getMember().getValue())))
              {
                  if (nonAggregateOnly)
                  {
                      if (currNode.isAggregateNodeType() == false)
                      {
                          nodes.add(currNode);
                      }
                  }
                  else
                  {
                      nodes.add(currNode);
                  }
              }
          }
          return nodes.toArray(new EdgeTreeNodeImpl[0]);
      }
      else
      {
          EdgeTreeNodeImpl[] locs = m_lookupTable.get(compVal);

          if (locs != null )
          {
              if (nonAggregateOnly)
              {
                  List<EdgeTreeNodeImpl> nonAggNodes = new ArrayList<EdgeTreeNodeImpl>();
                  for (int i=0; i<locs.length; i++)
                  {
                      if (locs[i].isAggregateNodeType() == false)
                      {
                          nonAggNodes.add(locs[i]);
                      }
                  }
                  return nonAggNodes.toArray(new EdgeTreeNodeImpl[0]);
              }
              else
              {
                  // This returns the table's own bucket array, not a copy.
                  return locs;
              }
          }

          return new EdgeTreeNodeImpl[0];
      }
  }

    public EdgeTreeNodeImpl findChild(String value, boolean nonAggregateOnly, boolean treatNullAsAll) throws TransformException
    {
        EdgeTreeNodeImpl[] nodes = findAllChildren(value, nonAggregateOnly, treatNullAsAll);

        if (nodes != null &&
            nodes.length > 0)
        {
            // The first match in list order, or in bucket insertion order when the table is used.
            return nodes[0];
        }

        return null;
    }

    /**
     This method return the child at a specific slice position from the start of a parent graphic node.
     <p>
     @param slice slice to search.
     @return the child node at  slice, null if it's before its first child or after its last child.
     */
    public EdgeTreeNodeImpl findChild(long slice, GetSlice get)
        throws TransformException
    {
        long m = 0;
        long lower = 0;
        long upper = size() - 1;
        FoundState foundState = FoundState.FOUND;

        // This is a binary search over child start slices. HIGH is only returned when a next child
        // exists, so lower never passes the last index. The loop ends on FOUND or when upper drops
        // below 0, meaning the slice is before the first child. An empty list gives upper = -1 and
        // returns null.
        while (upper >= 0)
        {
      m = (lower + upper)/2;
            foundState = _foundChild(m, slice, get);
            if (foundState == FoundState.FOUND)
            {
                EdgeTreeNodeImpl child = getChild(m);
                // The last child is reported as FOUND for any slice at or after its start. This
                // span check turns a slice past its end into null.
                if (child != null && slice < (child.getStart(GetSlice.GET_NO_SLICES, slice) + child.getSpan()))
                    return child;
                else
                    return null;
            }

            if (foundState == FoundState.HIGH)
                lower = m + 1;
            else //foundState == FoundState.LOW
                upper = m - 1;
    }

        return null;
    }

    private static enum FoundState
    {
        FOUND,
        LOW,
        HIGH
    }

  /**
   * FOUND means slice is in [start of this child, start of next child), or this is the last child
   * and slice is at or past its start. LOW means the slice is before this child. HIGH means it is
   * at or past the next child's start.
   */
  private FoundState _foundChild(long childLoc, long slice, GetSlice get) throws TransformException
  {
    EdgeTreeNodeImpl childNode = getChild(childLoc);
        long childStart = childNode.getStart(get, -1);
        if (slice == childStart)
            return FoundState.FOUND;
        if (slice < childStart)
            return FoundState.LOW;

        EdgeTreeNodeImpl nextChild = getChild(childLoc+1);
        if(null == nextChild)
      return FoundState.FOUND;

        long nextChildStart = nextChild.getStart(get, -1);
        return (slice < nextChildStart) ? FoundState.FOUND : FoundState.HIGH;
    }

    /**
     * A child counts as a total if its node type is aggregate or its member is a TotalMember.
     */
    private boolean isTotal(EdgeTreeNodeImpl node)
    {
        if (node.isAggregateNodeType())
            return true;

        MemberInterface mi = node.getMember();
        return mi != null ? mi instanceof TotalMember : false;
    }

    private Object getSortDataValue(DataAccessLong da, int edge, int layer, long slice, long otherSlice)
        throws EdgeOutOfRangeException, LayerOutOfRangeException, SliceOutOfRangeException,
        RowOutOfRangeException, ColumnOutOfRangeException
    {
        // With a sort layer, children are ordered by member metadata of the other edge's slice.
        // Otherwise they are ordered by the data value. Edge 0 passes slice first and otherSlice
        // second, and other edges reverse the order.
        if (layer > -1)
            return da.getMemberMetadata(edge, layer, otherSlice, "sortAttribute");
        else
            return (edge == 0) ? da.getValue(slice, otherSlice, "dataValue")
        : da.getValue(otherSlice, slice, "dataValue");
    }

    public void sort(int sortDir, boolean nullsFirst, DataAccessLong da, int edge, int sortLayer, long slice)
        throws TransformException
    {
        // create an array of all the current nodes with their sort value

        EdgeNodeSortElement[] children = new EdgeNodeSortElement[super.size()];
        int childCount = 0;
        Iterator<EdgeTreeNodeImpl> iter = super.iterator();
        EdgeTreeNodeImpl node = null;
        long otherSlice = -1L;
        boolean aggsFirst = false;
        List<EdgeTreeNodeImpl> removeList = new ArrayList<EdgeTreeNodeImpl>();

        try
        {
            while (iter.hasNext())
            {
                node = iter.next();
                // keep only non total nodes in this list, other nodes will get added later
                if (isTotal(node) == false)
                {
                    otherSlice = node.getStart(GetSlice.GET_ALL_SLICES, -1L);
                    Object dataVal = getSortDataValue(da, edge, sortLayer, slice, otherSlice);
                    children[childCount++] = new EdgeNodeSortElement(node, dataVal);
                    removeList.add(node);
                }
                else
                    // a total found before any sortable node keeps the totals at the top
                    aggsFirst = (childCount == 0);
            }
        }
        catch (Exception e)
        {
            // Any out-of-range or data access error is rethrown as a TransformException.
            throw new TransformException(e.getMessage(), e);
        }

        // now remove all the elements that we found so they can get resorted
        iter = removeList.iterator();
        EdgeTreeNodeImpl removeNode = null;
        while (iter.hasNext())
        {
            removeNode = iter.next();
            // remove(Object) uses equals and removes the first equal element from each list.
            super.remove(removeNode);
            m_unreplacedNodes.remove(removeNode);
        }

        // fix array in case some 'childen' are to be skipped
        if (childCount != children.length)
        {
            EdgeNodeSortElement[] newChildren = new EdgeNodeSortElement[childCount];
            System.arraycopy(children, 0, newChildren, 0, newChildren.length);
            children = newChildren;
        }

        Arrays.sort(children, new CommonComparator(sortDir, nullsFirst)); // sort the array of the datavalues

        // aggsFirst holds whatever the last total seen set it to. For [T1, A, B, T2], T2 sets it
        // to false, so the sorted nodes go to the front: [A', B', T1, T2].
        if (aggsFirst)
        {
            for (int i=0; i<children.length; i++)
            {
                super.add(children[i].m_node);
                m_unreplacedNodes.add(children[i].m_node);
            }
        }
        else
        {
            // stack the children in reverse order to maintain sortability; start with last element
            for (int i=children.length-1; i>=0; i--)
            {
                super.add(0, children[i].m_node);
                m_unreplacedNodes.add(0, children[i].m_node);
            }
        }
        if (m_lookupTable != null)
        {
            // The table is emptied, not dropped, and then rebuilt from the sorted list so that
            // lookups see every child.
            m_lookupTable.clear();
            for (EdgeTreeNodeImpl child : this)
            {
                if (child != null)
                    _updateLookupTable(child.getMember().getValue(), child);
            }
        }
    }

    /**
     * Pairs a child with its sort key. getValue supplies the key that the comparator sees.
     */
    protected class EdgeNodeSortElement implements ComparatorInterface
    {

        public EdgeNodeSortElement(EdgeTreeNodeImpl node, Object data)
        {
            m_node = node;
            m_data = data;
        }

        public Object getValue()
        {
            return m_data;
        }

        protected EdgeTreeNodeImpl m_node = null;
        protected Object m_data = null;
    }

    public EdgeTreeNodeImpl getLastChild()
    {
        // For an empty list this asks for position -1 and returns null.
        return getChild(size()-1);
    }

    public void deleteChild(EdgeTreeNodeImpl node)
        throws TransformException
    {
        super.remove(node);
        m_unreplacedNodes.remove(node);

        if (m_lookupTable != null && node != null && node.getMember() != null)
        {
          String value = node.getMember().getValue();
          EdgeTreeNodeImpl[] locs = m_lookupTable.get(_getValue(value));
          if (locs != null)
          {
              for (int i=0; i<locs.length;i++)
              {
                  if(node.equals(locs[i]))
                  {
                      // The matched entry is nulled, and the bucket is rebuilt one element shorter
                      // without it. Removing the last node in a bucket leaves an empty array, not
                      // a missing key.
                      locs[i] = null;
                      EdgeTreeNodeImpl[] newLocs = new EdgeTreeNodeImpl[locs.length-1];
                      int newLocLocation = 0;
                      for (int j=0; j<locs.length; j++)
                      {
                              if (locs[j] != null)
                              {
                                      newLocs[newLocLocation++] = locs[j];
                              }
                        }
                        m_lookupTable.remove(_getValue(value));
                        m_lookupTable.put(_getValue(value), newLocs);
                        break;
                  }
              }
          }
        }
    }

    public void invalidate()
        throws TransformException
    {
        Iterator children = iterator();
        EdgeTreeNodeImpl currNode = null;

        while (children.hasNext())
        {
            currNode = (EdgeTreeNodeImpl)children.next();
            currNode.invalidate();
        }
    }

    public void clearStart()
        throws TransformException
    {
        Iterator children = iterator();
        EdgeTreeNodeImpl currNode = null;

        while (children.hasNext())
        {
            currNode = (EdgeTreeNodeImpl)children.next();
            currNode.clearStart();
        }
    }

    public void unlock()
        throws TransformException
    {
        Iterator children = iterator();
        EdgeTreeNodeImpl currNode = null;

        while (children.hasNext())
        {
            currNode = (EdgeTreeNodeImpl)children.next();
            currNode.unlock();
        }
    }

    private static final long serialVersionUID = 1L;
    /**
     * set(), remove(Object) and super.add() used by swap, moveAfter and moveBefore leave this list
     * unchanged.
     */
    private List<EdgeTreeNodeImpl> m_unreplacedNodes = new ArrayList<EdgeTreeNodeImpl>();
    // member value -> child nodes with that value
    private Hashtable<Object, EdgeTreeNodeImpl[]> m_lookupTable = new Hashtable<Object, EdgeTreeNodeImpl[]>();

}
