// Stand-in for Oracle ADF design time at runtime (not served by any registry): a page definition being edited.
package oracle.adfdt.model.objects;

/**
 * The page definition (the bindings of a page) that a runtime editor works on; handed in by the editor.
 */
public interface PageDefinition
{
}
