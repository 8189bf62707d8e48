// Stand-in for JDeveloper's database adapter base class of the Oracle creators (not served by any registry).
package oracle.jdeveloper.db.adapter;

import java.util.Collection;

/**
 * Base of the Oracle connection creators: they address a database by host, port and sid.
 */
public abstract class AbstractOracleConnCreator extends AbstractConnectionCreator {

  public Collection<String> listAllowedProperties() {
    Collection<String> retval = super.listAllowedProperties();
    retval.add("hostname");
    retval.add("port");
    retval.add("sid");
    return retval;
  }
}
