/*
 * Decodes camera preview frames on the decode thread and reports each outcome to the capture
 * activity's handler. A decode message carries frame bytes, with width in arg1 and height in arg2.
 * In portrait the frame is rotated first, then wrapped as a luminance source, binarized and read
 * by a ZXing MultiFormatReader. A hit returns decode_succeeded with the Result and a bitmap of the
 * source, any other outcome returns decode_failed, and quit stops the looper.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ResultParser;
import com.evrovan.inputmethod.luo.R;
import com.sohu.inputmethod.dimensionalbarcode.CaptureActivity;
import com.sohu.inputmethod.dimensionalbarcode.camera.CameraManager;

import java.util.Hashtable;

final class DecodeHandler extends Handler
{
    private final CaptureActivity activity;
    private final MultiFormatReader reader;

    static
    {
        DecodeHandler.class.getSimpleName();
    }

    /**
     * DecodeThread builds the hints, the formats to try and the point callback; they are set once
     * and kept for every frame.
     */
    DecodeHandler(CaptureActivity a, Hashtable hashtable)
    {
        reader = new MultiFormatReader();
        reader.setHints(hashtable);
        activity = a;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case R.id.decode:
            byte abyte0[] = (byte[])message.obj;
            int i = message.arg1;
            int j = message.arg2;
            PlanarLuminanceSource planarluminancesource = null;
            // Without a CameraManager the source stays null and the frame is reported as failed.
            if(CameraManager.get() != null)
                if(activity.getResources().getConfiguration().orientation == 1)
                {
                    // Rotation swaps the sides, so the rotated frame is described as j wide and i
                    // high.
                    planarluminancesource = CameraManager.get().buildRotatedLuminanceSource(rotateYUV90(abyte0, i, j), j, i);
                } else
                {
                    planarluminancesource = CameraManager.get().buildLuminanceSource(abyte0, i, j);
                }
            if(planarluminancesource == null)
            {
                reader.reset();
                Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
            } else
            {
                BinaryBitmap binarybitmap = new BinaryBitmap(new HybridBinarizer(planarluminancesource));
                Result barcoderesult = null;

            	try
            	{
                	// decodeWithState reuses the hints set above; a ReaderException leaves the
                	// result null, and reset runs on every path.
                	barcoderesult = reader.decodeWithState(binarybitmap);
            	} catch(ReaderException stacklessexception)
                {
            	} finally
            	{
                	reader.reset();
            	}

                if(barcoderesult != null)
                {
                    // Results of type ParsedResultType.WIFI get a trailing ";" when it is missing.
                    if(ParsedResultType.WIFI.equals(ResultParser.parseResult(barcoderesult).getType()) && !barcoderesult.getText().endsWith(";"))
                    {
                        Result barcoderesult1 = barcoderesult;
                        // The rebuilt Result keeps raw bytes, points, format and timestamp; only
                        // the text changes.
                        barcoderesult = new Result((new StringBuilder()).append(barcoderesult1.getText()).append(";").toString(), barcoderesult1.getRawBytes(), barcoderesult1.getResultPoints(), barcoderesult1.getBarcodeFormat(), barcoderesult1.getTimestamp());
                    }
                    Message message1 = Message.obtain(activity.getHandler(), R.id.decode_succeeded, barcoderesult);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("barcode_bitmap", planarluminancesource.toBitmap());
                    message1.setData(bundle);
                    message1.sendToTarget();
                } else
                {
                    Message.obtain(activity.getHandler(), R.id.decode_failed).sendToTarget();
                }
            }
            break;

        case R.id.quit:
            Looper.myLooper().quit();
            break;
        }
    }

    // rotates the preview frame by 90 degrees for portrait orientation
    private byte[] rotateYUV90(byte src[], int width, int height)
    {
        // The luma sample at row i, column j moves to j*height + height-1-i, a quarter turn
        // clockwise; bytes past width*height are not mapped and stay zero.
        byte[] rotate = new byte[src.length];
        for(int i = 0; i < height; i++)
        {
            for(int j = 0; j < width; j++)
            {
                // Example: width 4, height 3, i 2, j 1 maps source index 9 to 1*3+3-2-1 = 3.
                if((j * height + height - i - 1 > 0) && (j * height + height - i - 1 < rotate.length) && (i * width + j > 0) && (i * width + j < src.length))
                    rotate[j * height + height - i - 1] = src[i * width + j];
            }
        }
        return rotate;
    }
}
