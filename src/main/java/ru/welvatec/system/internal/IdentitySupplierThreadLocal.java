/*
 * Replaces WildFly's per-thread holder of identity suppliers. Reads and removals pass straight to
 * the original thread-local. Every set first routes the supplier through
 * UnsafeSecurityBridge.wrapSupplier, so the stored value carries the user's SessionInfo. Values
 * live in the delegate, not in this object.
 */
package ru.welvatec.system.internal;

import java.util.function.Supplier;

import org.wildfly.security.auth.server.SecurityIdentity;

public class IdentitySupplierThreadLocal extends ThreadLocal {
    private final ThreadLocal<Supplier<SecurityIdentity>> delegate;

    public IdentitySupplierThreadLocal(ThreadLocal<Supplier<SecurityIdentity>> delegate) {
        this.delegate = delegate;
    }

    public Supplier<SecurityIdentity> getSupplier() {
        return delegate.get();
    }

    public void setSupplier(Supplier<SecurityIdentity> supplier) {
        delegate.set(UnsafeSecurityBridge.wrapSupplier(supplier));
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public void set(Object o) {
        // Unchecked cast: a value that is not a Supplier fails with ClassCastException.
        setSupplier((Supplier<SecurityIdentity>) o);
    }

    @Override
    public Object get() {
        return getSupplier();
    }
}
