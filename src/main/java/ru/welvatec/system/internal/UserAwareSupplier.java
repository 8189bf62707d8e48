/*
 * Supplier of a WildFly SecurityIdentity that also carries the SessionInfo resolved when it was
 * created. get asks the wrapped supplier every time, so the identity is never cached, while the
 * user stays fixed. UnsafeSecurityBridge creates it and reads the user back through getUser.
 */
package ru.welvatec.system.internal;

import java.util.function.Supplier;

import org.wildfly.security.auth.server.SecurityIdentity;

public class UserAwareSupplier implements Supplier {
    private final Supplier<SecurityIdentity> identitySupplier;
    private final SessionInfo user;

    public UserAwareSupplier(Supplier<SecurityIdentity> identitySupplier, SessionInfo user) {
        this.identitySupplier = identitySupplier;
        this.user = user;
    }

    public SecurityIdentity getIdentity() {
        return identitySupplier.get();
    }

    public SessionInfo getUser() {
        return user;
    }

    @Override
    public Object get() {
        return getIdentity();
    }
}
