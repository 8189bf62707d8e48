/*
 * Local EJB contract for saving security-log records: one generic method and one for
 * application-server configuration actions.
 */
package ru.welvatec.log.security;

import javax.ejb.Local;

import ru.welvatec.log.security.entity.AbstractSecurityLogRecord;
import ru.welvatec.log.security.entity.AppServerConfigActionLog;

@Local
public interface SecurityLogDAO {

  <T extends AbstractSecurityLogRecord> void persist(T logRecord);

  void persistAppServerConfigAction(AppServerConfigActionLog logRecord);

}
