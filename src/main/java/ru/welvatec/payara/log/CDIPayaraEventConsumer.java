/*
 * Receives Payara event-bus messages delivered as inbound CDI events and records them through the
 * injected security-log DAO. Messages about the asadmin-recorder-enabled command are dropped. For
 * every other message, the host, the user parsed from the text and the full message go to
 * logAppServerConfigAction.
 */
package ru.welvatec.payara.log;

import fish.payara.micro.cdi.Inbound;
import fish.payara.notification.eventbus.EventbusMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

import ru.welvatec.log.security.SecurityLogControllerDAO;

@ApplicationScoped
public class CDIPayaraEventConsumer {

    @Inject
    private SecurityLogControllerDAO ejbDAOLog;

    private boolean shouldLogMessage(String msg) {
        return ! msg.contains("issued command asadmin-recorder-enabled with parameters");
    }

    // Extracts the leading user name from "<user> issued command ..."
    private String obtainUserName(String msg) {
        // For example, "admin issued command set-log-levels" yields "admin". Text not in this form
        // yields null, and observe still logs it with a null user.
        final Pattern pattern = Pattern.compile("^([^\\s]+) issued command .*$");
        final Matcher matcher = pattern.matcher(msg);
        if (matcher.matches())
            return matcher.group(1);
        else
            return null;
    }

    public void observe(@Observes @Inbound final EventbusMessage event) {
        final String appHost = event.getHost();
        final String message = event.getMessage();
        if (shouldLogMessage(message)) {
            final String user = obtainUserName(message);
            ejbDAOLog.logAppServerConfigAction(appHost, user, message);
        }
    }

}
