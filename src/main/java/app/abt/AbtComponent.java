/*
 * Keeps the analytics connector provider given to the constructor, next to a map of origin
 * instances that starts empty.
 */
package app.abt;

import android.content.Context;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.HashMap;

public final class AbtComponent {
    public final HashMap abtOriginInstances = new HashMap<>();
    public final Provider<AnalyticsConnector> analyticsConnector;

    public AbtComponent(Context context, Provider<AnalyticsConnector> provider) {
        analyticsConnector = provider;
    }
}
