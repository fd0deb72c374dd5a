/*
 * Decodes image files into bitmaps, with a sample size either picked from the image's pixel area
 * or given by the caller, and saves bitmaps as JPEG files. The automatic path reads only the
 * bounds first, then lets calculateSampleSize choose the downscale before the real decode.
 */
package com.sohu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapManager {
	
	public static Bitmap getAppropriateBitmapFromFile(String filePath){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath,op);
		//根据图片的分辨率，计算1个sample值，用于缩放
		op.inSampleSize = calculateSampleSize(op);
		// This must be reset so the second decode returns pixels instead of only filling outWidth
		// and outHeight.
		op.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath,op);
	}
	
	public static Bitmap getAppropriateBitmapWithSampleSize(String filePath,int sampleSize){
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = false;
		op.inSampleSize = sampleSize;
		return  BitmapFactory.decodeFile(filePath,op);
	}
	
	private static int calculateSampleSize(BitmapFactory.Options option){
		//计算最佳缩放尺寸，这里设置当图片的大小超过500x500的时候，就需要进行图片缩放。500x500即图片帧的面积就是250000
		//当图片帧超过250000时，进行压缩使其小于这个值
		int sizeLimit = 128;
		//计算最佳缩放比
		int SamplesizeForBitmap = (int)Math.ceil(Math.sqrt(((double)option.outWidth * option.outHeight)/250000));
		// The ratio is capped at 128. For example, 4000x3000 gives sqrt(48) rounded up to 7, and
		// the loop below makes that 8. At 8000x6000 the ratio is 14, which is rounded up to a
		// multiple of 8, giving 16.
		SamplesizeForBitmap = sizeLimit < SamplesizeForBitmap?sizeLimit:SamplesizeForBitmap;
		int	inSampleSize = 1;
		if(SamplesizeForBitmap < 8 ){
			while(inSampleSize < SamplesizeForBitmap)
				inSampleSize = inSampleSize << 1;
		}else{
			inSampleSize = ((SamplesizeForBitmap + 7) / 8) << 3;
		}
		
		return inSampleSize;
	}
	
	public static void saveBitmap(Bitmap bit,String target){
		File saveFile = new File(target);
		FileOutputStream out = null;
		
		try{
			out = new FileOutputStream(saveFile);
			// Any exception is swallowed, so a failed write gives no signal, but the stream is
			// still closed in finally.
			bit.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
		}catch (Exception e) {
		}finally{
			StreamUtil.closeStream(out);
		}
	}

}
