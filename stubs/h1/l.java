// Stand-in for androidx.mediarouter's runnable that sets a media session's volume (not served). Library internals copy; see README.
package h1;

public final class l implements Runnable {
    public final n_2 control;
    public final int volume;

    public l(n_2 control, int volume) {
        this.control = control;
        this.volume = volume;
    }

    @Override
    public void run() {
        control.setVolume(volume);
    }
}
