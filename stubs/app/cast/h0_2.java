// Stand-in, under the name CastTask and DispatchTask call it, for the Cast SDK's device-controller listener of a CastClient (library internals copy; see README): a its client.
package app.cast;

public final class h0_2 {
    public final i0_2 a;

    public h0_2(i0_2 a) {
        this.a = a;
    }
}
