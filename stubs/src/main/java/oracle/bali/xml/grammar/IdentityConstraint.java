// Stand-in for JDeveloper's bali XML grammar API (not served by any registry).
package oracle.bali.xml.grammar;

/** A key, keyref or unique constraint of an element. */
public interface IdentityConstraint extends GrammarComponent
{
}
