// Stand-in for the BI data runtime (not served by any registry): the data a view reads; the project only hands it from view to handle, so it has no members of its own here.
package oracle.dss.util;

/** The data a BI view reads. */
public interface DataAccess
{
}
