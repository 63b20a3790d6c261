/*
 * Options value for an API that takes no options, with one shared INSTANCE.
 */
package app.api.client;

import java.util.Arrays;

import api.ApiDescriptor;
import common.ObjectEquality;

public final class NoOptions implements ApiDescriptor.Options {

    /**
     * Shared instance; because equals accepts any NoOptions, separately built instances compare
     * equal to it too.
     */
    public static final NoOptions INSTANCE = new NoOptions();

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof NoOptions)) return false;

        // None of the optional values is set, so every comparison is between nulls.
        return ObjectEquality.areEqual(null, null)
                && ObjectEquality.areEqual(null, null)
                && ObjectEquality.areEqual(null, null)
                && ObjectEquality.areEqual(null, null)
                && ObjectEquality.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed array, so every instance returns the same code, which matches equals
        // treating all NoOptions alike.
        return Arrays.hashCode(new Object[] { false, false, null, false, false, null, null, null, null });
    }
}
