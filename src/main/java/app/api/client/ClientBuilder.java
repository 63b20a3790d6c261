/*
 * Factory for the remote API client, given the Android context, looper, client settings, options
 * and connection callbacks.
 */
package app.api.client;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;
import api.ConnectionEvents;
import common.ClientConfig;
import remote.RemoteClient;

public final class ClientBuilder extends ApiDescriptor.ClientFactory<RemoteClient, ApiOptions> {
    @Override
    public final ApiDescriptor.Client createClient(
            Context context,
            Looper looper,
            ClientConfig clientSettings,
            ApiDescriptor.Options options,
            ConnectionEvents.Callbacks callbacks,
            ConnectionEvents.FailureListener connectionFailedListener
    ) {
        // The cast fails with ClassCastException unless the caller passes ApiOptions, the options
        // type this factory declares.
        ApiOptions apiOptions = (ApiOptions) options;
        throw null;
    }
}
