/*
 * When the servlet container destroys an HTTP session, tells the SecurityBean, looked up through
 * CDI at the time of the event, to drop that session.
 */
package ru.welvatec.system.internal;

import javax.enterprise.inject.spi.CDI;
import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

@WebListener
public class SessionCleanupListener implements HttpSessionListener {

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        SecurityBean securityBean = CDI.current().select(SecurityBean.class).get();
        securityBean.removeSession(se.getSession());
    }
}
