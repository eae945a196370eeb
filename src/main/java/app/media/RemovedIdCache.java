/*
 * Holds at most 20 entries keyed by Integer id and records the id of each entry evicted for space
 * in the session's removedIds collection.
 */
package app.media;

import android.util.LruCache;

import com.google.android.gms.common.internal.Preconditions;

import app.cast.CachedEntry;

public final class RemovedIdCache extends LruCache {
   public final BatchSession session;

   public RemovedIdCache(BatchSession session) {
      super(20);
      this.session = session;
   }

   @Override
   public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
      Integer id = (Integer)key;
      CachedEntry entry = (CachedEntry)oldValue;
      entry = (CachedEntry)newValue;
      // LruCache passes true only for space evictions, so explicit removals and replacements are
      // not recorded.
      if (evicted) {
         BatchSession session = this.session;
         // Throws if the session's removedIds has not been set before the first eviction.
         Preconditions.checkNotNull(session.removedIds);
         session.removedIds.add(id);
      }

   }
}
