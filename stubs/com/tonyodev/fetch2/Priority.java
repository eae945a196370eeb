// Stand-in for Fetch2's Priority (com.tonyodev.fetch2, not served here; listed in the README).
package com.tonyodev.fetch2;

public enum Priority {
    /**
     * Only HIGH is defined; Fetch2 also has LOW and NORMAL.
     */
    HIGH
}
