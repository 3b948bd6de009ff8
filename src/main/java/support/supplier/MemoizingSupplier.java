/*
 * Calls a wrapped supplier at most once and caches its result, including null, using
 * double-checked locking.
 */
package support.supplier;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class MemoizingSupplier<T> implements Supplier<T> {
    @NullableDecl
    private T value;
    /**
     * Cleared after the first call so the delegate can be garbage collected; toString reads null
     * here as meaning the value is cached.
     */
    private volatile Supplier<T> supplier;
    private volatile boolean initialized;

    MemoizingSupplier(Supplier<T> supplier) {
        Checks.checkNotNull(supplier);
        this.supplier = supplier;
    }

    @Override
    public final T get() {
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    T t = this.supplier.get();
                    this.value = t;
                    // initialized is written after value, so a thread that sees the volatile flag
                    // as true also sees the stored value.
                    this.initialized = true;
                    this.supplier = null;
                    return t;
                }
            }
        }

        return this.value;
    }

    @Override
    public final String toString() {
        Object description = this.supplier;
        if (description == null) {
            description = "<supplier that returned " + this.value + ">";
        }

        return "Suppliers.memoize(" + description + ")";
    }
}
