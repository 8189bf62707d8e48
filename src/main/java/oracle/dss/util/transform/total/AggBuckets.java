/*
 * Accumulates subtotal rows for a projection. The constructor rewrites the aggregation specs so
 * that each lists plain columns, expanding a layer position into one column per remaining layer on
 * its edge. For each spec, every row passed to totalRow is keyed by its values in the layout
 * columns that are neither aggregated nor data items. The row is then folded into the TotalRow for
 * that key, kept in the spec's own insertion-ordered map. getTotalPlacements reads those maps back
 * as one placement per spec, and release calls release on each spec, clears the maps and drops the
 * projection.
 */
package oracle.dss.util.transform.total;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dss.util.transform.LayerInterface;
import oracle.dss.util.transform.MemberCell;
import oracle.dss.util.transform.MemberInterface;
import oracle.dss.util.transform.QDRLite;
import oracle.dss.util.transform.Row;
import oracle.dss.util.transform.RowProjection;
import oracle.dss.util.transform.TransformException;
import oracle.javatools.annotations.Concealed;

@Concealed("Contact developer")
@Deprecated
public class AggBuckets {

    /**
     * Translated specs. Indexes here, not those of the caller's original array, line up with
     * m_buckets and with the returned placements.
     */
    protected AggSpec [] m_aggs = null;
    /**
     * One map per spec at the same index, from grouping key to running total. A slot stays null
     * until a row is totaled for that spec, and insertion order makes totals come back in the
     * order their groups were first seen.
     */
    protected LinkedHashMap<QDRLite, TotalRow> [] m_buckets = null;
    protected RowProjection m_projection = null;

    public AggBuckets(AggSpec [] aggs, RowProjection projection) {
        // Must be set before the translation below, which reads the projection's layout.
        m_projection = projection;
        m_aggs = translateAggsToAggColumns(aggs);
        // Sized to the translated specs, which can be fewer than those passed in.
        m_buckets = m_aggs != null ? new LinkedHashMap[m_aggs.length] : null;
    }

    /**
     * translate an array of aggregation specifications that may
     * contain references to AggWhat object of type AggPosition and
     * replace them with the an equivalent set of AggColumn objects
     */
    private AggSpec[] translateAggsToAggColumns(AggSpec[] aggSpec) {
        // Null input gives null specs and null buckets, so totalRow does nothing and
        // getTotalPlacements returns null.
        if (aggSpec == null) {
            return null;
        }

        List<AggSpec> retSpec = new ArrayList<AggSpec>();
        AggWhat [] whatToAgg = null;
        String[][] layout = m_projection.getLayout();

        // for each AggSpec in the array
        for(int i=0; i<aggSpec.length; i++) {

            // Null specs, specs with no columns and positions outside the layout are dropped, so
            // the result can be shorter than the input.
            if(aggSpec[i] != null) {

                // grab the columns to aggregate blob
                whatToAgg = aggSpec[i].getColumnsToAggregate();

                if(whatToAgg != null && whatToAgg.length > 0) {

                    // grab the existing aggregation methods and types
                    AggMethod [] methods = aggSpec[i].getAggMethods();
                    // One type map per aggregation method, in method order; the wrappers use them
                    // to fill the aggregation type wildcard.
                    Map<String, AggType>[] types = new Map[methods.length];
                    for(int k=0; k<types.length; k++) {
                        types[k] = methods[k].getAggTypeMap();
                    }

                    // simply augment the AggColumns with an AggPositionMemberInterfaceImpl
                    if(whatToAgg[0] instanceof AggColumn) {
                        // The first entry decides the kind. On this path every entry is cast to
                        // AggColumn and keeps its column and filter setting, but its member gets
                        // wrapped.
                        String col;
                        AggWhat [] aggCols = new AggWhat[whatToAgg.length];;
                        for(int j=0; j<whatToAgg.length; j++) {
                            col = ((AggColumn)whatToAgg[j]).getColumn();
                            // augment the aggregated column with the aggregation info
                            aggCols[j] = new AggColumn( col,
                                        new AggPositionMemberInterfaceImpl(whatToAgg[j].getMemberInterface(),col,types), 
                                        ((AggColumn)whatToAgg[j]).getShowAggComponentFilters());
                        }
                        // keep the options and aggMethods of the original spec
                        retSpec.add( new AggSpec(aggCols, aggSpec[i].getOptions(), 
                                        aggSpec[i].getAggMethods()
                                        ));
                    } else if(whatToAgg[0] instanceof AggPosition){
                        // replace the AggPosition with an AggColumn for each layer from it on
                        List<AggColumn> colList = new ArrayList<AggColumn>();
                        // Only the first position is used. For example, if edge 0 of the layout is
                        // {"A","B","C"} and the position is layer 1, the spec becomes AggColumns
                        // for B and C, each wrapping the position's member.
                        AggPosition aggPos = (AggPosition)whatToAgg[0];
                        int edge = aggPos.getEdge();
                        int layer = aggPos.getLayer();
                        
                        // make sure the layout exists and is not jagged
                        if((layout != null) && (edge > -1) && (layer > -1) && 
                            (edge < layout.length) && (layout[edge] != null) && 
                            (layer < layout[edge].length)){
                            LayerInterface layerInt = null;

                            // for every entry in the layer, create an AggColumn
                            for(int l=layer; l<layout[edge].length; l++) {
                                colList.add( new AggColumn(layout[edge][l],
                                            new AggPositionMemberInterfaceImpl(
                                                aggPos.getMemberInterface(),
                                                layout[edge][l],types) ));
                            }
                            // strip out the AggPosition column specifications, leave the aggMethods
                            AggColumn [] cols = colList.toArray(new AggColumn[0]);
                            retSpec.add( new AggSpec(cols, aggSpec[i].getOptions(), 
                                        aggSpec[i].getAggMethods()
                                        ));
                        }

                    }
                }
            }
        }
        return retSpec.toArray(new AggSpec[0]);
    }

    /**
     * get the aggregated columns in an array of strings.
     */
    public String [] getAggColumns() {
        // Collects distinct names in first-seen order across all specs; entries that are not
        // AggColumn are passed over.
        Vector<String> colRet = new Vector<String>();
        if(m_aggs != null) {
            for(int i=0; i<m_aggs.length; i++) {
                if(m_aggs[i] != null) {
                    AggWhat [] cols = m_aggs[i].getColumnsToAggregate();
                    if(cols != null) {
                        for(int j=0; j<cols.length; j++) {
                            
                            // only AggColumn entries name a column
                            if(cols[j] instanceof AggColumn) {
                                String col = ((AggColumn)(cols[j])).getColumn();
                                if(col != null && colRet.indexOf(col) == -1) {
                                    colRet.addElement(col);
                                }
                            }
                        }
                    }
                }
            }
        }
        return colRet.toArray(new String[0]);
    }

    /**
     * Releases the buckets, aggs, and projection.
     */
    public void release() {
        // After this m_buckets is null, so getTotalPlacements returns null.
        if(m_aggs != null) {
            for(int i=0; i<m_aggs.length; i++) {
                if(m_aggs[i] != null) {
                    m_aggs[i].release();
                }
            }
        }
        m_projection = null;

        if(m_buckets != null) {
            for(int i=0; i<m_buckets.length; i++) {
                if(m_buckets[i] != null) {
                    m_buckets[i].clear();
                }
            }
        }
        m_buckets = null;
    }

    /**
     * True when the spec aggregates col through an AggColumn entry; translated specs hold only
     * AggColumn entries.
     */
    protected boolean isGroupingColumn(String col, AggSpec spec) {
	AggWhat[] cols = spec.getColumnsToAggregate();
	for (int c = 0; c < cols.length; c++) {
	    if (  (cols[c] instanceof AggColumn) &&
		  ((AggColumn)cols[c]).getColumn().equals(col) ) {
		return true;
	    }
	}
	return false;  
    }

    /**
     * Compares against each data item's value, so a layout column matching a data item is left out
     * of grouping.
     */
    protected boolean isDataItem(String col) throws TransformException {
      MemberInterface[] dataItems = m_projection.getDataItems();
      for (int i=0; i<dataItems.length; i++) {
        if (col.equals(dataItems[i].getValue())) {
          return true;
        }
      }
      return false;
    }

    /**
     * Example: layout {{"Year","Region"},{"Product"}} with a spec aggregating Region gives Year,
     * Product, in edge then layer order. This is recomputed for every row totaled.
     */
    protected List<String> getGroupingColumns(AggSpec spec)  throws TransformException {
        ArrayList<String> groupingColumns = new ArrayList<String>();
        String[][] layout = m_projection.getLayout();
        for (int e=0; e<layout.length; e++) {
            if (layout[e] != null) {
                for (int l=0; l<layout[e].length; l++) {
                    if (! ( isGroupingColumn(layout[e][l], spec) || 
                             isDataItem(layout[e][l])  )) {
                         groupingColumns.add(layout[e][l]);
                    }
                }
            }
        }
        return groupingColumns;
    }

    /**
     * The key is built on the data layer's value, then gets one pair per grouping column other
     * than that layer and the projection's ignored columns, taken from the row member's value
     * metadata. Rows whose keys are equal share one TotalRow.
     */
    protected QDRLite getGroupingKey(Row row, AggSpec spec) throws TransformException {
        List<String> cols = getGroupingColumns(spec);
	LayerInterface li = m_projection.getDataLayer();
	QDRLite qdr = new QDRLite( li != null ? li.getValue() :null);
        for (String col:cols) {
            if(!col.equals(qdr.getMeasureDim())&&!isIgnoredColumn(col)) {
              qdr.addDimMemberPair(col, row.getMemberCell(col).getMemberInterface().getMetadata("value"));
            }
        }
        return qdr;
    }

    private boolean isIgnoredColumn(String column) {
      String[] ignoredCols = m_projection.getIgnoredColumns();
      if (ignoredCols == null) {
        return false;
      }
      for (int i=0; i<ignoredCols.length; i++) {
        if (column.equals(ignoredCols[i])) {
          return true;
        }
      }
      return false;
    }

    /**
     * Each spec is handled on its own, so one row can feed several totals.
     */
    public void totalRow(Row row) throws TransformException {
        if (m_aggs == null) {
            return;
        }
        QDRLite groupingKey = null;
        TotalRow currRow = null;
        for(int i=0; i<m_aggs.length; i++) {
            AggWhat [] columns = m_aggs[i].getColumnsToAggregate();
            // check for nested totals (suppresses totals counting itself etc.)
            if(row instanceof TotalRow && columns != null) {
                boolean skip = false;
                for (int c=0; c< columns.length; c++) {
                    if(columns[c] instanceof AggColumn) {
                        String colName = ((AggColumn)columns[c]).getColumn();
                        if(colName != null) {
                            MemberCell cell = row.getMemberCell(colName);
                            if(cell != null && cell.getMemberInterface() instanceof TotalMember) {
                                skip = true;
                                break;
                            }
                        }
                    }
                }
                if(skip) {
                    continue;
                }
            }
            groupingKey = getGroupingKey(row, m_aggs[i]);
            // Maps are created lazily, on the first row that reaches this spec.
            if(m_buckets[i] == null) {
                m_buckets[i] = new LinkedHashMap<QDRLite, TotalRow>();
            }
            currRow = m_buckets[i].get(groupingKey);
            if(currRow == null) {
                // The new TotalRow is seeded from this first row and, like every later row, is
                // then fed in through aggregate below.
                m_buckets[i].put(groupingKey, new TotalRow(row, m_projection, m_aggs[i]));
                currRow = m_buckets[i].get(groupingKey);
            }
            currRow.aggregate(row, groupingKey);
        }
    }
    
    /**
     * Get the totals that should occur after some level of detail.
     *
     * @return For each position where totals need to be
     * displayed there will be an array of rows.
     *         The positions are in the same order as the
     * aggregation spec array.
     */
    public TotalPlacement[] getTotalPlacements(){
        // Returns null when there are no specs or after release.
        if(m_buckets != null) {
            Collection<TotalRow> values = null;
            TotalPlacement [] placements = new TotalPlacement[m_buckets.length];
            for(int bucket = 0; bucket < m_buckets.length; bucket++) {
                ArrayList<TotalRow> totals = new ArrayList<TotalRow>();
                // A spec whose map was never created, because no rows reached it or all were
                // skipped, leaves a null entry. Only totals whose include() is true are placed.
                if(m_buckets[bucket] != null) {
                    values = m_buckets[bucket].values();
                    for (TotalRow total : values) {
                        if(total.include()) {
                            totals.add(total);
                        }
                    }
                    placements[bucket] = new TotalPlacement(totals, 
                                        m_aggs[bucket].getOptions().getAggLocation());
                }
            }
            return placements;
        }
        return null;
    }

    /**
     * This will create a new copy of this bucket.
     */
    public Object clone() throws CloneNotSupportedException {
        AggBuckets retVal = new AggBuckets(m_aggs, m_projection);
        // Each bucket map is copied, so the two objects keep separate maps. The constructor
        // also translates the already translated specs again.
        retVal.m_buckets = m_buckets.clone();
        for(int i=0; i<retVal.m_buckets.length; i++) {
            if(retVal.m_buckets[i] != null) {
                // The copy is shallow: the TotalRow objects are shared, so aggregating into an
                // existing group through either object changes both.
                retVal.m_buckets[i] = new LinkedHashMap<QDRLite, TotalRow>(retVal.m_buckets[i]);
            }
        }
        return retVal;
    }

        /**
     * This class is used to to wrap a given MemberInterface
     * in a MemberInterface that will replace the occurnaces of 
     * wildcards (which can be added to grids templates) with
     * appropriate details based on the context of the column
     * being aggregated.
     *
     */
    private class AggPositionMemberInterfaceImpl implements MemberInterface {
        /**
         * The wrapped member. Metadata other than label and value passes straight through to it.
         */
        private MemberInterface m_memberInt = null;
        private Map<String, AggType>[]  m_aggTypes = null;
        private String m_column = null;

        public AggPositionMemberInterfaceImpl( MemberInterface membInt, 
                    String column, Map<String, AggType>[] types) {
            m_memberInt = membInt;
            m_column = column;
            m_aggTypes = types;
        }

        /**
         * Substitution runs on every call against the current layer for m_column, read through the
         * outer m_projection. The layer wildcard gets the layer's value and the type wildcard gets
         * the concatenated type names.
         */
        public String getValue() throws TransformException {
            String val = m_memberInt.getValue();
    
            return (String) removeWildcards(val, 
                                new String[]{"%!LAYER_NAME!%", 
                                             "%!AGG_TYPE_NAME!%"},
                                new Object[]{getLayerInterface().getValue(), 
                                             constructTypeString(m_aggTypes)});
        }

        private Object removeWildcards(Object startVal, 
                            String [] substType, Object [] substVal) throws TransformException {
            Object newVal = startVal;
            // Pairs are applied in order, and String.replace replaces every literal occurrence.
            for(int i=0; i<substVal.length; i++) {
                newVal = _removeWildcard(newVal, substType[i], substVal[i]);
            }
            return newVal;
        }

        private Object _removeWildcard(Object startVal, 
                            String substType, Object substVal) throws TransformException {
            // If either value is not a String, for example a null layer value, the text is
            // returned unchanged and the wildcard stays.
            if(startVal instanceof String && 
                substVal instanceof String) {
                String startStr = (String)startVal;
                String substStr = (String)substVal;
                String newStr = startStr;
    
                // do the replacement
                newStr = newStr.replace(substType, substStr);
                
                return newStr;
            }
            return startVal;
        }

        /**
         * Concatenates each method's "dataValue" type with no separator; for two methods whose
         * types print as Sum and Avg the result is SumAvg.
         */
        private String constructTypeString(Map<String, AggType>[] types) {
            String typeStr = "";
            for(int i=0; i<types.length; i++) {
                typeStr += types[i].get("dataValue").toString();
            }
            return typeStr;
        }
    
        // retrieve some arbitrary metadata from this MemberInterface implementation
        public Object getMetadata(String type) throws TransformException {
    
            // For label the layer's layerLabel fills the layer wildcard, and for value its
            // layerName does; the type wildcard is filled the same way in both.
            if(type.equals("label") ||
                type.equals("value")) {
                    return removeWildcards( (String)m_memberInt.getMetadata(type),
                                    new String[]{"%!LAYER_NAME!%", 
                                                "%!AGG_TYPE_NAME!%"},
                                    new Object[]{getLayerInterface()
                                                    .getMetadata(type.equals("label")?
                                                                "layerLabel":
                                                                "layerName"), 
                                                 constructTypeString(m_aggTypes)});
            } 
            // default
            return m_memberInt.getMetadata(type);
        }

        private LayerInterface getLayerInterface() {
            // Looks up the layer by column name on the outer projection, which release sets to
            // null.
            return m_projection.getLayer(m_column);
        }
    }
}
