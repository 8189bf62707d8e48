package oracle.jdevimpl.webapp.grammar;

import java.net.URL;
import java.util.Collection;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ContentGroup;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.Grammar;
import oracle.bali.xml.grammar.GrammarIdentifier;
import oracle.bali.xml.grammar.Type;

/**
 * Abstract decorator class for Grammar implementation which allows subclasses to override
 * a specific subset of methods.  Each of the inherited methods delegates to the
 * Grammar returned by getBaseGrammar().
 */
public abstract class GrammarDecorator
implements Grammar

{    
    /**
     * Delegates like every other method, and re-reads getBaseGrammar on each call.
     */
    public int getGrammarVariety() {
        return getBaseGrammar().getGrammarVariety();
    }
    
    /**
     * Returns a GrammarIdentifier object that provides all of the information necessary
     * for validating an xml document.
     * @return a GrammarIdentifier object that provides all of the information necessary
     * for validating an xml document.
     */
    public GrammarIdentifier getGrammarIdentifier() {
        // The identifier comes from the base grammar, so it does not reflect any overridden name
        // or namespace.
        return getBaseGrammar().getGrammarIdentifier();
    }

    /**
     * Get the physical location of the Grammar.
     * @return The URL of the Grammar's location.
     */
    public URL getLocation() {
        return getBaseGrammar().getLocation();
    }

    /**
     * Get the name of the Grammar.
     * @return The Grammar's name.
     */
    public String getName() {
        // getName, getTargetNamespace and getLocation are independent. Overriding one does not
        // change the others.
        return getBaseGrammar().getName();
    }
  
    /**
     * Get the Grammar's target namespace.
     * @return the target namespace of the Grammar.
     */
    public String getTargetNamespace() {
        return getBaseGrammar().getTargetNamespace();
    }
    
    /**
     * Return the Annotation which contains this grammar's documentation
     * @return An annotation containing the annotations for this grammar
     */
    public Annotation getAnnotation() {
        return getBaseGrammar().getAnnotation();
    }
  
    /**
     * Get a collection of the ElementDefs contained within the Grammar.
     * @return A Collection of the ElementDefs contained within the Grammar.
     */
    public Collection getElementDefs() {
        // The collection comes from the base grammar. Overriding getElementDefByName alone leaves
        // this collection unchanged, and the reverse is also true.
        return getBaseGrammar().getElementDefs();
    }

    /**
     * Get a global ElementDef by its name within the Grammar.
     * @param elementName The name of the element.
     * @return The ElementDef.
     */
    public ElementDef getElementDefByName(String elementName) {
        return getBaseGrammar().getElementDefByName(elementName);
    }
  
    /**
     * Get a collection of the AttributeDefs contained within the Grammar.
     * @return A Collection of the AttributeDefs contained within the Grammar.
     */
    public Collection getAttributeDefs() {
        // The same pairing applies to attributes: override this together with
        // getAttributeDefByName.
        return getBaseGrammar().getAttributeDefs();
    }
  
    /**
     * Get a global AttributeDef by its name within the Grammar.
     * @param attributeName The name of the attribute.
     * @return The AttributeDef.
     */
    public AttributeDef getAttributeDefByName(String attributeName) {
        return getBaseGrammar().getAttributeDefByName(attributeName);
    }
  

    /**
     * Get a collection of the Types contained within the Grammar.
     * @return A Collection of the Types contained within the Grammar.
     */
    public Collection getTypes() {
        // The same pairing applies to getTypeByName.
        return getBaseGrammar().getTypes();
    }
  
    /**
     * Get a global Type by its name within the Grammar.
     * @param typeName The name of the type.
     * @return The Type.
     */
    public Type getTypeByName(String typeName) {
        return getBaseGrammar().getTypeByName(typeName);
    }
  
  
    /**
     * Get a collection of the ContentGroups contained within the Grammar.
     * @return A Collection of the ContentGroups contained within the Grammar.
     */
    public Collection getContentGroups() {
        // The same pairing applies to getContentGroupByName.
        return getBaseGrammar().getContentGroups();
    }
  
    /**
     * Get a global ContentGroup by its name within the Grammar.
     * @param groupName The name of the group.
     * @return The ContentGroup.
     */
    public ContentGroup getContentGroupByName(String groupName) {
        return getBaseGrammar().getContentGroupByName(groupName);
    }
  
    /**
     * Get a collection of the AttributeGroups contained within the Grammar.
     * @return A Collection of the AttributeGroups contained within the Grammar.
     */
    public Collection getAttributeGroups() {
        // No by-name lookup for attribute groups is delegated here.
        return getBaseGrammar().getAttributeGroups();
    }
    
    
    /**
     * Target of every delegated call. It must not return null.
     */
    protected abstract Grammar getBaseGrammar();
}
