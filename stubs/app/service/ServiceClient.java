// Stand-in for Firebase In-App Messaging's ApiClient (not served), as the copy calls it: what the client is made of (its gRPC client provider, app, application, clock and provider installer). Library internals copy; see README.
package app.service;

import android.app.Application;

import app.inject.InstanceProvider;

public final class ServiceClient {
    public final InstanceProvider<?> grpcClient;
    public final v7.f_2 app;
    public final Application application;
    public final Object clock;
    public final ServiceSettings providerInstaller;

    public ServiceClient(InstanceProvider<?> grpcClient, v7.f_2 app, Application application, Object clock, ServiceSettings providerInstaller) {
        this.grpcClient = grpcClient;
        this.app = app;
        this.application = application;
        this.clock = clock;
        this.providerInstaller = providerInstaller;
    }
}
