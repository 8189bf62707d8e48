// Stand-in for ADF Business Components (not served by any registry): builds debugger data for business components.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.adf.model.binding.DCDataControl;
import oracle.adfinternal.model.debug.AdfDebugDetailContext;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.pcoll.PCollDebugHelper;
import oracle.jbo.pcoll.PCollection;

/**
 * Turns view objects, rows, entities and application modules into debugger nodes. Rows and
 * entities expand on demand through an {@link AdfDebugDetailContext} and its evaluation command.
 */
public class JboDebugHelper {
  private JboDebugHelper() {
  }

  public static List<AdfDebugData> getRowsDebugData(ViewObjectImpl vo, byte dataType) {
    return getRowsDebugData(vo.getDefaultRowSet(), dataType);
  }

  /** One node a row, named "[n] key", the view object's current row marked. */
  public static List<AdfDebugData> getRowsDebugData(ViewRowSetImpl rowSet, byte dataType) {
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    Row current = rowSet.getViewObject().getCurrentRow();
    int n = 0;
    for (ViewRowImpl row : rowSet.m_rows) {
      StringBuilder key = new StringBuilder();
      for (AttributeDef def : row.getAttributeDefs())
        if (def.isPrimaryKey())
          key.append(key.length() > 0 ? "," : "").append(row.getAttribute(def.getIndex()));
      AdfDebugData node = new AdfDebugData(key.toString(), AdfDebugData.getIconName(dataType, AdfDebugData.VO), row);
      node.setRownum(n++);
      node.setCurrentRow(row == current);
      node.setUpdated(row.isDirty());
      node.setEvaluationContext(new AdfDebugDetailContext(row, dataType));
      node.setEvaluationCommand("getViewRowDebugData()");
      data.add(node);
    }
    return data;
  }

  /** One node an attribute, with its original value when it was changed. */
  public static List<AdfDebugData> getViewRowDebugData(ViewRowImpl row, byte dataType) {
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    for (AttributeDef def : row.getAttributeDefs()) {
      Object[] value = getAttributeValue(row, def);
      AdfDebugData node = new AdfDebugData(def.getName(), value[0] != null ? value[0].toString() : null,
                                           def.getJavaType(), AdfDebugData.getIconName(dataType, AdfDebugData.ATTR));
      if (value[2] == Boolean.TRUE)
        node.setOrigValue(value[1] != null ? value[1].toString() : null);
      data.add(node);
    }
    return data;
  }

  public static Row getCurrentRow(ViewObjectImpl vo) {
    return vo.getCurrentRow();
  }

  /** The current value, the original value and whether the attribute was changed. */
  public static Object[] getAttributeValue(ViewRowImpl row, AttributeDef def) {
    int index = def.getIndex();
    return new Object[] { row.getAttribute(index), row.getOriginalAttribute(index),
                          row.isAttributeChanged(index) ? Boolean.TRUE : Boolean.FALSE };
  }

  /** True when a row of the view object was changed. */
  public static boolean isVOImplDirty(ViewObjectImpl vo) {
    for (ViewRowImpl row : vo.getDefaultRowSet().m_rows)
      if (row.isDirty())
        return true;
    return false;
  }

  /** The view object's bind values, one child each. */
  public static AdfDebugData getCriteriaDebugData(ViewObjectImpl vo) {
    Map<String, Object> params = vo.getNamedWhereClauseParams();
    AdfDebugData data = new AdfDebugData(vo.getName(), AdfDebugData.getIconName(AdfDebugData.PARAMETER), params);
    for (Map.Entry<String, Object> param : params.entrySet())
      data.addChild(new AdfDebugData(param.getKey(), String.valueOf(param.getValue())));
    return data;
  }

  /** The values of the stored row at elemIndex of the collection, numbered from index. */
  public static List<AdfDebugData> populateViewRowStorageDebugDataInPColl(PCollection pcoll, int elemIndex, int index,
                                                                          byte dataType) {
    Object[] elems = PCollDebugHelper.getElements(pcoll);
    if (elemIndex < 0 || elemIndex >= elems.length || !(elems[elemIndex] instanceof Object[]))
      return Collections.emptyList();
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    Object[] values = (Object[])elems[elemIndex];
    for (int i = 0; i < values.length; i++)
      data.add(new AdfDebugData(String.valueOf(index + i), String.valueOf(values[i]), null,
                                AdfDebugData.getIconName(dataType, AdfDebugData.ATTR)));
    return data;
  }

  /** The cached entities of a definition the module uses, from index on, each expanding to its attributes. */
  public static List<AdfDebugData> getEOImplsDebugData(ApplicationModuleImpl am, EntityDefImpl eoDef, int index) {
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    if (!am.m_entityDefs.contains(eoDef))
      return data;
    for (int i = index; i < eoDef.m_entities.size(); i++) {
      EntityImpl entity = eoDef.m_entities.get(i);
      AdfDebugData node = new AdfDebugData(eoDef.getName(), AdfDebugData.getIconName(AdfDebugData.ADFBC, AdfDebugData.EO),
                                           entity);
      node.setRownum(i);
      node.setEvaluationContext(new AdfDebugDetailContext(entity));
      node.setEvaluationCommand("getEOImplDebugData()");
      data.add(node);
    }
    return data;
  }

  public static List<AdfDebugData> getEOImplDebugData(EntityImpl entity) {
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    for (AttributeDef def : entity.getEntityDef().getAttributeDefs()) {
      Object value = entity.getAttribute(def.getIndex());
      data.add(new AdfDebugData(def.getName(), value != null ? value.toString() : null, def.getJavaType(),
                                AdfDebugData.getIconName(AdfDebugData.ADFBC, AdfDebugData.ATTR)));
    }
    return data;
  }

  /**
   * The module's view object instances sorted by name, each with its rows, then its entity
   * definitions, each expanding to its cached entities.
   */
  public static List<AdfDebugData> getAMDebugDetail(ApplicationModuleImpl am, DCDataControl dc, byte dataType) {
    List<AdfDebugData> data = new ArrayList<AdfDebugData>();
    List<ViewObjectImpl> vos = new ArrayList<ViewObjectImpl>(am.m_viewObjects);
    Collections.sort(vos, new ViewObjectSorter());
    for (ViewObjectImpl vo : vos) {
      AdfDebugData node = new AdfDebugData(vo.getName(), "", vo.getClass(),
                                           AdfDebugData.getIconName(dataType, AdfDebugData.VOITER),
                                           getRowsDebugData(vo, dataType));
      node.setDebugObject(vo);
      node.setUpdated(isVOImplDirty(vo));
      data.add(node);
    }
    for (EntityDefImpl def : am.m_entityDefs) {
      AdfDebugData node = new AdfDebugData(def.getName(), AdfDebugData.getIconName(dataType, AdfDebugData.EO), def);
      node.setEvaluationContext(new AdfDebugDetailContext(am, def, 0));
      node.setEvaluationCommand("getEOImplsDebugData()");
      data.add(node);
    }
    return data;
  }
}
