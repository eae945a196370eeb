/*
 * Receives connection callbacks and hands each one to the CastSession it was built with. Text
 * messages and changes to remote, active-input, standby, device and application status are wrapped
 * in tasks and posted to the session's handler. Send results, error codes and disconnects go to
 * the session on the calling thread. On application connect, the metadata and session id are
 * stored on the session, and then the pending connection task is completed under the session's
 * lock.
 */
package app.cast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CastSessionListener extends a5.CastListenerStub {
  /**
   * Every callback forwards to this session; it is set once, in the constructor.
   */
  public final CastSession session;

  public CastSessionListener(CastSession session) {
    this.session = session;
  }

  @Override
  public final void onBinaryMessageReceived(String namespace, byte[] message) {
    // Binary payloads are only logged by size and never reach the session's handler.
    CastSession.logger.debug(
        "IGNORING: Receive (type=binary, ns=%s) <%d bytes>", new Object[] {namespace, Integer.valueOf(message.length)});
  }

  @Override
  public final void onTextMessageReceived(String namespace, String message) {
    CastSession.logger.debug("Receive (type=text, ns=%s) %s", new Object[] {namespace, message});
    // Dispatch runs later on the handler's thread, not on the thread that delivered the callback.
    CastSession.getHandler(this.session).post(new DispatchTask(this, namespace, message, 0));
  }

  @Override
  public final void onSendMessageSuccess(long requestId) {
    // A send succeeded, so it is reported with status 0 for that request id.
    CastSession.finishRequest(this.session, requestId, 0);
  }

  @Override
  public final void onDisconnected(int statusCode) {
    // Unlike the other failure callbacks, this one calls the session's instance method handleError
    // rather than the static handleErrorCode.
    this.session.handleError(statusCode);
  }

  @Override
  public final void onApplicationConnected(ApplicationMetadata applicationMetadata, final String sessionId, String applicationStatus, boolean wasLaunched) {
    final CastSession castSession = this.session;
    // Metadata and session id are stored before the task is completed, so code reacting to the
    // result finds them already set.
    castSession.applicationMetadata = applicationMetadata;
    castSession.sessionId = sessionId;
    final a5.ApplicationConnectionResult connectionResult = new a5.ApplicationConnectionResult(new Status(CommonStatusCodes.SUCCESS, null), applicationMetadata, sessionId, applicationStatus, wasLaunched);
    // Under the lock the pending task is completed and then cleared, so a second connect callback
    // finds null and cannot set a result twice; when no task is pending, the result is dropped.
    synchronized (this.session.lock) {
      TaskCompletionSource<a5.ApplicationConnectionResult> taskCompletionSource = this.session.pendingTask;
      if (taskCompletionSource != null) {
        taskCompletionSource.setResult(connectionResult);
      }
      this.session.pendingTask = null;
    }
  }

  @Override
  public final void onSendMessageFailure(long requestId, int statusCode) {
    // Failures go through the same path as successes, with the status code in place of 0.
    CastSession.finishRequest(this.session, requestId, statusCode);
  }

  @Override
  public final void onRemoteStateChanged(int statusCode) {
    // Four callbacks use CastTask, told apart only by this last argument: 0 for application
    // disconnected, 1 for active input, 2 for standby and 3 for remote state.
    CastSession.getHandler(this.session).post(new CastTask(this, statusCode, 3));
  }

  @Override
  public final void onDeviceStatusChanged(a5.DeviceStatus deviceStatus) {
    // CallbackRunnable is given 3 for device status here and 2 for application status below.
    CastSession.getHandler(this.session).post(new a5.CallbackRunnable(3, this, deviceStatus));
  }

  @Override
  public final void onApplicationDisconnected(int statusCode) {
    // The code is handled at once on the calling thread, before any task is posted.
    CastSession.handleErrorCode(this.session, statusCode);
    // the listener is only told when one is registered
    if (this.session.listener != null) {
      CastSession.getHandler(this.session).post(new CastTask(this, statusCode, 0));
    }
  }

  @Override
  public final void onApplicationConnectionFailure(int statusCode) {
    CastSession.handleErrorCode(this.session, statusCode);
  }

  @Override
  public final void onRequestResult(int statusCode) {
    CastSession.handleErrorCode(this.session, statusCode);
  }

  @Override
  public final void onStatusReceived() {
    CastSession.logger.debug("Deprecated callback: \"onStatusReceived\"");
  }

  @Override
  public final void onActiveInputStateChanged(int statusCode) {
    CastSession.getHandler(this.session).post(new CastTask(this, statusCode, 1));
  }

  @Override
  public final void onApplicationStatusChanged(a5.ApplicationStatus applicationStatus) {
    CastSession.getHandler(this.session).post(new a5.CallbackRunnable(2, this, applicationStatus));
  }

  @Override
  public final void onStandbyStateChanged(int statusCode) {
    CastSession.getHandler(this.session).post(new CastTask(this, statusCode, 2));
  }
}
