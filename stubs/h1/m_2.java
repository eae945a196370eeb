// Stand-in for androidx.mediarouter's runnable that raises or lowers a media session's volume (not served). Library internals copy; see README.
package h1;

public final class m_2 implements Runnable {
    public final n_2 control;
    public final int direction;

    public m_2(n_2 control, int direction) {
        this.control = control;
        this.direction = direction;
    }

    @Override
    public void run() {
        control.setVolume(control.currentVolume + direction);
    }
}
