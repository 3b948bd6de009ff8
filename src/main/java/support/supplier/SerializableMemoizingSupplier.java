/*
 * Serializable counterpart of MemoizingSupplier. It keeps its delegate for its whole life and
 * caches the delegate's first result behind double-checked locking.
 */
package support.supplier;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class SerializableMemoizingSupplier<T> implements Supplier<T>, Serializable {
    private final Supplier<T> supplier;
    /**
     * value and initialized are transient, so a deserialized copy starts uninitialized and calls
     * the delegate again on its first get.
     */
    @NullableDecl
    private transient T value;
    private transient volatile boolean initialized;

    SerializableMemoizingSupplier(Supplier<T> supplier) {
        Checks.checkNotNull(supplier);
        this.supplier = supplier;
    }

    @Override
    public final T get() {
        if (!this.initialized) {
            synchronized(this) {
                if (!this.initialized) {
                    T t = this.supplier.get();
                    this.value = t;
                    this.initialized = true;
                    // The delegate stays referenced, because it is a final field that is
                    // serialized with this object.
                    return t;
                }
            }
        }

        return this.value;
    }

    @Override
    public final String toString() {
        Object description;
        if (this.initialized) {
            // Once initialized, the description shows the cached value instead of the delegate.
            description = "<supplier that returned " + this.value + ">";
        } else {
            description = this.supplier;
        }

        return "Suppliers.memoize(" + description + ")";
    }
}
