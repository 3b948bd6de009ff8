/*
 * Wraps a supplier so its value is computed once on the first get.
 */
package support.supplier;

import java.io.Serializable;

public final class Suppliers {
    public static <T> Supplier<T> memoize(Supplier<T> supplier) {
        // An already memoized supplier is returned unchanged, so memoizing twice adds no layer; a
        // Serializable delegate gets the serializable wrapper.
        if (!(supplier instanceof MemoizingSupplier) && !(supplier instanceof SerializableMemoizingSupplier)) {
            return supplier instanceof Serializable ? new SerializableMemoizingSupplier<T>(supplier) : new MemoizingSupplier<T>(supplier);
        } else {
            return supplier;
        }
    }
}
