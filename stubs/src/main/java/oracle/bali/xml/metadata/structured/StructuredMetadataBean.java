// Stand-in for JDeveloper's bali XML metadata API (not served by any registry): a global metadata entry.
package oracle.bali.xml.metadata.structured;

/** A metadata entry that is not bound to one grammar item. */
public interface StructuredMetadataBean
{
}
