package oracle.adf.view.faces.bi.component.thematicMap;

import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;
import javax.faces.event.PhaseId;

import org.apache.myfaces.trinidad.bean.FacesBean;
import org.apache.myfaces.trinidad.bean.PropertyKey;
import org.apache.myfaces.trinidad.component.UIXCollection;
import org.apache.myfaces.trinidad.model.CollectionModel;
import org.apache.myfaces.trinidad.model.ModelUtils;
import org.apache.myfaces.trinidad.util.ComponentUtils;

/**
 * A layer whose rows come from the value property. Its children and facets are never processed
 * through the lifecycle, and its rows are never visited.
 */
public class UICustomAreaLayer extends UIXCollection
{
  public UICustomAreaLayer()
  {
    super(COMPONENT_TYPE);
  }

  @Override
  public String getFamily()
  {
    return COMPONENT_FAMILY;
  }

  @Override
  public String getRendererType()
  {
    return COMPONENT_TYPE;
  }

  /**
   * Extends the UIXCollection bean type, so the collection's inherited keys stay available. The
   * registerKey calls below must stay after this line.
   */
  static public final FacesBean.Type TYPE = new FacesBean.Type(UIXCollection.TYPE);

  @Override
  protected FacesBean.Type getBeanType()
  {
    return TYPE;
  }

  @Override
  public void clearCachedClientIds()
  {
    super.clearCachedClientIds();  
  }
  
  
  
  /**
   * Broadcast an event.
   * @param event The event to broadcast.
   * @throws AbortProcessingException Signal the JavaServer Faces 
   *                                  implementation that no further 
   *                                  processing on the current event 
   *                                  should be performed.
   */
  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException
  {
    super.broadcast(event);
  }
  
  /**
   * Returning false also tells the caller the visit is not finished, so the tree visit carries on
   * past this layer.
   */
  @Override
  protected boolean visitData(VisitContext visitContext,
    final VisitCallback callback)
  {
    // the rows of this layer are not visited
    return false;
  }

  /**
   * Registered with no class, so any value can be stored: a list, an array or a CollectionModel.
   * createCollectionModel wraps whatever is stored.
   */
  public static final PropertyKey VALUE_KEY =
    TYPE.registerKey("value");
  public static final PropertyKey EXTENDS_LAYER_KEY =
    TYPE.registerKey("extendsLayer", String.class);
  public static final PropertyKey SHORT_DESC_KEY = 
    TYPE.registerKey("shortDesc", String.class);
  public static final PropertyKey VAR_STATUS_KEY =
    TYPE.registerKey("varStatus", String.class);


  /**
   * Returns the raw stored value, unlike the string getters, which resolve it.
   */
  public final Object getValue()
  {
    return getProperty(VALUE_KEY);
  }
  public final void setValue(Object value)
  {
    setProperty(VALUE_KEY, value);
  }
  public final String getExtendsLayer()
  {
    return ComponentUtils.resolveString(getProperty(EXTENDS_LAYER_KEY));
  }
  public final void setExtendsLayer(String extendsLayer)
  {
    setProperty(EXTENDS_LAYER_KEY, extendsLayer);
  }

  // The shortDesc attribute lets you specify a short, textual description 
  // whose purpose is to describe the component for a non-sighted user using a screen reader.
  // <br>This attribute is optional.
  public final String getShortDesc()
  {
    return ComponentUtils.resolveString(getProperty(SHORT_DESC_KEY));
  }
  public final void setShortDesc(String description)
  {
    setProperty(SHORT_DESC_KEY, description);
  }

  public static final String COMPONENT_FAMILY = 
    "oracle.dss.adf.thematicMap.CustomAreaLayer";
  public static final String COMPONENT_TYPE = 
    "oracle.dss.adf.thematicMap.CustomAreaLayer";

  /**
   * Left empty on purpose: the decode, validate and update phases never reach the children or
   * facets of this layer.
   */
  @Override
  protected void processFacetsAndChildren(FacesContext context,
                                          PhaseId phaseId)
  {
  }

  /**
   *  Gets the var status name so that you can access the current status
   *  information within the body of an iterating component.
   */
  public final String getVarStatus()
  {
    return ComponentUtils.resolveString(getProperty(VAR_STATUS_KEY));
  }
  /**
   * Sets the var status name so that you can access the current status
   * information within the body of an iterating component.
   */
  public final void setVarStatus(String varStatus)
  {
    setProperty(VAR_STATUS_KEY, varStatus);
  }



  /**
   * @return the model for this collection.
   */
  public CollectionModel getModel()
  {
    // Exposes the protected getCollectionModel for callers outside the class hierarchy.
    return getCollectionModel();
  }






  /**
   * Wraps the given value in a new CollectionModel whose row index is
   * reset to -1.
   *
   * @param collectionModel the old model 
   * @param value the data that is being encapsulated.
   * @return a CollectionModel wrapped on top of the data. 
   */
  @Override
  protected CollectionModel createCollectionModel(CollectionModel collectionModel, Object value)
  {
      // wrap the data to ensure a minimum footprint for access to data.
    collectionModel = ModelUtils.toCollectionModel(value);

    // set the index to -1, according to the API contract.
    collectionModel.setRowIndex(-1);

    // The old model passed in is ignored, and each call wraps the value anew. With row index -1 no
    // row is current, so callers must pick a row before reading row data. The assertion is checked
    // only when assertions are enabled.
    assert(collectionModel.getRowIndex() == -1) : "RowIndex did not reset to -1";    
    return collectionModel;
    
  }

}
