/*
 * Sends each encode request to a writer picked by comparing the format against six BarcodeFormat
 * constants, and returns that writer's matrix as is. The margin is fixed by whichever constructor
 * ran and only reaches the writer built for format a_2. Every other writer is created without it.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;

import java.util.Hashtable;

public final class BarcodeEncoderDispatcher implements Writer {
    private int margin;

    public BarcodeEncoderDispatcher() {
        this.margin = 4;
    }

    public BarcodeEncoderDispatcher(byte b) {
        this.margin = 1;
    }

    @Override
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Hashtable hints) throws WriterException {
        Writer writer;
        if (format == BarcodeFormat.e) {
            writer = new Ean8Writer();
        } else if (format == BarcodeFormat.f) {
            writer = new Ean13Writer();
        } else if (format == BarcodeFormat.a_2) {
            writer = new QrCodeWriter(this.margin);
        } else if (format == BarcodeFormat.i) {
            writer = new Code39Writer();
        } else if (format == BarcodeFormat.h) {
            writer = new Code128Writer();
        } else if (format == BarcodeFormat.l) {
            writer = new ItfWriter();
        } else {
            throw new IllegalArgumentException(new StringBuffer("No encoder available for format ").append(format).toString());
        }
        return writer.encode(contents, format, width, height, hints);
    }
}
