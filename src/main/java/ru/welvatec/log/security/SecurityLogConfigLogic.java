/*
 * Local EJB view of the one-time setup that fills the logging configuration table.
 */
package ru.welvatec.log.security;

import javax.ejb.Local;

@Local
public interface SecurityLogConfigLogic {

  void init();

}
