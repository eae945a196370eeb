/*
 * Runs one deferred piece of work chosen by the kind field, with owner, key and info holding the
 * objects that work needs. Each branch casts these fields to its own types. Kinds 0 to 12 cover
 * delivering a message by namespace, replaying lifecycle callbacks up to a recorded stage, several
 * analytics tasks and a job-finished notice. The analytics tasks are the install referrer call,
 * storing and sending default event parameters, handling properties and events, and fetching the
 * app instance id. The storage constructor sets kind 13, which reaches the default branch: it runs
 * a request and completes a TaskCompletionSource.
 */
package app.cast;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.n1_2;
import com.google.android.gms.common.api.internal.o1;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzaa;
import com.google.android.gms.internal.measurement.zzbr;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.internal.measurement.zzd;
import com.google.android.gms.internal.measurement.zzfs;
import com.google.android.gms.internal.measurement.zzft;
import com.google.android.gms.internal.measurement.zzfw;
import com.google.android.gms.internal.measurement.zzfx;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import w5.b7_2;
import w5.d4_2;
import w5.d6_2;
import w5.e6_2;
import w5.g3_2;
import w5.i3_2;
import w5.i4_2;
import w5.i5_2;
import w5.k4_2;
import w5.p4_2;
import w5.s6_2;
import w5.u6_2;
import w5.v6_2;
import w5.w3_2;
import w5.x3_2;
import w5.z2_2;
import w5.z5_2;
import w5.z6_2;

public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 12 have their own cases in run(). Every other value, including the 13 set by the
     * storage constructor, falls to the default branch.
     */
    public final int kind;
    public final Object owner;
    public final Object key;
    public final Object info;

    public DispatchTask(Object owner, Object key, Object info, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
        this.info = info;
    }

    /**
     * Fills the same three fields as the four-argument constructor but takes info first, so
     * callers can pass the objects in that order.
     */
    public DispatchTask(Object info, Object owner, Object key, int kind, int unused) {
        this.kind = kind;
        this.info = info;
        this.owner = owner;
        this.key = key;
    }

    /**
     * Builds a storage task. owner is the storage reference and key the completion source. info is
     * a da.c_2 created from the app's context, the auth and app check providers, and the value
     * 600000L.
     */
    public DispatchTask(ca.i_2 storage, TaskCompletionSource taskSource) {
        this.kind = 13;
        this.owner = storage;
        this.key = taskSource;
        ca.b_2 firebaseStorage = storage.b;
        v7.f_2 app = firebaseStorage.a;
        app.a();
        Context context = app.a;
        f8.b_2 authProvider = firebaseStorage.b();
        d8.a_2 appCheckProvider = firebaseStorage.a();
        // Built here, so run() only has to hand the request to it.
        info = new da.c_2(context, authProvider, appCheckProvider, 600000L);
    }

    // Waiters on the reference are notified on every path.
    private final void fetchAppInstanceId() {
        // Object.notify is only legal while holding this monitor, so every branch below runs
        // inside the synchronized block on the reference.
        synchronized ((AtomicReference) this.owner) {
            try {
                try {
                    Object service = this.info;
                    w3_2 prefs = ((z5_2) service).a.j;
                    k4_2.i(prefs);
                    // Without analytics storage consent, the cached id in identity.i and the
                    // stored preference are both cleared and the reference is set to null. Waiters
                    // therefore read null rather than an old id.
                    if (!prefs.n().f(w5.g_2.ANALYTICS_STORAGE)) {
                        i3_2 logger = ((z5_2) service).a.k;
                        k4_2.k(logger);
                        ((z5_2) service).a.k.m.b("Analytics storage consent denied; will not get app instance id");
                        i5_2 identity = ((z5_2) this.info).a.r;
                        k4_2.j(identity);
                        identity.i.set(null);
                        w3_2 storedPrefs = ((z5_2) this.info).a.j;
                        k4_2.i(storedPrefs);
                        storedPrefs.h.b(null);
                        ((AtomicReference) this.owner).set(null);
                        ((AtomicReference) this.owner).notify();
                    } else {
                        z2_2 remote = ((z5_2) this.info).d;
                        // With no remote connection only an error is logged; the reference keeps
                        // whatever value it held before.
                        if (remote == null) {
                            i3_2 logger = ((z5_2) this.info).a.k;
                            k4_2.k(logger);
                            ((z5_2) this.info).a.k.h.b("Failed to get app instance id");
                        } else {
                            Preconditions.checkNotNull((b7_2) this.key);
                            ((AtomicReference) this.owner).set(remote.X((b7_2) this.key));
                            String appInstanceId = (String) ((AtomicReference) this.owner).get();
                            if (appInstanceId != null) {
                                i5_2 identity = ((z5_2) this.info).a.r;
                                k4_2.j(identity);
                                identity.i.set(appInstanceId);
                                w3_2 storedPrefs = ((z5_2) this.info).a.j;
                                k4_2.i(storedPrefs);
                                storedPrefs.h.b(appInstanceId);
                            }
                            ((z5_2) this.info).s();
                            ((AtomicReference) this.owner).notify();
                            return;
                        }
                        ((AtomicReference) this.owner).notify();
                    }
                } catch (RemoteException e) {
                    i3_2 logger = ((z5_2) this.info).a.k;
                    k4_2.k(logger);
                    logger.h.c(e, "Failed to get app instance id");
                    ((AtomicReference) this.owner).notify();
                }
            } catch (Throwable t) {
                ((AtomicReference) this.owner).notify();
                throw t;
            }
        }
    }

    @Override
    public final void run() {
        Bundle bundle = null;
        switch (this.kind) {
            case 0: {
                // Looks up the receiver for the namespace while holding the lock on s, then calls
                // it after the lock is released. A namespace with no receiver is logged and its
                // message dropped.
                h0_2 listener = (h0_2) this.owner;
                String namespace = (String) this.key;
                String message = (String) this.info;
                e_2.d receiver;
                synchronized (listener.a.s) {
                    receiver = (e_2.d) listener.a.s.get(namespace);
                }
                if (receiver != null) {
                    receiver.a(message);
                    return;
                }
                i0_2.w.b("Discarded message for unknown namespace '%s'", namespace);
                return;
            }
            case 1: {
                // Replays lifecycle callbacks up to the fragment's stage b. Any stage above 0
                // gives onCreate; stage 2 adds onStart, 3 onResume, 4 onStop and 5 onDestroy. For
                // example, b = 3 calls onCreate, onStart and onResume in that order, and b = 0
                // calls nothing.
                n1_2 fragment = (n1_2) this.info;
                if (fragment.b > 0) {
                    Object callback = this.owner;
                    if (fragment.c != null) {
                        // bundle starts as null, so onCreate gets null when the fragment has no
                        // saved state in c; otherwise it gets the entry stored under key.
                        bundle = fragment.c.getBundle((String) this.key);
                    }
                    ((LifecycleCallback) callback).onCreate(bundle);
                }
                if (((n1_2) this.info).b >= 2) {
                    ((LifecycleCallback) this.owner).onStart();
                }
                if (((n1_2) this.info).b >= 3) {
                    ((LifecycleCallback) this.owner).onResume();
                }
                if (((n1_2) this.info).b >= 4) {
                    ((LifecycleCallback) this.owner).onStop();
                }
                if (((n1_2) this.info).b >= 5) {
                    ((LifecycleCallback) this.owner).onDestroy();
                    return;
                }
                return;
            }
            case 2: {
                // Same replay as the previous case, but for an o1 fragment, reading its stage b
                // and saved state c.
                o1 fragment = (o1) this.info;
                if (fragment.b > 0) {
                    Object callback = this.owner;
                    if (fragment.c != null) {
                        bundle = fragment.c.getBundle((String) this.key);
                    }
                    ((LifecycleCallback) callback).onCreate(bundle);
                }
                if (((o1) this.info).b >= 2) {
                    ((LifecycleCallback) this.owner).onStart();
                }
                if (((o1) this.info).b >= 3) {
                    ((LifecycleCallback) this.owner).onResume();
                }
                if (((o1) this.info).b >= 4) {
                    ((LifecycleCallback) this.owner).onStop();
                }
                if (((o1) this.info).b >= 5) {
                    ((LifecycleCallback) this.owner).onDestroy();
                    return;
                }
                return;
            }
            case 3: {
                // Builds a request bundle carrying only package_name and asks the client for the
                // install referrer. A null reply or an exception is only logged. h() is called on
                // the executor both before and after the client call.
                x3_2 request = (x3_2) this.info;
                Object measurementObject = request.b.a;
                zzbr client = (zzbr) this.owner;
                k4_2 measurement = (k4_2) measurementObject;
                i4_2 executor = measurement.l;
                k4_2.k(executor);
                executor.h();
                Bundle requestBundle = new Bundle();
                requestBundle.putString("package_name", request.a);
                try {
                    if (client.zzd(requestBundle) == null) {
                        i3_2 log = measurement.k;
                        k4_2.k(log);
                        log.h.b("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    i3_2 log = measurement.k;
                    k4_2.k(log);
                    log.h.c(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                i4_2 executor2 = measurement.l;
                k4_2.k(executor2);
                executor2.h();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 4: {
                // Stores default event parameters for appId. The bundle is copied and filtered,
                // then serialized, then written to the default_event_params table with columns
                // app_id and parameters.
                p4_2 service = (p4_2) this.owner;
                String appId = (String) this.key;
                Bundle defaults = (Bundle) this.info;
                w5.k_2 store = service.a.c;
                s6_2.H(store);
                store.h();
                store.i();
                Preconditions.checkNotEmpty(appId);
                Preconditions.checkNotEmpty("dep");
                TextUtils.isEmpty("");
                k4_2 measurement = store.a;
                w5.r_2 params;
                // A null or empty bundle skips filtering and stores an empty parameter set.
                if (defaults != null && !defaults.isEmpty()) {
                    // Filtering works on a copy, so the caller's bundle keeps its keys. Removing
                    // through the iterator keeps the key-set iteration valid.
                    Bundle copy = new Bundle(defaults);
                    Iterator<String> it = copy.keySet().iterator();
                    while (it.hasNext()) {
                        String next = it.next();
                        if (next == null) {
                            i3_2 log = measurement.k;
                            k4_2.k(log);
                            log.h.b("Param name can't be null");
                        } else {
                            z6_2 utils = measurement.n;
                            k4_2.i(utils);
                            // l() yields the value to keep. A non-null result is written back by
                            // z() and its key kept; a null name or a null result falls through to
                            // it.remove(). For example, a key whose value l() maps to null is
                            // logged and dropped.
                            Object value = utils.l(copy.get(next), next);
                            if (value != null) {
                                z6_2 utils2 = measurement.n;
                                k4_2.i(utils2);
                                utils2.z(copy, next, value);
                                continue;
                            } else {
                                i3_2 log = measurement.k;
                                k4_2.k(log);
                                String displayName = measurement.o.e(next);
                                log.k.c(displayName, "Param value can't be null");
                            }
                        }
                        it.remove();
                    }
                    params = new w5.r_2(copy);
                } else {
                    params = new w5.r_2(new Bundle());
                }
                u6_2 converter = store.b.i;
                s6_2.H(converter);
                // Each remaining parameter becomes a zzfx entry filled by converter.F and added to
                // a zzft builder. Only non-null values survive the filter, so checkNotNull holds
                // for every stored entry.
                zzfs builder = zzft.zze().zzl(0L);
                for (String name : params.a.keySet()) {
                    zzfw paramBuilder = zzfx.zze().zzj(name);
                    Object value = params.a.get(name);
                    Preconditions.checkNotNull(value);
                    converter.F(paramBuilder, value);
                    builder.zze(paramBuilder);
                }
                byte[] bytes = ((zzft) builder.zzaD()).zzbx();
                i3_2 log = measurement.k;
                k4_2.k(log);
                log.p.d(measurement.o.d(appId), Integer.valueOf(bytes.length), "Saving default event parameters, appId, data size");
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", bytes);
                try {
                    // CONFLICT_REPLACE replaces a conflicting row instead of failing. A result of
                    // -1 and an SQLiteException are both only logged, so this branch does not
                    // throw on a storage failure.
                    if (store.A().insertWithOnConflict("default_event_params", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                        k4_2.k(log);
                        log.h.c(i3_2.q(appId), "Failed to insert default event parameters (got -1). appId");
                        return;
                    }
                    return;
                } catch (SQLiteException e) {
                    k4_2.k(log);
                    log.h.d(i3_2.q(appId), e, "Error storing default event parameters. appId");
                    return;
                }
            }
            case 5: {
                // After e(), a property whose c.O() is null goes to n(), otherwise to q(); both
                // also receive the app info held in key.
                p4_2 service = (p4_2) this.info;
                service.a.e();
                w5.c_2 property = (w5.c_2) this.owner;
                if (property.c.O() == null) {
                    service.a.n(property, (b7_2) this.key);
                    return;
                } else {
                    service.a.q(property, (b7_2) this.key);
                    return;
                }
            }
            case 6: {
                // A _cmp event whose _cis is "referrer broadcast" or "referrer API" is logged as
                // filtered and rebuilt as _cmpx. The rebuilt event keeps fields b, c and d.
                p4_2 service = (p4_2) this.info;
                w5.t_2 event = (w5.t_2) this.owner;
                service.getClass();
                w5.r_2 cmpParams;
                if ("_cmp".equals(event.a) && (cmpParams = event.b) != null && cmpParams.a.size() != 0 && ("referrer broadcast".equals(cmpParams.a.getString("_cis")) || "referrer API".equals(cmpParams.a.getString("_cis")))) {
                    service.a.d().n.c(event.toString(), "Event has been filtered ");
                    event = new w5.t_2("_cmpx", event.b, event.c, event.d);
                }
                String eventName = event.a;
                b7_2 appInfo = (b7_2) this.key;
                s6_2 engine = service.a;
                d4_2 configStore = engine.a;
                u6_2 converter = engine.i;
                s6_2.H(configStore);
                // Only apps with a config for appInfo.a go through evaluation; every other event
                // goes straight to e() and i().
                if (configStore.s(appInfo.a)) {
                    g3_2 verboseLog = service.a.d().p;
                    String configAppId = appInfo.a;
                    verboseLog.c(configAppId, "EES config found for");
                    d4_2 loadedConfigs = service.a.a;
                    s6_2.H(loadedConfigs);
                    zzc evaluator = null;
                    if (!TextUtils.isEmpty(configAppId)) {
                        evaluator = (zzc) loadedConfigs.l.get(configAppId);
                    }
                    // The evaluator is looked up in l by app id. An empty id or a missing entry
                    // logs "EES not loaded" and processes the event unchanged.
                    if (evaluator != null) {
                        boolean applied = false;
                        try {
                            s6_2.H(converter);
                            HashMap hashMap = u6_2.E(event.b.O(), true);
                            // Maps the name through h0 with two tables and falls back to the
                            // original name when h0 returns null. A zzd thrown during evaluation
                            // is logged and leaves applied false.
                            String mappedName = v7.b_2.h0(eventName, v7.b_2.S, v7.b_2.Q);
                            if (mappedName == null) {
                                mappedName = eventName;
                            }
                            applied = evaluator.zze(new zzaa(mappedName, event.d, hashMap));
                        } catch (zzd e) {
                            service.a.d().h.d(appInfo.b, eventName, "EES error. appId, eventName");
                        }
                        // When applied, an edited event replaces the original before processing.
                        // If zzf() is true, each created event is then converted and processed
                        // after it with the same app info. When not applied, the original event is
                        // processed.
                        if (applied) {
                            if (evaluator.zzg()) {
                                service.a.d().p.c(eventName, "EES edited event");
                                s6_2.H(converter);
                                event = u6_2.y(evaluator.zza().zzb());
                            }
                            s6_2 processor = service.a;
                            processor.e();
                            processor.i(event, appInfo);
                            if (evaluator.zzf()) {
                                for (zzaa created : (List<zzaa>) evaluator.zza().zzc()) {
                                    service.a.d().p.c(created.zzd(), "EES logging created event");
                                    s6_2.H(converter);
                                    w5.t_2 createdEvent = u6_2.y(created);
                                    s6_2 createdProcessor = service.a;
                                    createdProcessor.e();
                                    createdProcessor.i(createdEvent, appInfo);
                                }
                                return;
                            }
                            return;
                        }
                        service.a.d().p.c(eventName, "EES was not applied to event");
                        s6_2 processor = service.a;
                        processor.e();
                        processor.i(event, appInfo);
                        return;
                    }
                    s6_2 logOwner = service.a;
                    logOwner.d().p.c(appInfo.a, "EES not loaded for");
                    s6_2 processor = service.a;
                    processor.e();
                    processor.i(event, appInfo);
                    return;
                }
                s6_2 processor = service.a;
                processor.e();
                processor.i(event, appInfo);
                return;
            }
            case 7: {
                p4_2 service = (p4_2) this.info;
                service.a.e();
                service.a.j((w5.t_2) this.owner, (String) this.key);
                return;
            }
            case 8: {
                p4_2 service = (p4_2) this.info;
                service.a.e();
                // A property whose O() is null is handled by o() with its field b; otherwise s()
                // receives the whole property.
                v6_2 property = (v6_2) this.owner;
                if (property.O() == null) {
                    service.a.o(property.b, (b7_2) this.key);
                    return;
                } else {
                    service.a.s(property, (b7_2) this.key);
                    return;
                }
            }
            case 9:
                fetchAppInstanceId();
                return;
            // Fetches the id like fetchAppInstanceId but hands it to a callback instead of an
            // AtomicReference. The finally block always calls G with the callback. The id is null
            // when consent is denied, when there is no remote, when the reply is null, or after a
            // RemoteException.
            case 10: {
                Object appInfo = this.owner;
                Object callback = this.key;
                Object service = this.info;
                String appInstanceId = null;
                try {
                    w3_2 prefs = ((z5_2) service).a.j;
                    k4_2.i(prefs);
                    if (!prefs.n().f(w5.g_2.ANALYTICS_STORAGE)) {
                        i3_2 log = ((z5_2) service).a.k;
                        k4_2.k(log);
                        log.m.b("Analytics storage consent denied; will not get app instance id");
                        i5_2 identity = ((z5_2) service).a.r;
                        k4_2.j(identity);
                        identity.i.set(null);
                        w3_2 storedPrefs = ((z5_2) service).a.j;
                        k4_2.i(storedPrefs);
                        storedPrefs.h.b(null);
                    } else {
                        z2_2 remote = ((z5_2) service).d;
                        if (remote == null) {
                            i3_2 log = ((z5_2) service).a.k;
                            k4_2.k(log);
                            log.h.b("Failed to get app instance id");
                        } else {
                            Preconditions.checkNotNull((b7_2) appInfo);
                            appInstanceId = remote.X((b7_2) appInfo);
                            if (appInstanceId != null) {
                                i5_2 identity = ((z5_2) service).a.r;
                                k4_2.j(identity);
                                identity.i.set(appInstanceId);
                                w3_2 storedPrefs = ((z5_2) service).a.j;
                                k4_2.i(storedPrefs);
                                storedPrefs.h.b(appInstanceId);
                            }
                            ((z5_2) service).s();
                        }
                    }
                } catch (RemoteException e) {
                    i3_2 log = ((z5_2) service).a.k;
                    k4_2.k(log);
                    log.h.c(e, "Failed to get app instance id");
                } finally {
                    z6_2 utils = ((z5_2) this.info).a.n;
                    k4_2.i(utils);
                    utils.G(appInstanceId, (zzcf) callback);
                }
                return;
            }
            case 11: {
                Object appInfo = this.owner;
                z5_2 service = (z5_2) this.info;
                // Sends the bundle in key to the remote, along with the app info in owner. With no
                // remote, or on a RemoteException, it only logs.
                z2_2 remote = service.d;
                if (remote == null) {
                    i3_2 log = service.a.k;
                    k4_2.k(log);
                    log.h.b("Failed to send default event parameters to service");
                    return;
                }
                try {
                    Preconditions.checkNotNull((b7_2) appInfo);
                    remote.G((Bundle) this.key, (b7_2) appInfo);
                    return;
                } catch (RemoteException e) {
                    i3_2 log = ((z5_2) this.info).a.k;
                    k4_2.k(log);
                    log.h.c(e, "Failed to send default event parameters to service");
                    return;
                }
            }
            case 12: {
                e6_2 jobHandler = (e6_2) this.owner;
                // Logs that the last upload request was processed, then passes the JobParameters
                // to b() on the handler's field a.
                i3_2 logger = (i3_2) this.key;
                JobParameters jobParameters = (JobParameters) this.info;
                jobHandler.getClass();
                logger.p.b("AppMeasurementJobService processed last upload request.");
                ((d6_2) jobHandler.a).b(jobParameters);
                return;
            }
            default: {
                ca.i_2 storage = (ca.i_2) this.owner;
                // Builds an a_2 request from storage.d() and the app and runs it through the
                // da.c_2 built in the constructor. The task succeeds only when k() is true and no
                // exception was recorded. Otherwise it fails with the exception g_2.c makes from
                // request.e and that exception.
                ea.b_2 request = new ea.a_2(storage.d(), storage.b.a, 0);
                ((da.c_2) this.info).a(request);
                TaskCompletionSource tcs = (TaskCompletionSource) this.key;
                Exception exception = request.a;
                if (request.k() && exception == null) {
                    tcs.setResult(null);
                    return;
                } else {
                    tcs.setException(ca.g_2.c(request.e, exception));
                    return;
                }
            }
        }
    }
}
