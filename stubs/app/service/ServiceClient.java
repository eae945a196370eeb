// Stand-in for Firebase In-App Messaging's ApiClient (not served), as the copy calls it: what the client is
// made of (its gRPC client provider, app, application, clock and provider installer).
package app.service;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import javax.inject.Provider;

public final class ServiceClient {
    public final Provider<?> grpcClient;
    public final FirebaseApp app;
    public final Application application;
    public final Object clock;
    public final ServiceSettings providerInstaller;

    public ServiceClient(Provider<?> grpcClient, FirebaseApp app, Application application, Object clock, ServiceSettings providerInstaller) {
        this.grpcClient = grpcClient;
        this.app = app;
        this.application = application;
        this.clock = clock;
        this.providerInstaller = providerInstaller;
    }
}
