package oracle.adf.view.rich.change;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import oracle.adf.share.ADFConfig;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.component.fragment.UIXInclude;
import oracle.adf.view.rich.component.rich.data.RichIterator;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.util.CMLogUtils;
import oracle.adfinternal.view.faces.taglib.region.IncludeTag;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.jdeveloper.faces.metadata.FacesTagMapper;
import oracle.jdeveloper.webapp.runtime.WebAppDesignContext;

import org.apache.myfaces.trinidad.change.AttributeDocumentChange;
import org.apache.myfaces.trinidad.change.ChangeManager;
import org.apache.myfaces.trinidad.change.ComponentChange;
import org.apache.myfaces.trinidad.change.DocumentChange;
import org.apache.myfaces.trinidad.change.ScopedChangePersistence;
import static org.apache.myfaces.trinidad.change.ScopedChangePersistence.getPersistenceScope;
import org.apache.myfaces.trinidad.change.SessionChangeManager;
import org.apache.myfaces.trinidad.context.RequestContext;
import org.apache.myfaces.trinidad.util.ComponentUtils;
import org.w3c.dom.Document;

/**
 * A ChangeManager implementation which delegates persistence to
 * PersistentChangeManager and control which attributes or the whole component
 * is persisted based on configuration defined in ADF-config.xml
 *
 */
public final class FilteredPersistenceChangeManager extends SessionChangeManager
{
    @Override
    public void addComponentChange(
            FacesContext facesContext,
            UIComponent  uiComponent,
            ComponentChange change)
    {
        // Null arguments are rejected before any scope check, even for changes that would be
        // dropped.
        if (uiComponent == null)
            throw new IllegalArgumentException(
                    CMLogUtils.getMessage("FPCM_TARGET_COMPONENT_ERROR")); //$NON-NLS-1$

        if (change == null)
            throw new IllegalArgumentException(
                    CMLogUtils.getMessage("FPCM_COMPONENT_CHANGE_ERROR")); //$NON-NLS-1$

        // A change that reports no scope of its own is treated as LONGER_THAN_SESSION, so by
        // default a document write is attempted first.
        ScopedChangePersistence.Scope scope = getPersistenceScope(change,
                                          ScopedChangePersistence.Scope.LONGER_THAN_SESSION);
        // With scope NONE the change is dropped completely; it reaches neither the document nor
        // the session.
        if (scope != ScopedChangePersistence.Scope.NONE)
        {
            // Don't persist for any "cloned" children in iterators
            if (_isStampedComponent(facesContext, uiComponent))
                return;

            boolean changeApplied = false;
            // Only LONGER_THAN_SESSION tries the document. Any other scope leaves changeApplied
            // false, so the change goes straight to session storage.
            if (scope == ScopedChangePersistence.Scope.LONGER_THAN_SESSION)
            {
                // Locate the document that defines the component.
                String pageDefinitionPath =
                  ComponentUtils.getDocumentLocationForComponent(facesContext,
                                                                 uiComponent);
                Document document = DocumentUtils.__getDocument(facesContext,
                                                            pageDefinitionPath,
                                                            false);
                if (document != null)
                {
                    // A component repeated by forEach is never written to the document.
                    // changeApplied stays false, so it falls back to the session.
                    if (DocumentUtils.__isComponentRepeatedByForEachTag(facesContext,
                                                                        uiComponent,
                                                                        document,
                                                                        pageDefinitionPath))
                    {
                        _log(Level.FINE,
                             "FPCM_DONT_PERSIST_REPEATED_COMPONENT");
                    }
                    else
                    {
                        DocumentChange docChange = null;
                        if (change instanceof DocumentChange)
                        {
                            docChange = (DocumentChange)change;
                        }
                        else
                        {
                            // createDocumentChange may return null. The change then counts as not
                            // applied and is stored in the session.
                            docChange = createDocumentChange(change);
                        }

                        // The change counts as persisted only if the document
                        // change reports CHANGE_APPLIED.
                        if (docChange != null)
                            changeApplied =
                            (ChangeOutcome.CHANGE_APPLIED ==
                                addDocumentChangeWithOutcome(facesContext,
                                                             uiComponent,
                                                             docChange));
                    }
                }
            }

            // The notification goes to the request's current change manager, which need not be
            // this instance.
            if (changeApplied)
            {
                // Signal that the change has been written to the document.
                RequestContext.getCurrentInstance()
                              .getChangeManager()
                              .documentChangeApplied(facesContext,
                                                     uiComponent,
                                                     change);
            }
            else
            {
                _log(Level.FINE,
                     "FPCM_FAILED_PERSISTENCE_CHANGE",
                     uiComponent,
                     change);
                // An id starting with the generated prefix draws an extra warning. The session
                // fallback below still runs either way.
                String id = uiComponent.getId();
                if ((id != null) && (id.startsWith(_JSP_AUTOGEN_ID_PREFIX)))
                    _log(Level.WARNING,
                         "FPCM_TARGET_COMPONENT_NOEXPLICITID",
                         uiComponent);

                // If ComponentChange could not be persisted to a document,
                // fall back to session-based persistence.
                addComponentChangeImpl(facesContext, uiComponent, change);
            }
        }

    }

    /**
     * The outcome is discarded here, so no documentChangeApplied notification is sent from this
     * path.
     */
    @Override
    public void addDocumentChange(
                FacesContext facesContext,
                UIComponent  uiComponent,
                DocumentChange   documentChange)
    {
      // Call the method which returns the outcome and ignore its value.
      addDocumentChangeWithOutcome(facesContext, uiComponent, documentChange);
    }

    /**
     * Always true, so callers may always route document changes here. Whether a change is actually
     * written is decided in addDocumentChangeWithOutcome.
     */
    @Override
    public boolean supportsDocumentPersistence(FacesContext facesContext)
    {
      return true;
    }

    @Override
    public ChangeOutcome addDocumentChangeWithOutcome(
                        FacesContext    facesContext,
                        UIComponent     uiComponent,
                        DocumentChange  documentChange)
    {
      // Only allow change target component and the attribute being changed
      // to persist based on a criteria specified in ADF-config.xml
      AdfFacesContext context = AdfFacesContext.getCurrentInstance();
      // Without a persistent change manager nothing reaches a document, and addComponentChange
      // falls back to the session.
      ChangeManager cpm = context.getPersistentChangeManager();

      if (cpm != null)
      {
        // Don't persist for the children of the component inside
        // a private definition of an include.
        if (_isChangeTargetInsidePrivateDefinition(uiComponent))
        {
          _log(Level.FINE, "FPCM_DIRECT_CHILD_OF_PRIVATE_INCLUDE_COMP", uiComponent);

          return ChangeOutcome.CHANGE_NOT_APPLIED;
        }

        // In case of change not allowed by criteria specified in
        // ADF-config.xml
        if (!_isChangeAllowedThroughPersistentChangeManager(facesContext,
                                                            context, uiComponent,
                                                            documentChange))
        {
          _log(Level.FINE, "FPCM_DOCUMENT_CHANGE_NOTCONFIGURED",
               uiComponent);

          return ChangeOutcome.CHANGE_NOT_APPLIED;
        }

        return cpm.addDocumentChangeWithOutcome(facesContext,
                                                uiComponent,
                                                documentChange);
      }
      else
      {
        return ChangeOutcome.CHANGE_NOT_APPLIED;
      }
    }

    //
    // private methods
    //

    private static String _getQualifiedTagName(FacesContext fContext,
                                              AdfFacesContext adfContext,
                                              UIComponent component)
    {
        // Find the design context of the view and use its tag mapping.
        WebAppDesignContext wadc = DocumentUtils.__getWebAppDesignContextForView(fContext, adfContext);
        if (wadc == null)
        {
            _log(Level.WARNING, "FPCM_NO_DESIGN_CONTEXT_NO_GRAMMAR");
            return null;
        }

        FacesTagMapper ftm = wadc.getFacesTagMapper();
        // The component type is looked up from the runtime class name. A subclass not known to the
        // tag mapper yields no tag name.
        String compType = ftm.getComponentType(component.getClass().getName());
        String rendererType = component.getRendererType();
        QualifiedName qNameObj = ftm.getTagName(compType, rendererType);
        if (qNameObj != null)
        {
            return qNameObj.getQualifiedName();
        }
        _log(Level.WARNING, "FPCM_COMPONENT_TAG_NOTFOUND", component.getClass().getName());

        return null;
    }

    /**
     * Determines whether the change target component is either the direct
     * child of the private definition of an include or nested inside a
     * component that is itself the direct child of a private definition.
     * @param targetComponent the target of the specified component change
     * @return whether the target component is a nested child of a
     *         private definition of an include
     */
    private boolean _isChangeTargetInsidePrivateDefinition(UIComponent targetComponent)
    {
      // Start with the parent of the change target.
      UIComponent currAncestor = targetComponent.getParent();

      // The nearest UIXInclude or IncludeTag.FacetWrapper ancestor decides the result. Whichever
      // of the two is met first wins.
      while (currAncestor != null)
      {
        // An include reached without passing a facet wrapper decides the result.
        if (currAncestor instanceof UIXInclude)
          return "private".equals(currAncestor.getAttributes().get("definition"));

        // Content of a facet wrapper is not part of a private definition.
        if (currAncestor instanceof IncludeTag.FacetWrapper)
          return false;

        currAncestor = currAncestor.getParent();
      }

      return false;
    }

    private boolean _isChangeAllowedThroughPersistentChangeManager(
        FacesContext  fContext,
        AdfFacesContext adfContext,
        UIComponent   changeTarget,
        DocumentChange  docChange)
    {
      // Obtain tag name for the component being changed.
      String qualifiedName = _getQualifiedTagName(fContext, adfContext, changeTarget);
      // With no design context or tag mapping there is no tag name. Every document change for the
      // component is then refused.
      if (qualifiedName == null)
      {
        _log(Level.WARNING, "FPCM_COMPONENT_TAG_NOTFOUND", changeTarget);
        return false;
      }

      // Precedence for attribute changes: dontPersist wins over persist, and persist wins over
      // ADF-config. For example, dontPersist={"all"} blocks every attribute even if persist lists
      // it.
      if (docChange instanceof AttributeDocumentChange)
      {
        String attrName = ((AttributeDocumentChange)docChange).getAttributeName();

        // Don't persist for attributes of a component if these are listed
        // in the component's dontPersist attribute.
        String[] dontPersist = (String[])changeTarget.getAttributes().get("dontPersist");

        for (int i = 0; (dontPersist != null) && (i < dontPersist.length); i++)
        {
          // "ALL" is matched case-insensitively, so "all" or "All" covers every attribute.
          if (attrName.equals(dontPersist[i]) ||
              _ALL_VALUE.equalsIgnoreCase(dontPersist[i]))
          {
            return false;
          }
        }

        // Persist for attributes of a component if these are listed
        // in the component's persist attribute.
        String[] persist = (String[])changeTarget.getAttributes().get("persist");

        // A match in persist allows the change even if ADF-config does not list the attribute.
        for (int i = 0; (persist != null) && (i < persist.length); i++)
        {
          if (attrName.equals(persist[i]) ||
            _ALL_VALUE.equalsIgnoreCase(persist[i]))
          {
            return true;
          }
        }

        // Persist for this attribute if it is allowed based on criteria
        // specified in ADF-config.xml.
        if (_isAttributeChangeAllowed(qualifiedName, attrName))
        {
          return true;
        }
      }
      // Persist any other kind of DocumentChange only if operation is set to ALL.
      else if (_isAllChangeAllowed(qualifiedName))
      {
        return true;
      }

      return false;
    }

    /**
     * Check if change is allowed to this component's specific attribute.
     * @param tagName the qualified name of the component tag
     * @param attrName the name of the attribute being changed
     * @return whether property change is allowed in the configuration
     */
    private boolean _isAttributeChangeAllowed(String tagName,
                                              String attrName)
    {
      Map<String, Object> persistInformation = _getPersistInformation(tagName);
      // The entry is expected to hold a Set of attribute names. With no configuration the map is
      // empty, and this returns false.
      Set<String> attrSet = (Set)persistInformation.get(_ATTRIBUTE_ELEM);

      if ((attrSet != null) && attrSet.contains(attrName))
      {
        return true;
      }

      return false;
    }

    /**
     * Detects whether this is a stamped component of a data iterator
     * @param facesContext the current context
     * @param uiComponent the component being changed
     * @return whether the change should be suppressed due to "stamping"
     */
    private boolean _isStampedComponent(
      FacesContext facesContext,
      UIComponent  uiComponent)
    {
      UIComponent parent = uiComponent.getParent();
      UIViewRoot rootComponent = facesContext.getViewRoot();
      // The walk stops at the view root. A RichIterator at any ancestor level marks the component
      // as stamped.
      while ((parent != null) && (parent != rootComponent))
      {
        if (parent instanceof RichIterator)
        {
          _log(Level.FINE, "FPCM_DONT_PERSIST_REPEATED_COMPONENT");
          return true;
        }

        parent = parent.getParent();
      }

      return false;
    }

    /**
     * Check if component can be persisted via PersistentChangeManager
     * @param tagName the qualified name of the component tag
     * @return boolean flag that determines whether a component can be persisted
     *    via the PersistentChangeManager
     */
    private boolean _isAllChangeAllowed(String tagName)
    {
      Map<String, Object> persistInformation = _getPersistInformation(tagName);
      // get the persist operation type - if "ALL" - then all changes are persisted.
      String operations = (String)persistInformation.get(_PERSIST_OPERATIONS);

      // Upper-casing makes "all" and "All" match as well.
      if ((operations != null) && (_ALL_VALUE.equals(operations.toUpperCase())))
      {
        return true;
      }

      return false;
    }

    /**
     * Returns persist information of a particular component, including persist operation,
     * persist attributes etc
     * @param tagName the qualified name of the component tag
     * @return persistInformation Map containing persist information
     * for the component
     */
    private Map<String, Object> _getPersistInformation(String tagName)
    {
      // The configuration is read once and kept in a static field for the life of the class. Later
      // edits to ADF-config are not seen.
      if (_sChangeManagerConfig == null)
      {
        // The lock is the runtime class object, shared by every instance.
        synchronized (this.getClass())
        {
          ADFConfig config = ADFContext.getCurrent().getADFConfig();
          _sChangeManagerConfig = config.getConfigObject(_FACES_CONFIG_NS);
        }
      }

      String localName = null;
      String nameSpace = null;
      // get the namespace and localname for the component
      if (tagName != null)
      {
        // lastIndexOf splits at the final colon, so a namespace that itself contains colons stays
        // whole. For example, "a:b:c" gives nameSpace "a:b" and localName "c".
        int index = tagName.lastIndexOf(':');
        nameSpace = tagName.substring(0 , index);
        localName = tagName.substring(index + 1);
      }

      // now get to the specific component configuration
      if (_sChangeManagerConfig != null)
      {
        // Configuration is keyed first by tag namespace and then by local tag name.
        @SuppressWarnings("unchecked")
        Map<String, Object> componentsMap =
          (Map<String, Object>)_sChangeManagerConfig.get(nameSpace);

        if (componentsMap != null)
        {
          @SuppressWarnings("unchecked")
          Map<String, Object> persistInformation =
            (Map<String, Object>)componentsMap.get(localName);

          if (persistInformation != null)
          {
            return persistInformation;
          }
        }
      }

      // An unconfigured tag yields an empty map. Its attribute changes are then allowed only
      // through the persist attribute, and its other changes are refused.
      return Collections.emptyMap();
    }

    // Cached change manager configuration from the ADF configuration
    private static Map _sChangeManagerConfig;

    //
    // private utility methods
    //
    private static void _log(Level level, String msgKey, Object... params)
    {
      // The check avoids formatting the message when the level is disabled.
      if (_LOG.isLoggable(level))
      {
        _LOG.log(level, CMLogUtils.getFormattedMessage(msgKey, params));
      }
    }

    // Prefix of automatically generated component ids
    private final static String _JSP_AUTOGEN_ID_PREFIX = "j_id__handler";

    private static final ADFLogger _LOG =
      ADFLogger.createADFLogger(FilteredPersistenceChangeManager.class);

    private static final String _FACES_CONFIG_NS =
                                  "http://xmlns.oracle.com/adf/faces/config";
    private static final String _PERSIST_OPERATIONS = "persist-operations";
    private static final String _ATTRIBUTE_ELEM = "attribute";
    private static final String _ALL_VALUE = "ALL";
    // Private definition attribute of UIXInclude.
    private static final String _DEFINITION_ATTRIB = "definition";
    // Value of private definition attribute of UIXInclude.
    private static final String _PRIVATE_VALUE = "private";

}
