// Stand-in for the Cast framework's message sink of a media channel (not served), as the copy calls it: the request id counter, the device connection, and the status of each request that failed to send. Library internals copy; see README.
package app.media;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.cast.CastConnection;
import app.castcore.MessageSink;

public final class FileListAdapter implements MessageSink {
    public final AtomicLong requestIds = new AtomicLong(1);
    public final Map<Long, Integer> failures = new ConcurrentHashMap<>();
    public CastConnection connection;
}
