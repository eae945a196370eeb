// Stand-in for a Firebase Analytics (play-services-measurement) internal class (not served), as the copy calls it: the remote measurement service interface. Library internals copy; see README.
package w5;

import android.os.Bundle;
import android.os.RemoteException;

public interface z2_2 {
    String X(b7_2 app) throws RemoteException;

    void G(Bundle defaultParams, b7_2 app) throws RemoteException;
}
