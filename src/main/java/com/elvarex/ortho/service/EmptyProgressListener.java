/*
 * Download progress listener that receives each update and does nothing with it.
 */
package com.elvarex.ortho.service;

import com.downloader.Progress;

public final class EmptyProgressListener implements com.downloader.OnProgressListener {

   @Override
   public final void onProgress(Progress downloadProgress) {
   }
}
