/*
 * Options type that the API client factory expects; the factory casts any options it receives to
 * this class.
 */
package app.api.client;

import api.ApiDescriptor;

public final class ApiOptions implements ApiDescriptor.Options {
    @Override
    public final boolean equals(Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
