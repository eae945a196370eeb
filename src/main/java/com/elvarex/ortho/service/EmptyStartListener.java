/*
 * Download start or resume listener that does nothing when called.
 */
package com.elvarex.ortho.service;

public final class EmptyStartListener implements com.downloader.OnStartOrResumeListener {
   @Override
   public final void onStartOrResume() {
   }
}
