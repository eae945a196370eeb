// Stand-in, under the name this copy calls, for androidx core's ResourcesCompat.FontCallback (library internals copy; see README): extends it.
package core;

import androidx.core.content.res.ResourcesCompat;

public abstract class TypefaceListener extends ResourcesCompat.FontCallback {
}
