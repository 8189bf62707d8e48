/*
 * On WildFly, uses sun.misc.Unsafe to replace the security domain's thread-local of identity
 * suppliers with an IdentitySupplierThreadLocal. Each supplier set on a thread is then wrapped in
 * a UserAwareSupplier that holds the SessionInfo of its PbPrincipal user. install must run first,
 * because it fetches Unsafe and the field offset that the other methods read through. currentUser
 * prefers the user held by that wrapper and otherwise falls back to SecurityBean's registered
 * session. currentPrincipal returns the identity's principal, replacing "anonymous" with a role
 * alias when EJB roles match.
 */
package ru.welvatec.system.internal;

import java.lang.reflect.Field;
import java.security.Principal;
import java.util.function.Supplier;

import javax.enterprise.inject.spi.CDI;

import org.wildfly.security.auth.server.SecurityDomain;
import org.wildfly.security.auth.server.SecurityIdentity;
import org.wildfly.security.authz.Roles;

import ru.welvatec.system.PbSystemException;

import sun.misc.Unsafe;

public class UnsafeSecurityBridge {
    private static Unsafe unsafe;
    private static long identityFieldOffset;

    private UnsafeSecurityBridge() {

    }

    public static void install() {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            unsafe = (Unsafe) theUnsafe.get(null);
            // Only the reflective access is reset; the Unsafe instance stays in the static field.
            theUnsafe.setAccessible(false);
            Field delegateField = SecurityDomain.class.getDeclaredField("currentSecurityIdentity");
            // The offset is valid for any SecurityDomain instance, but the replacement below is
            // applied only to the domain that is current during install.
            identityFieldOffset = unsafe.objectFieldOffset(delegateField);
            SecurityDomain securityDomain = SecurityDomain.getCurrent();
            ThreadLocal<Supplier<SecurityIdentity>> delegate = (ThreadLocal<Supplier<SecurityIdentity>>) unsafe.getObject(securityDomain, identityFieldOffset);
            // Skips the swap when the field already holds the wrapper, so repeated installs never
            // nest.
            if (delegate.getClass() != IdentitySupplierThreadLocal.class) {
                delegate = new IdentitySupplierThreadLocal(delegate);
                unsafe.putObject(securityDomain, identityFieldOffset, delegate);
            }
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }

    public static SessionInfo currentUser() {
        try {
            SessionInfo user = null;
            SecurityDomain securityDomain = SecurityDomain.getCurrent();
            ThreadLocal<Supplier<SecurityIdentity>> currentSecurityIdentity = (ThreadLocal<Supplier<SecurityIdentity>>) unsafe.getObject(securityDomain, identityFieldOffset);
            // A supplier stored before install was never wrapped, so it yields no user here and
            // the SecurityBean fallback is used.
            if (currentSecurityIdentity instanceof IdentitySupplierThreadLocal) {
                Supplier activeSupplier = currentSecurityIdentity.get();
                if (activeSupplier instanceof UserAwareSupplier) {
                    user = ((UserAwareSupplier) activeSupplier).getUser();
                }
            }
            if (user != null) {
                return user;
            }
            SecurityBean securityBean = CDI.current().select(SecurityBean.class).get();
            return securityBean.registeredSession();
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }

    /**
     * Returns null for null, and returns an existing UserAwareSupplier unchanged. Otherwise it
     * calls provided.get() right away to find the user, so the identity is computed when the
     * supplier is set.
     */
    public static Supplier<SecurityIdentity> wrapSupplier(Supplier<SecurityIdentity> provided) {
        if (provided == null) {
            return null;
        }
        if (provided instanceof UserAwareSupplier) {
            return provided;
        }
        SessionInfo user = userFromPrincipal(provided);
        return new UserAwareSupplier(provided, user);
    }

    private static SessionInfo userFromPrincipal(Supplier<SecurityIdentity> provided) {
        SecurityIdentity identity = provided.get();
        Principal wildflyPrincipal = identity.getPrincipal();
        if (wildflyPrincipal instanceof PbPrincipal) {
            String userId = ((PbPrincipal) wildflyPrincipal).userId();
            // Only a PbPrincipal leads to a user, looked up by its userId in
            // SecurityBean.sessions. Any other principal gives null.
            return SecurityBean.sessions.get(userId);
        }
        return null;
    }

    public static Principal currentPrincipal() {
        try {
            SecurityDomain securityDomain = SecurityDomain.getCurrent();
            ThreadLocal<Supplier<SecurityIdentity>> currentSecurityIdentity = (ThreadLocal<Supplier<SecurityIdentity>>) unsafe.getObject(securityDomain, identityFieldOffset);
            // Needs a supplier on this thread; without one, the NullPointerException comes out as
            // PbSystemException.
            SecurityIdentity identity = currentSecurityIdentity.get().get();
            Principal principal = identity.getPrincipal();
            // For "anonymous", ROLE_ALIASES keys are checked in that map's iteration order against
            // the "ejb" roles. The first role held returns a lambda Principal whose getName is the
            // alias.
            if (principal.getName().equals("anonymous")) {
                SecurityIdentity securityIdentity = SecurityDomain.getCurrent().getCurrentSecurityIdentity();
                if (securityIdentity == null) {
                    return principal;
                }
                Roles roles = securityIdentity.getRoles("ejb");
                if (roles == null || roles.isEmpty()) {
                    return principal;
                }
                for (String role : UserRoleService.ROLE_ALIASES.keySet()) {
                    if (roles.contains(role)) {
                        String alias = UserRoleService.ROLE_ALIASES.get(role);
                        return () -> alias;
                    }
                }
            }
            // A named principal, or an anonymous one with no matching role, is returned unchanged.
            return principal;
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }
}
