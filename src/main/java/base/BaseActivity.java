package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

/**
 * Common parent of the app's screens: each calls initLayout() right after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    // Lays the content out inside the system bars, below the action bar.
    public void initLayout() {
        // Passing true lets the system inset the content, so no view has to handle the insets
        // itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
    }
}
