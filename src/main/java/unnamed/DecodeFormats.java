package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Format lists that DecodeThread joins into one POSSIBLE_FORMATS hint.
 */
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
		oneDFormats.add(BarcodeFormat.d);
		oneDFormats.add(BarcodeFormat.c);
		oneDFormats.add(BarcodeFormat.f);
		oneDFormats.add(BarcodeFormat.e);
		oneDFormats.add(BarcodeFormat.m);
		// allFormats holds the five entries of oneDFormats plus four more.
		allFormats = new Vector(oneDFormats.size() + 4);
		allFormats.addAll(oneDFormats);
		allFormats.add(BarcodeFormat.i);
		allFormats.add(BarcodeFormat.j);
		allFormats.add(BarcodeFormat.h);
		allFormats.add(BarcodeFormat.l);
		productFormats = new Vector(1);
		productFormats.add(BarcodeFormat.a_2);
		extraFormats = new Vector(1);
		extraFormats.add(BarcodeFormat.b);
	}
}
