/*
 * Declares the output operations that concrete sinks must implement. onEvent and selectSubset
 * default to doing nothing, so subclasses override them only when needed.
 */
package app.media;

import android.graphics.Typeface;

import com.google.protobuf.ByteString;

import java.io.IOException;

import androidx.core.content.res.ResourcesCompat;

public abstract class RenderSink {
    public abstract void closeSegment();
    public void onEvent(ResourcesCompat.FontCallback listener) {}
    public void selectSubset(long subset) {}
    public abstract void setBitOffset(int n);
    public abstract void setFontMetrics(Typeface typeface, boolean b);
    public abstract void setProgress(double n);
    public abstract void writeBytes(ByteString bytes);
    /**
     * This is the only method here declared to throw IOException, so callers must handle it.
     */
    public abstract void writeRaw(byte[] buffer, int offset, int length) throws IOException;
    public abstract void writeLong(long value);
    public abstract void writeString(String value);
}
