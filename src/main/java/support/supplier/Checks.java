/*
 * Returns its argument unchanged, or throws a NullPointerException with no message when it is
 * null.
 */
package support.supplier;

/**
 * Argument checks for the suppliers.
 */
final class Checks {
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
