/*
 * Single-method source of values of type T, which the memoizing wrappers both take and implement.
 */
package support.supplier;

public interface Supplier<T> {
    T get();
}
