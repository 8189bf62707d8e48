package oracle.jdevimpl.j2ee.facelets.grammar;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.xml.dom.util.DomUtils;
import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.GrammarComponent;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>AbstractGranmmarComponent implements trivial functionality that is common 
 * to all components in the grammar.  This includes support for 
 * grammar metadata and writing metadata into the DOM.</p>
 */
abstract class AbstractGrammarComponent implements GrammarComponent {

  /**
   * <p>Default constructor.</p>
   */
  AbstractGrammarComponent() {
  }


  ////////////////////////////////////////////////////////////////////////////
  //
  // Common properties.
  //
  ////////////////////////////////////////////////////////////////////////////
    
    
  public Annotation getAnnotation() {
    // Created on first call and reused afterwards, so every caller gets the same Annotation.
    if (m_Annotation == null) {
      m_Annotation = new InnerAnnotation();
    }
    return m_Annotation;
  }
  
  public String getComponentMetadata (QualifiedName qName) {
    // Reads through getComponentMetadataMap, so subclass overrides of that method are honoured;
    // null if nothing is stored.
    return getComponentMetadataMap().get (qName);
  }
  
  /**
   * <p>Subclasses need to implement this method to provide the element name
   * for the metadata annotation.</p>
   */
  protected abstract String getMetadataElementName();

  /**
   * <p>Adds metadata to this grammar component.  If the specified value is 
   * null or is an empty string then no metadata is added.</p>
   */
  protected synchronized void addComponentMetadata(
    QualifiedName metadataQName, 
    String metadataValue) {
    // Null and empty values are dropped, so the map never holds an empty string. A later value for
    // the same name replaces the earlier one.
    if (ModelUtil.hasLength (metadataValue)) {
      m_ComponentMetadata.put (metadataQName, metadataValue);
    }
  }
  
  /**
   *   <p>Clears all the metadata. </p>
   *   <p>If subclass has any element values  that needs special handling, it 
   *      should override this method and handle the same</p>
   */
  protected void clearComponentMetadata() {
    m_ComponentMetadata.clear();
  }

  /**
   * <p>Registers the node with the debugging instance counter when instance
   * tracking is on, and returns the node.</p>
   */
  private static Node trackChild(Node node) {

    // Only when the tracking property was true at class load; otherwise the node comes back
    // unchanged.
    if (m_InstanceTrackingOn) {
      try {
        // Looked up by name once and cached; the reflective call keeps this class free of a
        // compile-time dependency on the counter.
        if (m_DebuggingInstanceCounterClass == null) {
          m_DebuggingInstanceCounterClass = 
                Class.forName ("oracle.jdevimpl.webapp.util.DebuggingInstanceCounter");
        }
        Method trackInstanceMethod = 
          m_DebuggingInstanceCounterClass.getMethod ("trackInstance", Object.class);
        // trackInstance is called as a static method, so the receiver is null.
        trackInstanceMethod.invoke (null, node);
      }
      catch (Exception e) {
        // A failed lookup or call is only printed; the node is still returned.
        e.printStackTrace();
      }
    }
    return node;
  }

  /**
   * Source of the entries written into the annotation; subclasses may override it to merge maps.
   */
  protected Map<QualifiedName, String> getComponentMetadataMap() {
    return m_ComponentMetadata;
  }
  
  /**
   * <p>Returns the annotation for this grammar component.</p>
   */
  protected Node getApplicationAnnotation() {
    // Built once; metadata added after the first call does not change the cached node.
    if (m_ApplicationAnnotation == null) {
      // All nodes belong to the shared scratch document and are not inserted into it.
      Document doc = DomUtils.getScratchDocument();
      m_ApplicationAnnotation = trackChild (doc.createElementNS(
            "http://www.w3.org/2001/XMLSchema", //NOI18N
            "appinfo") //NOI18N
        );
      
      // The wrapper name comes from the subclass, for example attributeMetadata for attribute
      // components.
      Element metadata = doc.createElementNS(
            "http://xmlns.oracle.com/bali/xml/metadata", //NOI18N
            getMetadataElementName());

      // One child element per entry, named by its QualifiedName with the value as text. The map is
      // a HashMap, so child order is not fixed.
      for (Map.Entry<QualifiedName, String> entry:
                                getComponentMetadataMap().entrySet()) {
        Node mdText = doc.createTextNode (entry.getValue());
        QualifiedName metadataItemQName = entry.getKey();
        Element mdElement = 
          doc.createElementNS (
          metadataItemQName.getNamespace(), metadataItemQName.getName());
        mdElement.appendChild (trackChild (mdText));
        metadata.appendChild (trackChild (mdElement));
      }
      m_ApplicationAnnotation.appendChild (trackChild (metadata));
    }
    return m_ApplicationAnnotation;
  }

  /**
   * Exposes only application information; every other part returns null.
   */
  private final class InnerAnnotation implements Annotation {
    public Collection<Node> getApplicationInformation() {
      Node appAnnotation = getApplicationAnnotation();
      if(appAnnotation!=null)
        return Collections.singleton(appAnnotation);
      else
        return null;
    }

    public String getApplicationInformationSource() {
      return null;
    }

    public Collection getUserInformation() {
      return null;
    }

    public String getUserInformationSource() {
      return null;
    }

    public Collection getAttributes() {
      return null;
    }
  }

  

  /**
   * Keyed by metadata QualifiedName; holds only non-empty values.
   */
  private Map<QualifiedName, String> m_ComponentMetadata = 
    new HashMap<QualifiedName, String>();

  private Node m_ApplicationAnnotation;
  private Annotation m_Annotation;
  
  /**
   * Set once from the system property in the static block below.
   */
  private static boolean m_InstanceTrackingOn = false;
  
  private static Class m_DebuggingInstanceCounterClass;

  static {
    String defaultValue = "false"; //NOI18N
    String trackingValue = defaultValue;
    try {
      // Read through doPrivileged, so a security manager checks this class's permissions instead
      // of the caller's.
      trackingValue = AccessController.doPrivileged
        (new PrivilegedAction<String>() {
          public String run() {
            return System.getProperty ("jdev.webapp.track.instances", defaultValue);
          }
        });
    }
    catch (SecurityException exc) {
      // A denied read leaves tracking off.
      trackingValue = defaultValue;
    }
    // parseBoolean gives true only for "true" in any letter case; any other value turns tracking
    // off.
    m_InstanceTrackingOn = Boolean.parseBoolean (trackingValue);
  }


}
