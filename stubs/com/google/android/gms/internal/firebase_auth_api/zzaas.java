// Stand-in for a firebase-auth internal class (not served) whose static int the copy reads and drops. Library internals copy; see README.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzaas {
    public static int zzb;
}
