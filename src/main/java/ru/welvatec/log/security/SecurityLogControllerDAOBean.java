/*
 * Writes an application-server administration event to the security log with the current time,
 * server host, administrator name and message. The action type comes from the record's
 * constructor, and the user and other session fields stay unset.
 */
package ru.welvatec.log.security;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import ru.welvatec.PbUtils;
import ru.welvatec.log.security.entity.AppServerConfigActionLog;

@Stateless(name = "SecurityLogControllerDAO", mappedName = "Creds-LogDAO-SecurityLogControllerDAO")
public class SecurityLogControllerDAOBean implements SecurityLogControllerDAO {

  @EJB
  private SecurityLogDAO ejbSecurityLogDAO;

  @Override
  public void logAppServerConfigAction(String host, String user, String message) {
    AppServerConfigActionLog logRecord = new AppServerConfigActionLog();
    logRecord.setDateTime(PbUtils.obtainCurrentTime());
    logRecord.setAppHost(host);
    logRecord.setUserName(user);
    logRecord.setMessage(message);
    ejbSecurityLogDAO.persistAppServerConfigAction(logRecord);
  }
}
