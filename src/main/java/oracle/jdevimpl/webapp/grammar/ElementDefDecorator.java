package oracle.jdevimpl.webapp.grammar;

import java.util.Collection;

import oracle.bali.xml.grammar.Annotation;
import oracle.bali.xml.grammar.AttributeDef;
import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.IdentityConstraint;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.grammar.SubstitutionGroup;
import oracle.bali.xml.grammar.Type;

/**
 * Abstract decorator class for ElementDef implementation which allows subclasses to override
 * a specific subset of methods.  Each of the inherited methods delegates to the
 * ElementDef returned by getBaseElementDef().
 */
public abstract class ElementDefDecorator
implements ElementDef
{
    /**
     * Gets the element's name.
     * @return The element's name
     */
    public String getName() {
        // Every method fetches the base again, so getBaseElementDef must return a non-null def on
        // each call. It may return a different def between calls.
        return getBaseElementDef().getName();
    }
    
    /**
     * Gets the namespace for the ElementDef.
     * @return The element's target namespace
     */

    public String getTargetNamespace() {
        return getBaseElementDef().getTargetNamespace();
    }

    /**
     * Gets the qualified name for the ElementDef.
     * @return The element's qualified name
     */
    public QualifiedName getQualifiedName() {
        // This is not built from getName or getTargetNamespace. A subclass that overrides those
        // must override this too, or the two views disagree.
        return getBaseElementDef().getQualifiedName();
    }

    /**
     * Gets the element's annotation.
     * @return The element's annotation.
     */
    public Annotation getAnnotation() {
        return getBaseElementDef().getAnnotation();
    }

    /**
     * Gets the element's default value.
     * @return The element's default value - null if no default value exists.
     */
    public String getDefaultValue() {
        return getBaseElementDef().getDefaultValue();
    }

    /**
     * Gets the element's fixed value.
     * @return The element's fixed value - null if no fixed value exists.
     */
    public String getFixedValue() {
        return getBaseElementDef().getFixedValue();
    }

    /**
     * Gets the maximum number of occurences that this element is allowed in an XML
     * instance from it's parent.
     * @return The maximum number of occurences that this element is allowed in an XML
     * instance from it's parent.
     */
    public int getMaxOccurs() {
        return getBaseElementDef().getMaxOccurs();
    }

    /**
     * Gets the minimum number of occurences that this element is allowed in an XML
     * instance from it's parent.
     * @return The minimum number of occurences that this element is allowed in an XML
     * instance from it's parent.
     */
    public int getMinOccurs() {
        return getBaseElementDef().getMinOccurs();
    }

    /**
     * Gets whether or not the element is abstract.
     * @return True if the element is abstract - else false.
     */
    public boolean isAbstract() {
        return getBaseElementDef().isAbstract();
    }

    /**
     * Gets whether or not the element has a reference (whether or not the element
     * was referenced by another element)
     * @return True if the element has a reference - else false.
     */
    public boolean isReference() {
        return getBaseElementDef().isReference();
    }

    /**
     * Gets the element's reference (the element that is being referenced by this element).
     * @return The reference.
     */
    public ElementDef getReferencedElementDef() {
        return getBaseElementDef().getReferencedElementDef();
    }

    /**
     * Gets the local element used by this element with the given name.
     * @param qName The name of the local element
     * @return The element with the given name if it is used by this element,
     * else null.
     */
    public ElementDef getElementDefByName(QualifiedName qName) {
        // The three getElementDefByName overloads delegate separately, so overriding one does not
        // change the others. The same holds for getElementDefs.
        return getBaseElementDef().getElementDefByName(qName);
    }

    /**
     * Gets the local element used by this element with the given name.
     * @param elementName The name of the local element
     * @return The element with the given name if it is used by this element,
     * else null.
     */
    public ElementDef getElementDefByName(String elementName) {
        return getBaseElementDef().getElementDefByName(elementName);
    }

    /**
     * Gets the local element with the given name and namespace used by this element.
     * @param namespace The namespace of the local element
     * @param elementName The name of the local element
     * @return The element with the given name and namespace if it is used by
     * this element, else null.
     */
    public ElementDef getElementDefByName(String namespace, String elementName) {
        return getBaseElementDef().getElementDefByName(namespace, elementName);
    }

    /**
     * Gets the local elements used by this element.
     * @return A Collection containing the elements used by this element.
     */
    public Collection getElementDefs() {
        return getBaseElementDef().getElementDefs();
    }

    /**
     * Gets the attribute used by this element with the given name.
     * @param qName The name of the attribute
     * @return The attribute with the given name if it is used by this element,
     * else <code>null</code>
     */
    public AttributeDef getAttributeDefByName(QualifiedName qName) {
        // As with elements, each getAttributeDefByName overload and getAttributeDefs must be
        // overridden together to stay consistent.
        return getBaseElementDef().getAttributeDefByName(qName);
    }

    /**
     * Gets the attribute used by this element with the given local name.
     * @param attributeName The name of the attribute
     * @return The attribute with the given name if it is used by this element,
     * else <code>null</code>
     */
    public AttributeDef getAttributeDefByName(String attributeName) {
        return getBaseElementDef().getAttributeDefByName(attributeName);
    }

    /**
     * Gets the attribute used by this element with the given name and namespace.
     * @param namespace The namespace of the attribute
     * @param attributeName The name of the attribute
     * @return The attribute with the given name and namespace if it is used by this element,
     * else <code>null</code>
     */
    public AttributeDef getAttributeDefByName(String namespace, String attributeName) {
        return getBaseElementDef().getAttributeDefByName(namespace, attributeName);
    }

    /**
     * Gets the attributes used by this element.
     * @return A Collection containing the attributes used by this element.
     */
    public Collection getAttributeDefs() {
        return getBaseElementDef().getAttributeDefs();
    }

    /**
     * Gets the element's Type.
     * @return The element's Type.
     */
    public Type getType() {
        // The type comes from the base def unchanged, even if a subclass changes the attributes or
        // child elements it reports.
        return getBaseElementDef().getType();
    }

    /**
     * Gets the local element definitions that either directly or indirectly contain
     * this element definition as part of their content.
     * @return A Collection containing the element definitions that either directly
     * or indirectly contain this element definition as part of their content.
     */
    public Collection getParentElementDefs() {
        return getBaseElementDef().getParentElementDefs();
    }
        
    /**
     * Gets the substitution group that this element is a part of (is a child member of).
     * @return The parent substitution group - null if this element is not part of a
     * substitution group.
     */
    public SubstitutionGroup getSubstitutionGroup() {
        return getBaseElementDef().getSubstitutionGroup();
    }

    /**
     * Adds this element to the specified Substitution Group
     * @param elementDef - the element definition that references this Substitution Group.
     */
    public void addToSubstitutionGroup(ElementDef elementDef) {
        // This changes the base def's membership, not this decorator's. The base def is shared
        // with anything else that holds it.
        getBaseElementDef().addToSubstitutionGroup(elementDef);
    }

    /**
     * Removes this element from the specified Substitution Group.
     * @param elementDef - the element definition that references this Substitution Group.
     */
    public void removeFromSubstitutionGroup(ElementDef elementDef) {
        getBaseElementDef().removeFromSubstitutionGroup(elementDef);
    }
    
    /**
     * Returns true if the element definition has any identity constraints.
     * @return True if the element definition has identity constraints
     */
    public boolean hasIdentityConstraints() {
        return getBaseElementDef().hasIdentityConstraints();
    }
    
    /**
     * Returns a Collection of the identity constraints used by the element definition.
     * @return A Collection of the identity constraints used by the element definition.
     */
    public Collection<IdentityConstraint> getIdentityConstraints() {
        return getBaseElementDef().getIdentityConstraints();
    }

    /**
     * Target of every delegated call. It must not return null.
     */
    protected abstract ElementDef getBaseElementDef();
}
