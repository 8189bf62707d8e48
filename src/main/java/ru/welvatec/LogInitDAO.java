/*
 * Local business interface, with no methods, of the startup initialization singleton.
 */
package ru.welvatec;

import javax.ejb.Local;

@Local
public interface LogInitDAO {

}
