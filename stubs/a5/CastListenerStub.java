// Stand-in for the Cast SDK's device-controller listener interface (ICastDeviceControllerListener.Stub, not served): the callbacks a Cast device connection reports. Library internals copy; see README.
package a5;

import app.cast.ApplicationMetadata;

/**
 * Only the callback methods are declared here; unlike an AIDL-generated Stub, this class extends
 * no Binder and decodes no incoming transactions.
 */
public abstract class CastListenerStub {
    public abstract void onBinaryMessageReceived(String namespace, byte[] message);

    public abstract void onTextMessageReceived(String namespace, String message);

    public abstract void onSendMessageSuccess(long requestId);

    public abstract void onDisconnected(int statusCode);

    public abstract void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, String applicationStatus, boolean wasLaunched);

    public abstract void onSendMessageFailure(long requestId, int statusCode);

    public abstract void onRemoteStateChanged(int statusCode);

    public abstract void onDeviceStatusChanged(DeviceStatus deviceStatus);

    public abstract void onApplicationDisconnected(int statusCode);

    public abstract void onApplicationConnectionFailure(int statusCode);

    public abstract void onRequestResult(int statusCode);

    public abstract void onStatusReceived();

    public abstract void onActiveInputStateChanged(int statusCode);

    public abstract void onApplicationStatusChanged(ApplicationStatus applicationStatus);

    public abstract void onStandbyStateChanged(int statusCode);
}
