// Stand-in for Fetch2's NetworkType (com.tonyodev.fetch2, not served here; listed in the README): which networks
// a request may use.
package com.tonyodev.fetch2;

public enum NetworkType {
    /**
     * Only ALL is defined; Fetch2 also has GLOBAL_OFF, WIFI_ONLY and UNMETERED.
     */
    ALL
}
