/*
 * Sends install, currentUser and currentPrincipal to the GlassFish bridge or the WildFly/JBoss
 * bridge, according to ServerDetector, with GlassFish checked first. On any other server, install
 * does nothing and the two lookups throw.
 */
package ru.welvatec.system.internal;

import java.security.Principal;

public class SecurityContextFacade {

    private SecurityContextFacade() {

    }

    public static void install() {
        if (ServerDetector.isGlassFish()) {
            GlassFishSecurityBridge.install();
        } else if (ServerDetector.isJBoss()) {
            UnsafeSecurityBridge.install();
        }
    }

    public static SessionInfo currentUser() {
        if (ServerDetector.isGlassFish()) {
            return GlassFishSecurityBridge.currentUser();
        } else if (ServerDetector.isJBoss()) {
            return UnsafeSecurityBridge.currentUser();
        } else {
            throw AuthErrors.noSecurityContext();
        }
    }

    public static Principal currentPrincipal() {
        if (ServerDetector.isGlassFish()) {
            return GlassFishSecurityBridge.currentPrincipal();
        } else if (ServerDetector.isJBoss()) {
            return UnsafeSecurityBridge.currentPrincipal();
        } else {
            throw AuthErrors.noSecurityContext();
        }
    }
}
