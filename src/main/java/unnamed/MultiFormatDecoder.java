/*
 * Decodes a barcode image by trying a list of readers in order and returning the first result.
 * decode rebuilds the list from the hints on each call, choosing readers from the requested
 * formats. When none apply, it uses a default set of linear, QR and matrix readers.
 * decodeWithDefaults reuses the list already built, and the hints stored by setHints are passed to
 * each reader tried.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;
import java.util.Vector;

public final class MultiFormatDecoder implements Reader {

	/**
	 * Kept from the last setHints call and passed to each reader in tryReaders.
	 */
	private Hashtable hints;
	private Vector readers;

	/**
	 * Stores the hints and builds the list of readers to try. When the
	 * try-harder hint is present the linear reader is tried last.
	 */
	public final void setHints(Hashtable hints) {
		this.hints = hints;

		boolean tryHarder = hints != null && hints.containsKey(DecodeHintKey.TRY_HARDER);
		// The formats hint must be a Vector; any other type throws ClassCastException here.
		Vector formats = hints == null ? null : (Vector) hints.get(DecodeHintKey.FORMATS);

		this.readers = new Vector();

		if (formats != null) {

			// Any one of these ten formats adds a single linear reader, placed first or last
			// depending on tryHarder.
			boolean addOneDReader = formats.contains(BarcodeFormat.d) ||
					formats.contains(BarcodeFormat.c) ||
					formats.contains(BarcodeFormat.f) ||
					formats.contains(BarcodeFormat.e) ||
					formats.contains(BarcodeFormat.i) ||
					formats.contains(BarcodeFormat.j) ||
					formats.contains(BarcodeFormat.h) ||
					formats.contains(BarcodeFormat.l) ||
					formats.contains(BarcodeFormat.m) ||
					formats.contains(BarcodeFormat.o);


			if (addOneDReader && !tryHarder) {
				readers.addElement(new LinearBarcodeReader(hints));
			}
			// Each remaining format adds its own reader in this fixed order. For example, only the
			// a_2 format without try-harder gives just a QRCodeReader.
			if (formats.contains(BarcodeFormat.a_2)) {
				readers.addElement(new QRCodeReader());
			}
			if (formats.contains(BarcodeFormat.b)) {
				readers.addElement(new MatrixBarcodeReader());
			}
			if (formats.contains(BarcodeFormat.n)) {
				readers.addElement(new StackedBarcodeReader());
			}
			if (addOneDReader && tryHarder) {
				readers.addElement(new LinearBarcodeReader(hints));
			}
		}
		// No hints, no formats hint or no recognized format leaves the list empty and falls back
		// to the default set, which has no stacked reader.
		if (readers.isEmpty()) {
			if (!tryHarder) {
				readers.addElement(new LinearBarcodeReader(hints));
			}

			readers.addElement(new QRCodeReader());
			readers.addElement(new MatrixBarcodeReader());

			if (tryHarder) {
				readers.addElement(new LinearBarcodeReader(hints));
			}
		}
	}

	@Override
	public final BarcodeResult decode(BinaryBitmap image, Hashtable hints) throws NotFoundException {
		// Rebuilding on every call means these hints, not earlier ones, apply.
		setHints(hints);
		return tryReaders(image);
	}

	/**
	 * Decodes with the readers already set up, building the default set
	 * first if no hints were given yet.
	 */
	public final BarcodeResult decodeWithDefaults(BinaryBitmap image) throws NotFoundException {
		if (readers == null) {
			setHints(null);
		}
		return tryReaders(image);
	}

	@Override
	public final void reset() {
		// Requires setHints or a decode call first; with readers still null this throws
		// NullPointerException.
		int size = readers.size();
		for (int i = 0; i < size; i++) {
			Reader reader = (Reader) readers.elementAt(i);
			reader.reset();
		}
	}

	private BarcodeResult tryReaders(BinaryBitmap image)
			throws NotFoundException {
		int size = readers.size();
		for (int i = 0; i < size; i++) {
			Reader reader = (Reader) readers.elementAt(i);
			try {
				// The first reader that returns wins. A StacklessException moves on to the next
				// reader, and any other exception leaves this method at once.
				return reader.decode(image, hints);
			} catch (StacklessException ise) {
				// try the next reader
			}
		}

		// Thrown when every reader has failed.
		throw NotFoundException.getNotFoundInstance();
	}

}
