/*
 * Stands in for GlassFish's current-security-context thread-local. get and remove go to the
 * original. set wraps the value through GlassFishSecurityBridge.wrap first, so every stored
 * context carries the session.
 */
package ru.welvatec.system.internal;

public class SessionWrappingThreadLocal extends InheritableThreadLocal<Object> {
    private final InheritableThreadLocal<Object> delegate;

    SessionWrappingThreadLocal(Object delegate) {
        // The delegate must be an InheritableThreadLocal; otherwise the cast throws during
        // install, which reports it as PbSystemException.
        this.delegate = (InheritableThreadLocal<Object>) delegate;
    }

    @Override
    public Object get() {
        return delegate.get();
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public void set(Object o) {
        o = GlassFishSecurityBridge.wrap(o);
        delegate.set(o);
    }
}
