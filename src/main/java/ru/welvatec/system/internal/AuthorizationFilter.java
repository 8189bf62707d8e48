/*
 * JAX-RS request filter that decides, for each request path, whether the route needs nothing, an
 * HTTP session or Basic credentials. Every request first refreshes the static route table when the
 * dictionary cache version has moved past the table's version. It then resolves the path to a
 * route, and an unknown path throws. Session routes need a "pb.session" attribute in the HTTP
 * session. Basic routes need an Authorization header whose user equals the route's user and whose
 * password matches the route's stored hash. A failed check aborts the request with 401.
 */
package ru.welvatec.system.internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import javax.enterprise.inject.spi.CDI;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringUtils;

import ru.welvatec.data.FrontCaches;

@Provider
public class AuthorizationFilter implements ContainerRequestFilter {
    private static final String BASIC_PREFIX = "Basic ";
    /**
     * Shared by all filter instances and replaced as a whole by ensureRouteTable whenever the
     * cache version moves on.
     */
    private static RouteTable routeTable;

    @Override
    public void filter(ContainerRequestContext context) {
        ensureRouteTable();
        String path = context.getUriInfo().getPath();
        Route route = routeTable.lookup(path);
        if (route == null) {
            throw AuthErrors.routeNotFound(path);
        }
        // Levels are tested in a fixed order: anonymous, then session, then Basic. A route that
        // allows both session and Basic is therefore only checked for a session.
        if (!route.access().allows(AccessLevel.ANONYMOUS)) {
            if (route.access().allows(AccessLevel.SESSION)) {
                if (!hasSession()) {
                    context.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
                }
            } else if (route.access().allows(AccessLevel.BASIC)) {
                if (!checkBasicAuth(context, route)) {
                    context.abortWith(Response.status(Response.Status.UNAUTHORIZED)
                            .header("WWW-Authenticate", "Basic")
                            .build());
                }
            } else {
                // A route allowing none of the three levels is a configuration error, so it throws
                // instead of answering 401.
                throw AuthErrors.unsupportedAccess(route.access().describe());
            }
        }
    }

    /**
     * The HttpSession comes from CDI. Only the presence of the "pb.session" attribute counts, not
     * its content.
     */
    private boolean hasSession() {
        HttpSession session = CDI.current().select(HttpSession.class).get();
        SessionInfo info = (SessionInfo) session.getAttribute("pb.session");
        return info != null;
    }

    private boolean checkBasicAuth(ContainerRequestContext context, Route route) {
        String user = route.user();
        String pass = route.password();
        // A Basic route without a user or password hash is a configuration error, so it throws
        // instead of refusing the caller.
        if (StringUtils.isBlank(user) || StringUtils.isBlank(pass)) {
            throw AuthErrors.missingCredentials(route.path());
        }
        String header = context.getHeaderString("Authorization");
        // The prefix match is case-sensitive, so "basic xyz" is refused. A missing header gives
        // false, which the caller answers with 401 and a WWW-Authenticate challenge.
        if (header == null || !header.startsWith(BASIC_PREFIX)) {
            return false;
        }
        return checkCredentials(header, user, pass);
    }

    private boolean checkCredentials(String header, String user, String pass) {
        // Example: "Basic dTpw" decodes to "u:p", giving user "u" and password "p". Text that is
        // not valid Base64 is refused like wrong credentials.
        byte[] encodedCredentials = header.substring(BASIC_PREFIX.length()).getBytes(StandardCharsets.UTF_8);
        byte[] decodedCredentials;
        try {
            decodedCredentials = Base64.getDecoder().decode(encodedCredentials);
        } catch (IllegalArgumentException e) {
            return false;
        }
        String credentials = new String(decodedCredentials, StandardCharsets.UTF_8);
        // Only the first colon splits the text. For example, "u:p:q" gives user "u" and password
        // "p:q". With no colon, or a colon at index 0, the whole text is the user and the password
        // is empty.
        int delimiter = credentials.indexOf(':');
        String headerUser;
        if (delimiter > 0) {
            headerUser = credentials.substring(0, delimiter);
        } else {
            headerUser = credentials;
        }
        // The user is compared first, so the hash check runs only for the route's own user.
        if (!Objects.equals(headerUser, user)) {
            return false;
        }
        String headerPass;
        if (delimiter > 0) {
            headerPass = credentials.substring(delimiter + 1);
        } else {
            headerPass = "";
        }
        // route.password() holds a hash of the password (see PasswordHasher), not the password
        // itself, so the header's password is checked against it.
        return PasswordHasher.matches(headerPass, pass);
    }

    /**
     * Double-checked refresh: the cheap check runs unlocked and is repeated under the lock, so
     * concurrent requests build one table. The version is read before the beans are listed, so a
     * bump during the build causes another rebuild on the next request.
     */
    private void ensureRouteTable() {
        if (routeTable == null || routeTable.version < FrontCaches.dictionaryCacheVersion) {
            BeanLookup beanLookup = CDI.current().select(BeanLookup.class).get();
            synchronized (RouteTable.class) {
                if (routeTable == null || routeTable.version < FrontCaches.dictionaryCacheVersion) {
                    long version = FrontCaches.dictionaryCacheVersion;
                    List<Route> routes = beanLookup.listBeans(Route.class);
                    routeTable = new RouteTable(routes, version);
                }
            }
        }
    }
}
