/*
 * Builds fixed lists of barcode formats once, at class load: five one-dimensional product formats,
 * then allFormats with those plus four more linear ones, then single-entry lists for QR Code and
 * Data Matrix. DecodeThread joins allFormats, productFormats and extraFormats into its hints.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

final class DecodeFormats 
{
	final static Vector allFormats;
	private static Vector oneDFormats;
	final static Vector extraFormats;
	final static Vector productFormats;

	static 
	{
		Pattern.compile(",");
		oneDFormats = new Vector(5);
		oneDFormats.add(BarcodeFormat.UPC_A);
		oneDFormats.add(BarcodeFormat.UPC_E);
		oneDFormats.add(BarcodeFormat.EAN_13);
		oneDFormats.add(BarcodeFormat.EAN_8);
		oneDFormats.add(BarcodeFormat.RSS_14);
		allFormats = new Vector(oneDFormats.size() + 4);
		allFormats.addAll(oneDFormats);
		allFormats.add(BarcodeFormat.CODE_39);
		allFormats.add(BarcodeFormat.CODE_93);
		allFormats.add(BarcodeFormat.CODE_128);
		allFormats.add(BarcodeFormat.ITF);
		productFormats = new Vector(1);
		productFormats.add(BarcodeFormat.QR_CODE);
		extraFormats = new Vector(1);
		extraFormats.add(BarcodeFormat.DATA_MATRIX);
	}
}
