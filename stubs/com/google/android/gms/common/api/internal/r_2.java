// Stand-in, under the name this copy calls, for play-services-base's TaskApiCall (library internals copy; see README); its builder a_2 (a the remote call, d the method key) hands on to TaskApiCall.builder().
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class r_2 {
    public static final class a_2<A extends Api.AnyClient, ResultT> {
        public RemoteCall<A, TaskCompletionSource<ResultT>> a;
        public int d;

        public TaskApiCall<A, ResultT> a() {
            return TaskApiCall.<A, ResultT>builder().run(a).setMethodKey(d).build();
        }
    }
}
