/*
 * Client contract that adds listener registration and disconnection to the API client.
 */
package app.api.client;

import api.ApiDescriptor;
import remote.RemoteListener;

public interface ClientListener extends ApiDescriptor.Client {
    void registerListener(RemoteListener listener);

    void disconnect();
}
