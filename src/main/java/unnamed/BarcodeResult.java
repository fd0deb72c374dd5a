/*
 * Holds one decoded barcode: its text and/or raw bytes, corner points, format, a capture timestamp
 * and an optional metadata table. The short constructor stamps the current time and delegates to
 * the full one, which rejects a result that has neither text nor bytes. Metadata starts null and
 * is created on the first put, or taken over whole by putAllMetadata.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

import java.util.Enumeration;
import java.util.Hashtable;

public final class BarcodeResult {
    public final BarcodeFormat format;
    public String text;
    public final byte[] rawBytes;
    public final long timestamp;
    public ResultPoint[] points;
    public Hashtable metadata;

    public BarcodeResult(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format) {
        this(text, rawBytes, points, format, System.currentTimeMillis());
    }

    public BarcodeResult(String text, byte[] rawBytes, ResultPoint[] points, BarcodeFormat format,
            long timestamp) {

        // At least one of text and rawBytes must be non-null, which is what lets toString fall
        // back to rawBytes whenever text is null.
        if ((text != null) || (rawBytes != null)) {
            this.text = text;
            this.rawBytes = rawBytes;
            this.points = points;
            this.format = format;
            this.metadata = null;
            this.timestamp = timestamp;
        } else {
            throw new IllegalArgumentException("Text and bytes are null");
        }
    }

    public final void putMetadata(MetadataKey type, Object value) {
        if (this.metadata == null) {
            // Created only on first use, so results that never get metadata keep a null table.
            this.metadata = new Hashtable(3);
        }
        this.metadata.put(type, value);
    }

    public final void putAllMetadata(Hashtable metadata) {
        if (metadata != null) {
            if (this.metadata == null) {
                // With no table yet, the caller's table is adopted by reference rather than
                // copied, so later puts on this result also land in that table.
                this.metadata = metadata;
            } else {
                Enumeration i = metadata.keys();
                while (i.hasMoreElements()) {
                    // Every key must be a MetadataKey, or the cast throws ClassCastException.
                    MetadataKey key = (MetadataKey) i.nextElement();
                    Object value = metadata.get(key);
                    this.metadata.put(key, value);
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (this.text != null) {
            return this.text;
        }
        // With no text, 12 raw bytes give "[12 bytes]".
        return (new StringBuffer("[")).append(this.rawBytes.length).append(" bytes]").toString();
    }
}
