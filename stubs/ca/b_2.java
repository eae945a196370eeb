// Stand-in for the internals of firebase-storage's FirebaseStorage (not served), as the copy calls them: a the app, a() the App Check token provider, b() the Auth provider. Library internals copy; see README.
package ca;

public final class b_2 {
    public final v7.f_2 a;
    public final f8.b_2 authProvider;
    public final d8.a_2 appCheckProvider;

    public b_2(v7.f_2 a, f8.b_2 authProvider, d8.a_2 appCheckProvider) {
        this.a = a;
        this.authProvider = authProvider;
        this.appCheckProvider = appCheckProvider;
    }

    public d8.a_2 a() {
        return appCheckProvider;
    }

    public f8.b_2 b() {
        return authProvider;
    }
}
