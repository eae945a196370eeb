// Stand-in for EasyImage's MediaFile (pl.aprilapps.easyphotopicker, not served here; listed in the README): a
// picked picture, as a file of this app.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public class MediaFile {
    private final File file;

    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
