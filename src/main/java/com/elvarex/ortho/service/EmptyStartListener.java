package com.elvarex.ortho.service;

public final class EmptyTaskCallback implements com.downloader.OnStartOrResumeListener {
   @Override
   public final void onStartOrResume() {
   }
}
