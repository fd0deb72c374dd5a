/*
 * Decodes bitmaps from files or streams at a power-of-two sample size chosen so that neither side
 * drops below a given minimum, and places two bitmaps side by side on a white canvas. decodeFile
 * measures the file, then decodes it a second time. decodeFileStream takes the dimensions from its
 * arguments and decodes the stream once. mergecandidatePreview_Dimcode uses scale to stretch each
 * input to a square.
 */
package com.sohu.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/*
 * Bitmap工具类
 */
public class BitmapUtil {

	/*
	 * 创建自适应的位图
	 */
	public static Bitmap decodeFile(File f,int s) {  
        FileInputStream stream1 = null; 
        Bitmap b = null;  
        try {  
            //使用BitmapFactory.Options，将图片高宽读入但不读入内存  
            BitmapFactory.Options o = new BitmapFactory.Options();  
            o.inJustDecodeBounds = true;  
            // The file is opened twice because the bounds-only decode consumes the stream, so the
            // real decode needs a fresh one.
            stream1=new FileInputStream(f);  
            BitmapFactory.decodeStream(stream1,null,o);  
            StreamUtil.closeStream(stream1);  
              
            // Find the correct scale value. It should be the power of 2.  
            //图片的高宽  
            int width_tmp=o.outWidth, height_tmp=o.outHeight;  
            int scale=1;  
            // Both sides are halved while each half stays at least s. For example, 1000x800 with
            // s=200 goes to 500x400, then 250x200, and stops because 125<200, so scale is 4.
            while(true){  
                if(width_tmp/2<s || height_tmp/2<s)  
                    break;  
                width_tmp/=2;  
                height_tmp/=2;  
                scale*=2;  
            }  
              
            //使用BitmapFactory.Options将按照计算出的inSampleSize读入指定尺寸的图片  
            //Decode with inSampleSize  
            BitmapFactory.Options o2 = new BitmapFactory.Options();  
            o2.inSampleSize=scale;  
            stream1 = new FileInputStream(f);  
            b=BitmapFactory.decodeStream(stream1, null, o2);  
            StreamUtil.closeStream(stream1);  
        } catch (FileNotFoundException e) {  
            // A missing file or a read error returns null, and the finally block closes the stream
            // again.
            StreamUtil.closeStream(stream1); 
            return null;
        } catch (IOException e) {  
            StreamUtil.closeStream(stream1); 
            return null;
        } finally { 
        	StreamUtil.closeStream(stream1); 
        }
        
        return b; 
    } 

	 /*
     * 获取自适应的位图
     */
    public static Bitmap decodeFileStream(InputStream inputStream,int bitMapLimt,int streamLength, int streamOffset){
	    	Bitmap bitmap = null;  
	    	BitmapFactory.Options options = null;  
	    	int outWidth = 0;
	    	int outHeight = 0;
	    	int scale = 1;
	    	try { 
	    		//如果最小边界大于0 才计算缩小比例
				if(bitMapLimt > 0){
					//Find the correct scale value. It should be the power of 2.  
					//图片的高宽  
					outWidth=streamLength;
					outHeight=streamOffset;
					while(true){  
						//如果图片的长与宽比限定尺寸要大，才重新计算size
						if(outWidth/2 < bitMapLimt || outHeight/2 < bitMapLimt )
							break;  
						outWidth/=2;  
						outHeight/=2;  
						scale*=2;  
					}  
				}
				// With bitMapLimt of zero or less, scale stays 1 and the stream is decoded at full
				// size. Any exception leaves bitmap null.
				options = new BitmapFactory.Options();
				options.inSampleSize = scale;
				
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);	
			} catch (Exception e) {
				
			}
			
			return bitmap;  
      	
    }
    
    public static Bitmap mergecandidatePreview_Dimcode(Bitmap dimcode, Bitmap preview) { 
		
		float target_h,target_w;
		// The target is a square whose side is the shorter side of dimcode. For a 300x400 dimcode,
		// that gives a 606x304 canvas.
		target_w = dimcode.getWidth()>dimcode.getHeight()?dimcode.getHeight():dimcode.getWidth();
		target_w = target_h = target_w +0f ;
		
		
		final Bitmap bitmap = Bitmap.createBitmap((int)target_w*2+6 , (int)target_h+4, Config.ARGB_8888); 
		final Canvas canvas = new Canvas(bitmap); 
		canvas.drawColor(Color.WHITE) ; 
		
		// Each input is stretched separately on both axes to fill the square. preview is drawn at
		// (2,2) and dimcode at x = target_w+4.
		canvas.drawBitmap(scale(target_w / preview.getWidth(), target_h / preview.getHeight(), preview), 2, 2, null); 
		canvas.drawBitmap(scale(target_w / dimcode.getWidth(), target_h / dimcode.getHeight(), dimcode), 2+target_w+2, 2, null); 
		
		// Only preview is recycled, so callers must not use it afterwards. dimcode is left
		// untouched.
		preview.recycle();
		return bitmap; 
	}
	public static Bitmap scale(float scaleX, float scaleY, Bitmap bitmap_) { 
		final Matrix matrix = new Matrix(); 
		matrix.postScale(scaleX, scaleY); 
		// Filtering is turned on for smoother scaled pixels. The source bitmap is not recycled.
		return Bitmap.createBitmap(bitmap_, 0, 0, bitmap_.getWidth(), bitmap_.getHeight(), matrix, true); 
	} 
    
}
