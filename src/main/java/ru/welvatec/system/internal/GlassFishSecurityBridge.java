/*
 * On GlassFish, replaces the static thread-local that holds the current SecurityContext with a
 * SessionWrappingThreadLocal. Each context stored on a thread is then wrapped in a generated
 * subclass that also carries the application's SessionInfo. install must run first, because it
 * sets the reflective handles and the generated class that the other methods use. currentUser
 * reads the session from that wrapper and falls back to the SecurityBean's registered session.
 * currentPrincipal asks the current context for its caller principal.
 */
package ru.welvatec.system.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Principal;

import javax.enterprise.inject.spi.CDI;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.implementation.FieldAccessor;
import net.bytebuddy.implementation.MethodCall;
import net.bytebuddy.implementation.MethodDelegation;
import net.bytebuddy.matcher.ElementMatchers;

import ru.welvatec.system.PbSystemException;

public class GlassFishSecurityBridge {
    /**
     * These handles stay null until install has run.
     */
    private static Method getCurrentMethod;
    private static Method getCallerPrincipalMethod;
    private static Class<?> proxyClass;
    private static Constructor<?> proxyConstructor;
    private static Field pbSessionField;

    private GlassFishSecurityBridge() {

    }

    public static void install() {
        try {
            ClassLoader classLoader = GlassFishSecurityBridge.class.getClassLoader();
            Class<?> securityContextClass = classLoader.loadClass("com.sun.enterprise.security.SecurityContext");
            Field currentSecurityContextField = securityContextClass.getDeclaredField("currentSecurityContext");
            currentSecurityContextField.setAccessible(true);
            Object currentSecurityContext = currentSecurityContextField.get(null);
            // If the field already holds the wrapping thread-local, install does nothing, so
            // repeated calls never wrap twice.
            if (currentSecurityContext.getClass() != SessionWrappingThreadLocal.class) {
                getCurrentMethod = securityContextClass.getDeclaredMethod("getCurrent");
                getCallerPrincipalMethod = securityContextClass.getDeclaredMethod("getCallerPrincipal");
                // The generated class sits in SecurityContext's package and is loaded by that
                // class's loader. Its constructor runs the no-argument super constructor, then
                // stores the wrapped context and the session. Public and package-private methods
                // delegate to the wrapped context, so the proxy acts as the original while
                // carrying pbSession.
                proxyClass = new ByteBuddy()
                        .subclass(securityContextClass)
                        .name(securityContextClass.getPackage().getName() + ".Pb" + securityContextClass.getSimpleName())
                        .defineField("wrapped", securityContextClass, Visibility.PRIVATE)
                        .defineField("pbSession", Object.class, Visibility.PUBLIC)
                        .defineConstructor(Visibility.PUBLIC).withParameters(securityContextClass, Object.class)
                        .intercept(MethodCall.invoke(securityContextClass.getConstructor()).andThen(FieldAccessor.ofField("wrapped").setsArgumentAt(0)).andThen(FieldAccessor.ofField("pbSession").setsArgumentAt(1)))
                        .method(ElementMatchers.isPublic().or(ElementMatchers.isPackagePrivate()))
                        .intercept(MethodDelegation.toField("wrapped"))
                        .make()
                        .load(securityContextClass.getClassLoader())
                        .getLoaded();
                proxyConstructor = proxyClass.getDeclaredConstructor(securityContextClass, Object.class);
                pbSessionField = proxyClass.getDeclaredField("pbSession");
                // The old thread-local becomes the delegate, so values already stored stay
                // reachable through the new one.
                currentSecurityContextField.set(null, new SessionWrappingThreadLocal(currentSecurityContext));
            }
        } catch (Throwable t) {
            // Any Throwable, Errors included, comes out as PbSystemException.
            throw new PbSystemException(t);
        }
    }

    public static SessionInfo currentUser() {
        try {
            SessionInfo session = null;
            Object securityContext = getCurrentMethod.invoke(null);
            // Only a context created by the generated class carries a session. A plain context, or
            // a wrapper holding null, falls through to the SecurityBean lookup.
            if (securityContext.getClass() == proxyClass) {
                session = (SessionInfo) pbSessionField.get(securityContext);
            }
            if (session != null) {
                return session;
            }
            try {
                SecurityBean securityBean = CDI.current().select(SecurityBean.class).get();
                return securityBean.registeredSession();
            } catch (Exception e) {
                // These two exception types, matched by simple name, occur when no CDI container
                // or SecurityBean is available. In those cases the method returns null; any other
                // exception is rethrown.
                if (!e.getClass().getSimpleName().equals("IllegalStateException") && !e.getClass().getSimpleName().equals("UnsatisfiedResolutionException")) {
                    throw new PbSystemException(e);
                }
            }
            return session;
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }

    /**
     * Returns null for null, and returns an existing proxy as it is so wrappers never nest.
     * Otherwise it attaches currentUser() as read on this thread at the moment the context is set.
     */
    public static Object wrap(Object wrapped) {
        if (wrapped == null) {
            return null;
        }
        if (proxyClass.isAssignableFrom(wrapped.getClass())) {
            return wrapped;
        }
        try {
            return proxyConstructor.newInstance(wrapped, currentUser());
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }

    /**
     * Reflectively calls getCallerPrincipal on the thread's current context, wrapped or not.
     */
    public static Principal currentPrincipal() {
        try {
            Object securityContext = getCurrentMethod.invoke(null);
            return (Principal) getCallerPrincipalMethod.invoke(securityContext);
        } catch (Exception e) {
            throw new PbSystemException(e);
        }
    }
}
