/*
 * Inserts the control row for a component code and version.
 */
package ru.welvatec;

import javax.ejb.Local;

@Local
public interface UtilityMultimediaInitDAO {

  void initDB(String daoName, Integer version);

}
