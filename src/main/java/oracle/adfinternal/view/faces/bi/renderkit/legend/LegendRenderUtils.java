package oracle.adfinternal.view.faces.bi.renderkit.legend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.faces.component.UIComponent;
import javax.faces.component.visit.VisitCallback;
import javax.faces.component.visit.VisitContext;
import javax.faces.component.visit.VisitHint;
import javax.faces.component.visit.VisitResult;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseId;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.faces.bi.component.attributeGroups.UIAttributeGroups;
import oracle.adf.view.faces.bi.component.common.UIMarker;
import oracle.adf.view.faces.bi.component.diagram.UIDiagramNodes;
import oracle.adf.view.faces.bi.component.legend.UILegend;
import oracle.adf.view.faces.bi.component.legend.UILegendSection;
import oracle.adf.view.faces.bi.component.legend.UIShowLegendGroup;
import oracle.adf.view.faces.bi.component.thematicMap.UIArea;

import org.apache.myfaces.trinidad.component.UIXComponent;

public class LegendRenderUtils
{
  /**
   * Utility class used for finding the legend stamps of components that
   * support the Legend as a subordinate component.
   */
  protected final static ADFLogger s_logger = ADFLogger.createADFLogger(LegendRenderUtils.class);
  
  /**
   * Returns the first child that is an instance of compClass and is rendered. Matching children
   * with rendered=false are skipped and the search goes on. Returns null when nothing matches or
   * the child list is null.
   */
  public static UIComponent findChildComponent(UIComponent comp, Class<?> compClass) {
    List<UIComponent> children = comp.getChildren();
    for (int i = 0; i < (children != null ? children.size() : 0); i++)
    {
      UIComponent curChild = children.get(i);
      if (compClass.isAssignableFrom(curChild.getClass()))
      {
        if (curChild.isRendered())
          return curChild;
      }
    }
    return null;
  }
  /**
   * Checks whether the stamp, the root component and every ancestor of the stamp below the root
   * are rendered, so that we can determine if the legend should be rendered. 
   * 
   */
    static public boolean isStampRendered(UIComponent stamp, UIComponent rootComp)
    {
      // fail fast
      if(!stamp.isRendered() || !rootComp.isRendered())
        return false;
      
      // start walking template ancestors to check if they have rendered=false
      UIComponent parent = stamp.getParent();
      // The walk ends at rootComp, which was already checked above. If rootComp is not an ancestor
      // of the stamp, every ancestor up to the top of the tree is checked.
      while(parent != null && parent != rootComp)
      {
        if(!parent.isRendered())
          return false;
        
        parent = parent.getParent();
      }
      
      // everything was template rendered
      return true;
    }

    /**
     * Return the associated legend stamps below the root component, This is used when multiple parallel roots exist,
     * so we must make sure to find the legends associated with that particular root. 
     */
    public static Set<UIComponent>getLegendStampsForRoot(UILegend legend, UIComponent root, UIComponent stopAtRoot)
    {
      // Stamps are looked up by id against root first. The result is then narrowed to stamps that
      // are stopAtRoot itself or have it as an ancestor.
      Set<UIComponent> stamps = LegendRenderUtils.getLegendStamps(legend, root);
      Set<UIComponent> filteredStamps = new HashSet<UIComponent>();
        
      //filter stamps to get stamps only within this root tree. 
      Iterator ir = stamps.iterator();
      while(ir.hasNext())
      {
        UIComponent curStamp = (UIComponent)ir.next();
        UIComponent parent = curStamp;
        // The walk starts at the stamp itself, so a stamp equal to stopAtRoot is kept. A null
        // stopAtRoot never matches, so the result is empty.
        while(parent != null)
        {
          if(parent == stopAtRoot)
          {
            filteredStamps.add(curStamp);
            //continue with the next stamp - this stamp was already added
            break;
          }
          parent = parent.getParent();
        }
      }
      return filteredStamps;
    }


    /**
     * Return the source component for the given legend section
     */
    public static UIComponent getSourceComponent(UILegendSection section, UIComponent rootComponent)
    {
      // Looks up the id relative to the section first, then falls back to rootComponent. Returns
      // null when the section has no source or neither lookup finds it.
      UIComponent stamp = null;
      
      String sourceId = section.getSource();
      if (sourceId != null)
      {
        // find the stamp matching to the source id
        stamp = section.findComponent(sourceId);
        // if not found and if rootComponent is given - then search on that.
        if(rootComponent != null && stamp == null)
          stamp = rootComponent.findComponent(sourceId);
      }
      
      return stamp;
    }


    /**
     * Finds the stamps that are the sources for sections
     * 
     * @return the stamps.
     */
    public static Set<UIComponent> getLegendStamps(UILegend legend, UIComponent rootComponent)
    {
      List<UILegendSection> sections = getLegendSections(legend);
      Set<UIComponent> stamps = new HashSet<UIComponent>();
      // Sections that share a source end up as a single entry in the set. Sections whose source
      // cannot be resolved are left out.
      for (UILegendSection section : sections)
      {
        UIComponent stamp = getSourceComponent(section, rootComponent);
        if (stamp != null)
        {
          stamps.add(stamp);
        }
      }
      return stamps;
    }
    
    
    /**
     * Collects the rendered sections in child order. Rendered show-legend groups are expanded in
     * place, and only rendered sections inside them count.
     */
    public static List<UILegendSection> getLegendSections(UIComponent legend)
    {
      List<UILegendSection> showLegendComps = new ArrayList<UILegendSection>();
      List<UIComponent> legendChildren = legend.getChildren();
      for (UIComponent child : legendChildren)
      {
        if(child.isRendered())
        {
         // Expansion goes only one level deep. A show-legend group nested inside another group is
         // neither expanded nor collected.
         if (child instanceof UIShowLegendGroup && !(legend instanceof UIShowLegendGroup))
          {
            UIShowLegendGroup showLegendGroup = (UIShowLegendGroup) child;
            showLegendComps.addAll(getLegendSections(showLegendGroup));
          }
          else if (child instanceof UILegendSection)
          {
            showLegendComps.add((UILegendSection) child);
          }
        }
      }
      return showLegendComps;
    }
  
     /**
       * returns the legend section source component, by finding the stamp, and for attribute groups, 
       * the first component below the diagram nodes that uses the attribute group. 
       * 
       * @param rootStamp - the source id of the data (graph or nodes or node) 
       * @param root - the root data item (graph or hierarchicaldata)
       * @return the stamp component for the attribute group or the component stamp
       */
      public static UIComponent getLegendStamp(UIComponent rootStamp, UIComponent root)
      {
        // Attribute groups are stood in for by their parent. For diagram nodes the first match in
        // depth-first order is used instead: self first, then facets and children.
        UIComponent stamp = null;
        //if component is within an attribute group, fetch the attribute group component as the stamp
        //so we can test whether or not to render it
        if(rootStamp instanceof UIAttributeGroups )
        {
          stamp = rootStamp.getParent();
          //for diagram nodes, find an instance where an attribute group of this ID is used
          if (root instanceof UIDiagramNodes)
          {
            String attrId = rootStamp.getId();
            Vector<UIComponent> result = new Vector<UIComponent>();
                 
            findAttributeGroupComponentInChild(root, result, attrId);
            // If no component lists this attribute group id, the parent of the attribute group
            // stays the stamp.
            if(result.size() > 0)
              stamp = result.get(0);
          }
        }
        else
        {
          //because some components move the legend as an kid of some other components - lets check their stamps. for them
           stamp = getComponentLegend(rootStamp);
        }
        
        return stamp;
      }
    /**
     * useAttributeGroups holds space-separated ids, compared without regard to case. A component
     * is added once per matching token, so duplicates are possible. Rendered flags are not
     * checked, and the whole subtree is searched.
     */
    private static void findAttributeGroupComponentInChild(UIComponent comp, Vector<UIComponent> result, String attrId)
    {
      if (comp.getAttributes().get("useAttributeGroups") != null)
      {
      String useAttributes = comp.getAttributes().get("useAttributeGroups").toString();
          if (useAttributes != null)
          {
            StringTokenizer useAttrGroups = new StringTokenizer(useAttributes, " ");
            while (useAttrGroups.hasMoreTokens())
            {
              String aGroup = useAttrGroups.nextToken();
              if (aGroup.equalsIgnoreCase(attrId))
                result.add(comp);
            }
          }
      }
    //now find if there are any kids of composite components and do same thing
    Iterator<UIComponent> iter = comp.getFacetsAndChildren();
    while(iter.hasNext())
    {
      findAttributeGroupComponentInChild(iter.next(), result, attrId);
    }
  }
    /**
     * Asks for every id in any phase, with no hints, so hidden subtrees are visited as well.
     * Skipping components that are not rendered is left to the callback.
     */
    public static class LegendVisitContext extends VisitContext
    {
      public LegendVisitContext()
      {
        super();
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#getFacesContext()
       */
      public FacesContext getFacesContext()
      {
        return FacesContext.getCurrentInstance();
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#getPhaseId()
       */
      public PhaseId getPhaseId()
      {
        return PhaseId.ANY_PHASE;
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#getIdsToVisit()
       */
      public Collection<String> getIdsToVisit()
      {
        return ALL_IDS;
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#getSubtreeIdsToVisit(javax.faces.component.UIComponent)
       */
      public Collection<String> getSubtreeIdsToVisit(UIComponent component)
      {
        return ALL_IDS;
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#invokeVisitCallback(javax.faces.component.UIComponent, javax.faces.component.visit.VisitCallback)
       */
      public VisitResult invokeVisitCallback(UIComponent component, VisitCallback callback)
      {
        return callback.visit(this, component);
      }
  
      /**
       * @see javax.faces.component.visit.VisitContext#getHints()
       */
      public Set<VisitHint> getHints()
      {
        return Collections.<VisitHint>emptySet();
      }
    }
  
    public static class LegendVisitCallback implements VisitCallback
    {
      public LegendVisitCallback()
      {
        super();
      }
  
      /**
       * checks if the component is a marker or area, or has a legendLabel attribute,
       * meaning that this component is represented in the legend. 
       * 
       * @see javax.faces.component.visit.VisitCallback#visit(javax.faces.component.visit.VisitContext, javax.faces.component.UIComponent)
       */
      public VisitResult visit(VisitContext visitContext, UIComponent component)
      {
        //only consider legends that will be rendered. so that if a stamp is inside a facet that is not rendered in template - something like affected nodes, 
        //then dont bother with this legend. 
        if(!component.isRendered())
          return VisitResult.REJECT;
        
        //markers and areas are always represented in the legend
        if (component instanceof UIMarker || component instanceof UIArea)
        {
          hasLegend = true;
          legendComponent = component;
          return VisitResult.COMPLETE;
        }
        
        //now search the attributes of the component to see if it has a legend component
        Map<String, Object> attributes = component.getAttributes();
        // Only the presence of the legendLabel key counts. Its value is not examined.
        for(String name : attributes.keySet())
        {
          if("legendLabel".equals(name))
          {
            //found the legend label attribute, mark that a legend was found and stop
            hasLegend = true;
            legendComponent = component;
            return VisitResult.COMPLETE;
          }
        }
        
        return VisitResult.ACCEPT;
      }
  
      public void setHasLegend(boolean hasLegend)
      {
        this.hasLegend = hasLegend;
      }
  
      public boolean hasLegend()
      {
        return hasLegend;
      }
      
      public void setLegendComponent(UIComponent legendComponent)
      {
        this.legendComponent = legendComponent;
      }
  
      public UIComponent getLegendComponent()
      {
        return legendComponent;
      }
      
      private boolean hasLegend = false;
      private UIComponent legendComponent = null;
    }
  
    public static boolean componentHasLegend(UIComponent component)
    {
      LegendRenderUtils.LegendVisitCallback callback = new LegendRenderUtils.LegendVisitCallback();
      VisitContext visitContext = new LegendRenderUtils.LegendVisitContext();
      // A new callback is used on every call, so a result from an earlier traversal cannot leak
      // into this one.
      UIXComponent.visitTree(visitContext, component, callback);
      
      return callback.hasLegend();
    }
    
    /**
     * Returns null when no legend component is found below sourceComponent. The source itself is
     * returned if it matches.
     */
    public static UIComponent getComponentLegend(UIComponent sourceComponent)
    {
      LegendRenderUtils.LegendVisitCallback callback = new LegendRenderUtils.LegendVisitCallback();
      VisitContext visitContext = new LegendRenderUtils.LegendVisitContext();
      UIXComponent.visitTree(visitContext, sourceComponent, callback);
      
     return callback.getLegendComponent();
    }

}
