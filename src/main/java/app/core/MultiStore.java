/*
 * Holds four general-purpose fields whose meaning depends on which constructor built the instance.
 * The roles are a pooled dependency graph with depth-first ordering, solver pools, a cast message
 * channel that numbers and sends requests through a sink, a weakly held download-group session
 * cache, a chained exception snapshot, a factory building a ServiceClient, and a reCAPTCHA
 * fallback continuation. Each method casts the fields to the types its role expects, so calling it
 * on an instance built for another role fails with a ClassCastException. In the download role,
 * every read or write of the session map happens while holding the lock object stored in source.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.internal.firebase_auth_api.zzaas;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import app.authcore.FirebaseAuth;

import app.authcore.AuthCodeException;

import app.authrecaptcha.EnterpriseTokenProvider;
import app.authrecaptcha.TokenRetryContinuation;

import app.cast.CastConnection;
import app.cast.CastSession;
import app.cast.SendMessageCall;

import a5.Logger;
import app.castcore.MessageSink;
import a5.QueueFlattener;
import app.castcore.RequestTracker;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.constraintlayout.solver.SolverVariable;
import androidx.core.util.Pools;

import app.config.ModuleSettings;

import app.crash.StackTraceSerializer;

import app.factory.InstanceFactory;

import app.fetch.group.DownloadGroupSession;
import app.fetch.model.DownloadRecord;
import app.fetch.provider.DownloadStore;
import app.fetch.util.ChangeReason;

import app.inject.InstanceProvider;

import app.media.FileListAdapter;
import app.media.SendFailureListener;

import app.service.ServiceClient;
import app.service.ServiceSettings;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds state for several unrelated roles.
 * {@link #kind} tells which layout a constructor set up,
 * and therefore which methods apply to an instance.
 */
public class MultiStore implements Continuation, InstanceFactory {

    /**
     * Constructors set this to 1, 2, 4, 6 or 8, or to any other value through the default case or
     * the generic holder; only clearAll branches on it.
     */
    public final int kind;
    public final Object source;
    public final Object store;
    /**
     * Unlike source and store, dest and extra can be reassigned; the cast constructor leaves dest
     * null, so nextRequestId and sendMessage only log a warning until a sink is stored here.
     */
    public Object dest;
    public Object extra;

    public MultiStore(int kind){
        this.kind = kind;

        switch(kind){
            case 1: //dependency graph with pooled lists
                // Holds at most 10 spare dependency lists; clearAll clears lists and releases them
                // back here.
                source = new Pools.SimplePool<>(10);
                store = new SimpleArrayMap<>();
                dest = new ArrayList<>();
                extra = new HashSet<>();
                break;
            case 2:
                source = new ArrayMap<>();
                store = new SparseArray<>();
                dest = new LongSparseArray<>();
                extra = new ArrayMap<>();
                break;
            // Taken for every kind other than 1 and 2, for example 0 or 3: three pools of up to
            // 256 objects each and a variable table with 32 slots.
            default: //three pools and an indexed variable table
                source = new Pools.SimplePool<>(256);
                store = new Pools.SimplePool<>(256);
                dest = new Pools.SimplePool<>(256);
                extra = new SolverVariable[32];
                break;
        }
    }

    //----------------------------------- Generic holder ------------------------------

    public MultiStore(Object source, Object store, Object dest, InstanceProvider extra, int kind){
        // The kind is not checked against the fields; get() reads source as ModuleSettings and
        // store, dest and extra as InstanceProviders.
        this.source = source;
        this.store = store;
        this.dest = dest;
        this.extra = extra;
        this.kind = kind;
    }

    //----------------------------------- Cast ---------------------------------------------
    //kind = 4

    public MultiStore(String namespace){
        this.kind = 4;
        // The namespace must be non-empty before it is stored; sendMessage repeats the check
        // before each send.
        QueueFlattener.requireNotEmpty(namespace);
        this.store = namespace;
        this.source = new Logger("MediaControlChannel");
        // Wrapped in a synchronized list so that addTracker calls from several threads cannot
        // corrupt it.
        this.extra = Collections.<RequestTracker>synchronizedList(new ArrayList<RequestTracker>());
    }

    //----------------------------------- Fetch ---------------------------------------
    //kind=8
    public MultiStore(String namespace, DownloadStore fetchHandler) {
        this.kind = 8;
        Intrinsics.checkNotNullParameter(namespace, "namespace");
        this.dest = namespace;
        this.extra = fetchHandler;
        // Serves only as the lock that every download-group method holds.
        this.source = new Object();
        // Values are weak references, so a session nobody else holds can be collected, leaving a
        // stale entry that purgeCollected or obtainSession later replaces or removes.
        this.store = new LinkedHashMap<Integer, WeakReference<DownloadGroupSession>>();
    }

    //----------------------------------- Exception snapshot ---------------------------------------
    //kind=6
    public MultiStore(Throwable t, StackTraceSerializer stackTraceElementSerializer) {
        this.kind = 6;

        // The localized message can be null when the throwable carries no message.
        this.source = t.getLocalizedMessage(); //message
        this.store = t.getClass().getName(); //exception class name
        this.dest = stackTraceElementSerializer.serialize(t.getStackTrace()); //stackTrace
        Throwable cause = t.getCause();
        // Recursion builds one snapshot per cause; an exception with one cause that has none
        // yields two snapshots, the inner one with extra set to null.
        this.extra = cause != null ? new MultiStore(cause, stackTraceElementSerializer) : null;

    }

    //--------------------------------------- Download groups ----------------------------------------------------------------
    //kind = 8

    //Drops the entries whose sessions have been garbage collected.
    public final void purgeCollected() {
        synchronized (this.source) {
            // Removing through the iterator is what lets entries be deleted while the entry set is
            // being walked.
            Iterator iterator = ((Map)this.store).entrySet().iterator();
            while (iterator.hasNext()) {
                WeakReference weakListener =
                        (WeakReference)(((Map.Entry)iterator.next()).getValue());
                if (weakListener.get() == null) {
                    iterator.remove();
                }
            }
        } //synchronized
    }

    /**
     * Returns the live session for the group, or builds one loaded from the stored records of that
     * group and caches it weakly; callers must keep the returned reference or it may be collected.
     */
    public final DownloadGroupSession obtainSession(int groupId, ChangeReason reason) {
        DownloadGroupSession session;
        synchronized (this.source) {
            session = null;
            Reference weakReference = (WeakReference)((Map)this.store).get(groupId);
            if (weakReference != null) {
                session = (DownloadGroupSession)weakReference.get();
            }
            // Covers both a missing entry and an entry whose session was collected; in either case
            // the new weak reference overwrites the key.
            if (session == null) {
                session = new DownloadGroupSession((String)this.dest);
                // The changed-download argument is null because this is an initial load, not a
                // reaction to one record.
                session.update(((DownloadStore)this.extra).database.getByGroup(groupId), null, reason);
                ((Map)this.store).put(groupId, new WeakReference<>(session));
            }
        } //synchronized
        return session;
    }

    public final DownloadGroupSession replaceInGroup(int groupId, DownloadRecord download, ChangeReason reason) {
        Intrinsics.checkNotNullParameter(download, "download");
        DownloadGroupSession session;
        synchronized (this.source) {
            // obtainSession locks the same object again, which is allowed because Java monitors
            // are reentrant; a freshly created session is therefore updated twice, first from the
            // database and then with the replacement.
            session = obtainSession(groupId, reason);
            // The group list is reloaded with the download record replacing the stored one, so the
            // session sees the new state before the store is read elsewhere.
            session.update(((DownloadStore)this.extra).getByGroupReplacing(groupId, download), download, reason);
        } // synchronized
        return session;
    }

    public final void updateDownload(int groupId, DownloadRecord download, ChangeReason reason) {
        Intrinsics.checkNotNullParameter(download, "download");
        synchronized (this.source) {
            DownloadGroupSession session = null;
            Reference weakReference = (WeakReference)((Map)this.store).get(groupId);
            if (weakReference != null) {
                session = (DownloadGroupSession)weakReference.get();
            }
            // Unlike replaceInGroup, this never creates a session; an update for a group with no
            // live session is dropped silently.
            if (session != null) {
                session.update(((DownloadStore)this.extra).getByGroupReplacing(groupId, download), download, reason);
            }
        } //synchronized
    }

    public final void clearAll() {
        switch(this.kind){
            case 1 : //dependency graph: return the lists to the pool

                // Values are lists taken from the pool in source, so each one is handed back
                // before the map is emptied.
                int nKeys = ((SimpleArrayMap)this.store).size();
                for (int i = 0; i < nKeys; ++i) {
                    ArrayList arrayList = (ArrayList) ((SimpleArrayMap) this.store).valueAt(i);
                    if (arrayList != null) {
                        // Cleared before release so that a list reused from the pool starts empty.
                        arrayList.clear();
                        ((Pools.Pool) this.source).release(arrayList);
                    }
                }
                ((SimpleArrayMap)this.store).clear();
                return;
            default :
                // Every kind other than 1 lands here and casts store to a Map; for the download
                // role this drops all cached session references.
                synchronized (this.source) {
                    ((Map)this.store).clear();
                }
                return;
        }
    }

    @Override
    public final Object get() {
        ModuleSettings settings = (ModuleSettings) this.source;
        InstanceProvider provider = (InstanceProvider) this.store;
        Application application = (Application) ((InstanceProvider) this.dest).get();
        ServiceSettings serviceSettings = (ServiceSettings) ((InstanceProvider) this.extra).get();
        // Only the application and service settings are resolved from their providers here; the
        // first provider is passed to ServiceClient unresolved.
        return new ServiceClient(provider, settings.primary, application, settings.secondary, serviceSettings);
    }

    //Depth-first visit: a node is appended after all of its dependencies.
    public final void visitNode(Object node, ArrayList output, HashSet visitedNodes) {
        // A node already emitted is skipped, so shared dependencies appear once: if A needs B and
        // C and both need D, the output is D, B, C, A.
        if (output.contains(node)) {
            return;
        }
        // visitedNodes holds only the nodes on the current path, so meeting one again means the
        // path loops back on itself.
        if (visitedNodes.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        visitedNodes.add(node);
        ArrayList visitedNodeDeps = (ArrayList) ((SimpleArrayMap)this.store).getOrDefault(node, null);
        if (visitedNodeDeps != null) {
            int n = visitedNodeDeps.size();
            for (int i = 0; i < n; ++i) {
                visitNode(visitedNodeDeps.get(i), output, visitedNodes);
            }
        }
        // Removing the node after its dependencies lets a later branch reach it without mistaking
        // that for a cycle.
        visitedNodes.remove(node);
        output.add(node);
    }


    public final void addTracker(RequestTracker tracker) {
        ((List)this.extra).add(tracker);
    }

    //------------------------------------- Cast -----------------------------------------------

    //Generates monotonic request ids for this channel.
    public final long nextRequestId(){
        long requestId;
        MessageSink sink;
        FileListAdapter adapter;

        sink = (MessageSink)this.dest;

        // Without a sink the method returns 0 instead of a real id.
        if(sink == null){
            ((Logger) this.source).warn("Attempt to generate requestId without a sink");
            requestId = 0;

        } else {

            adapter = (FileListAdapter) sink;

            // getAndIncrement returns the current value and then bumps it, so consecutive calls
            // give, for example, 5 and then 6; channels sharing one adapter share the sequence.
            requestId = adapter.requestIds.getAndIncrement();


        }

        return requestId;
    }

    //Sends a text message on this channel's namespace.
    public final void sendMessage(long requestId, String jsonMessage){

        MessageSink sink;
        FileListAdapter adapter;
        CastConnection chan;


        sink = (MessageSink)this.dest;

        // With no sink the message is dropped after a warning, without throwing.
        if(sink == null){

            ((Logger) this.source).warn("Attempt to send text message without a sink");

        } else {

            adapter = (FileListAdapter) sink;
            chan = adapter.connection;
            // A sink without a connection is an error here, unlike a missing sink.
            if (chan == null) {
                throw new IllegalStateException("Device is not connected");
            }

            CastSession session = (CastSession) chan;
            String namespace = (String) this.store;

            QueueFlattener.requireNotEmpty(namespace);
            if (TextUtils.isEmpty(jsonMessage)) {
                throw new IllegalArgumentException("The message payload cannot be null or empty");
            }
            // The limit is 65536 * 8 = 524288 characters, counted as String length in UTF-16
            // units.
            if (jsonMessage.length() > 65536*8) {
                Object[] objectArray = new Object[0];
                CastSession.logger.error("Message send failed. Message exceeds maximum size", objectArray);
                throw new IllegalArgumentException("Message exceeds maximum size" + 65536*8);

            }

            // The builder wraps the SendMessageCall, and the numeric value set on d is passed
            // along with it unchanged.
            com.google.android.gms.common.api.internal.r_2.a_2 callBuilder = new com.google.android.gms.common.api.internal.r_2.a_2<>();

            callBuilder.a = new SendMessageCall(session, namespace, jsonMessage);
            callBuilder.d = 8405;

            // The write is asynchronous; only failures are observed, and the listener receives the
            // request id so the adapter can match the failure to its request.
            Task task = session.doWrite(callBuilder.a());
            SendFailureListener listener = new SendFailureListener(adapter, requestId);
            task.addOnFailureListener(listener);

        }


    }

    //-----------------------------------------------	Firebase RECAPTCHA ----------------------------------------------------------------------

    @Override
    public final Object then(Task task) {
        RecaptchaAction action;
        FirebaseAuth auth;
        String siteKey;
        Continuation continuation;
        Task finalTask;

        action = (RecaptchaAction)this.source;
        auth = (FirebaseAuth)this.store;

        siteKey = (String) this.dest;
        continuation = (Continuation) this.extra;

        // A successful task's result is rewrapped in a completed task, so callers always receive a
        // Task.
        if (task.isSuccessful()) {
            finalTask = Tasks.forResult(task.getResult());
        } else {
            Exception exception = task.getException();
            com.google.android.gms.common.internal.Preconditions.checkNotNull(exception);
            int marker = zzaas.zzb;
            // Only an AuthCodeException whose error code ends with MISSING_RECAPTCHA_TOKEN
            // switches to the enterprise token flow; every other failure is logged and returned.
            if (exception instanceof AuthCodeException && ((AuthCodeException) exception).errorCode.endsWith("MISSING_RECAPTCHA_TOKEN")) {
                if (Log.isLoggable("RecaptchaCallWrapper", Log.INFO)) {
                    Log.i("RecaptchaCallWrapper",
                            "Falling back to recaptcha enterprise flow for action ".concat(String.valueOf(action)));
                }
                // When this call returns null, a new EnterpriseTokenProvider is built and stored
                // on auth under auth's own monitor, and the provider is then read back through the
                // same call.
                if (auth.g() == null) {
                    EnterpriseTokenProvider created = new EnterpriseTokenProvider(auth.a, auth);
                    synchronized (auth) {
                        auth.j = created;
                    } //synchronized
                }
                EnterpriseTokenProvider tokenProvider = auth.g();
                Task tokenTask = tokenProvider.fetchToken(siteKey, Boolean.FALSE, action);
                TokenRetryContinuation retry = new TokenRetryContinuation(continuation, action, tokenProvider, siteKey);
                // The token task feeds the continuation held in extra, and its result goes through
                // TokenRetryContinuation, which is given that same continuation, the action, the
                // provider and the site key.
                finalTask = tokenTask.continueWithTask(continuation).continueWithTask(retry);
            } else {
                Log.e("RecaptchaCallWrapper",
                        "Initial task failed for action " + action + "with exception - " + exception.getMessage());
                // The original exception is returned unchanged inside a failed task.
                finalTask = Tasks.forException(exception);
            }
        }
        return finalTask;
    }

}
