/*
 * Runs on a timer to send a batch of queued item ids from a BatchSession as one fetch request. It
 * acts only when the session's queue is non-empty, no result is in flight and the flush delay is
 * non-zero. It then stores the pending result on the session, attaches a BatchCallback and empties
 * the queue.
 */
package app.media;

import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayDeque;
import java.util.TimerTask;


public final class FlushTask extends TimerTask {
   public final BatchSession session;

   public FlushTask(BatchSession session) {
      this.session = session;
   }

   @Override
   public final void run() {
      BatchSession session = this.session;
      // Sends the queued ids in one request when none is already in flight.
      if (!session.pendingIds.isEmpty() && session.pendingResult == null && session.flushDelay != 0L) {
         ArrayDeque pendingIds = session.pendingIds;
         // The ids are copied into a new array before the queue is cleared below, so the request
         // keeps them.
         int[] ids = ArrayUtils.toPrimitiveArray(pendingIds);
         MediaClient client = session.client;
         client.getClass();
         Preconditions.checkMainThread("Must be called from the main thread.");
         BasePendingResult result;
         // When the client is disconnected, a failed result still goes through the same
         // store-and-callback path, so one callback handles both outcomes.
         if (!client.isConnected()) {
            result = MediaClient.failedResult();
         } else {
            FetchItemsRequest request = new FetchItemsRequest(client, ids);
            MediaClient.enqueue(request);
            result = request;
         }

         // A non-null pendingResult makes later runs skip sending until it is reset.
         session.pendingResult = result;
         result.setResultCallback(new BatchCallback(session, 1));
         pendingIds.clear();
      }

   }
}
