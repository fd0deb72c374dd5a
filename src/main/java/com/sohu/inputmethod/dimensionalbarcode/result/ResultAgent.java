package com.sohu.inputmethod.dimensionalbarcode.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

import unnamed.ResultAgentCreator;

/**
 * Encapsulates the result of decoding a barcode within an image.
 */
 public class ResultAgent  implements Parcelable {

	  private String text;
	  private byte[] rawBytes;
	  private ResultPoint[] resultPoints;
	  private BarcodeFormat format;
	  private long timestamp;
	  private String displayText;
	  
	  public static final Parcelable.Creator CREATOR = new ResultAgentCreator();
	  
	  public final String getDisplayText() {
		  return displayText;
	  }
	  
	  public final void setDisplayText(String displayText) {
		  this.displayText = displayText;
	  }
	  
	  public final void setTimestamp(long timestamp) {
		  this.timestamp = timestamp;
	  }
	  
	  public final void setRawBytes(byte[] rawBytes) {
		  this.rawBytes = rawBytes;
	  }
	  
	  public final void setResultPoints(ResultPoint[] resultPoints) {
		  this.resultPoints = resultPoints;
	  }
	  
	  public final void setFormat(BarcodeFormat format) {
		  this.format = format;
	  }

	  public int describeContents() {
		  return 0;
	  }

	  /**
	   * Only text, timestamp and displayText are written, in that order (string, long, string).
	   * The reader in ResultAgentCreator must follow the same order. Raw bytes, result points and
	   * format never cross a parcel.
	   */
	  public void writeToParcel(Parcel dest, int flags) {
		  dest.writeString(text);
		  dest.writeLong(timestamp);
		  dest.writeString(displayText);
	  }
	  
	  /**
	   * The static setters return the value they assign, so they can be used inside expressions.
	   */
	  public static long setTimestamp(ResultAgent agent, long timestamp) {
		    return agent.timestamp = timestamp;
		  }
	  
	  public final String getText() {
		  return text;
	  }
	  
	  public final void setText(String text) {
		  this.text = text;
	  }
	
	  public static String setText(ResultAgent agent, String text) {
		    return agent.text = text;
	   }
	  
	  public static String setDisplayText(ResultAgent agent, String displayText) {
		    return agent.displayText = displayText;
	   }

	  public final byte[] getRawBytes() {
		  return rawBytes;
	  }

	  /**
	   * @return points related to the barcode in the image. These are typically points
	   * identifying finder patterns or the corners of the barcode. The exact meaning is
	   * specific to the type of barcode that was decoded.
	   */
	  public final ResultPoint[] getResultPoints() {
		  return resultPoints;
	  }

	  /**
	   * @return {@link BarcodeFormat} representing the format of the barcode that was decoded
	   */
	  public final BarcodeFormat getFormat() {
		  return format;
	  }

	  public final long getTimestamp() {
		  return timestamp;
	  }

	  @Override
	  public String toString() {
	    // With no text, this falls back to the raw byte count, for example "[12 bytes]".
	    if (text == null) {
	      return "[" + (rawBytes == null ? 0 : rawBytes.length) + " bytes]";
	    } else {
	      return text;
	    }
	  }


}
