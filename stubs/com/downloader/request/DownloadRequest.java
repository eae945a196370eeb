// Stand-in for PRDownloader's DownloadRequest (com.downloader.request, not served here; listed in the README).
// start() fetches the URL on one of three download threads into "<fileName>.temp" in the directory (made if
// missing) and renames it to the file name once complete, so a half-done download never looks like the file.
// Start, progress (at most every 100 ms, and once at the end), completion and errors reach the listeners on the
// main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts every run at the file's first byte and offers no pause, resume or cancel by id, unlike
 * PRDownloader, which can pause a download and later resume the partial file.
 */
public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Handler mainThread = new Handler(Looper.getMainLooper());
    private static final ExecutorService queue = Executors.newFixedThreadPool(3);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener onProgressListener;
    private OnStartOrResumeListener onStartOrResumeListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        // PRDownloader derives the id from the URL, directory and file name, so repeating the same
        // download gives the same id; this counter gives each start a new id.
        int id = ids.incrementAndGet();
        queue.execute(() -> run(listener));
        return id;
    }

    private void run(OnDownloadListener listener) {
        File temp = new File(dirPath, fileName + ".temp");
        try {
            if (onStartOrResumeListener != null) {
                mainThread.post(onStartOrResumeListener::onStartOrResume);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("User-Agent", "PRDownloader");
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                long total = connection.getContentLengthLong();
                new File(dirPath).mkdirs();
                long received = 0;
                long reported = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        received += n;
                        long now = System.currentTimeMillis();
                        if (onProgressListener != null && now - reported >= 100) {
                            reported = now;
                            Progress progress = new Progress(received, total);
                            mainThread.post(() -> onProgressListener.onProgress(progress));
                        }
                    }
                }
                if (onProgressListener != null) {
                    Progress progress = new Progress(received, total);
                    mainThread.post(() -> onProgressListener.onProgress(progress));
                }
            } finally {
                connection.disconnect();
            }
            File file = new File(dirPath, fileName);
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            mainThread.post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            Log.w("PRDownloader", "Download of " + url + " failed", e);
            temp.delete();
            // PRDownloader's Error tells a server error from a connection error, while this one
            // carries no detail, and the cause reaches only the log.
            mainThread.post(() -> listener.onError(new Error()));
        }
    }
}
