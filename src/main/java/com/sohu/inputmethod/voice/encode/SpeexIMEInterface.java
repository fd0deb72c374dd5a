/*
 * Java side of a native Speex codec. A static initializer copies the library from the app's assets
 * when the target file is missing or empty, then loads it; the native methods do framing,
 * encoding, decoding and audio preprocessing. One shared instance comes from getInterface: the
 * Context variant opens a native session with fixed settings when it creates the instance, while
 * the no-argument variant creates one without opening a session. The encodeToRaw overloads turn
 * 16-bit PCM from a file, a byte stream or a short array into Speex data, and decodeFromRaw turns
 * an encoded file back into little-endian PCM. destroy drops the shared instance and closes the
 * session.
 */
package com.sohu.inputmethod.voice.encode;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.SogouAppApplication;
import com.sohu.util.FileOperator;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Android Speex处理类
 */
public class SpeexIMEInterface {
    // Private constructor
    private SpeexIMEInterface(Context context) {
        mContext = context;
        // Opens the native session as soon as the instance is built, so the first
        // getInterface(Context) call also does the native setup.
        open(DEFAULT_SPEECH_REC_QUALITY, LOW_BAND, DEFAULT_MULTIMEDIA_QUALITY,
                DEFUALT_SPEECH_CHANNAL);
    }

    /* Wide band */
    public static final int HIGH_BAND = 1;

    public static final int DEFAULT_BAND = HIGH_BAND;

    // 信道数 ＝ 编码数
    public static final int DEFUALT_SPEECH_CHANNAL = 1;

    // 信道数 ＝ 编码数
    public static final int DEFUALT_MULTIMEDIA_CHANNAL = 1;

    // Speech的编码模式Mode
    public static final int DEFAULT_SPEECH_REC_MODE = 0;

    public static final int DEFAULT_SPEECH_REC_QUALITY = 4;

    // Multimedia的编码模式Mode
    public static final int DEFAULT_MULTIMEDIA_MODE = 1;

    // 翻录Multimedia的编码模式
    public static final int DEFAULT_MULTIMEDIA_QUALITY = 7;

    private static final String TAG = "Speex";

    /* Narrow band */
    public final static int LOW_BAND = 0;

    /**
     * Created lazily by the first getInterface call and set back to null by destroy, so the next
     * call builds a new instance.
     */
    private static SpeexIMEInterface sInterface = null;

    private int mNativeContext;

    private Context mContext;

    /**
     * Interface to open an encoding or decoding session
     */
    public native int open(int mode, int quality, int complexity, int sampFreq);

    /**
     * Interface to close speech or multimedia
     */
    public native void close();

    /**
     * 获取编码每帧数据大小
     * 
     * @return short占字节数
     */
    public native int getEncFrameSizeSpeech();

    /**
     * Multimedia counterpart of getEncFrameSizeSpeech; encodeToRaw and decodeFromRaw choose
     * between the two by isSpeechMode.
     */
    public native int getEncFrameSizeMultimedia();

    /**
     * 获取解码每帧数据大小
     * 
     * @return byte占字节数
     */
    public native int getDecFrameSizeSpeech();

    public native int getDecFrameSizeMultimedia();

    /**
     * The file overload of encodeToRaw passes a sample count (bytes read divided by two) as
     * size_enc_buffer, and the short[] overload passes the array length. Callers use the return
     * value as the number of encoded bytes to write.
     */
    public native int encodeSpeech(
    /* speech data */
    short[] lin, int offset,
    /* speex raw data */
    byte[] encoded, int size_enc_buffer);

    public native int encodeMultimedia(
    /* speech data */
    short[] lin, int offset,
    /* speex raw data */
    byte[] encoded, int size_enc_buffer);

    /*
     * This function initializing the location variables.
     */
    public native int dspOpen(int samplesPerFrame);

    /*
     * This function destory the location variables.
     */
    public native void dspClose();

    /*
     * 当录音的大小超过最小BufferSize是，AudioRecord会将未录完的部分存入缓存， 这部分数据大小等于dspDestSize()
     */
    public native int dspDestSize(int dataLengthRead,
    /* previouslyRead */
    int bufferLeft);

    /*
     * This function preprocession audio.
     */
    public native int dspPreprocess(short[] audioIn, short[] audioOut);

    /**
     * 解码
     * 
     * @param encoded
     *            byte占字节数,outLength int占字节数 返回
     * @param decoded
     *            重编码后数据
     * @return short占字节数
     */
    public native int decodeSpeech(byte[] encoded, short[] decoded, int outLength);

    /**
     * Multimedia counterpart of decodeSpeech; decodeFromRaw passes the byte count actually read as
     * outLength.
     */
    public native int decodeMultimedia(byte[] encoded, short[] decoded, int outLength);

    /**
     * 重编码算法
     */
    public native int destSize(int sampRate, int sourceSize);

    static {
        // Runs once, when the class is first initialised, so the library load happens before any
        // native method can be called.
        loadSpeexLibrary(SogouAppApplication.appContext);

    }

    private static void loadSpeexLibrary(Context context) {
        Environment.initInstance(SogouAppApplication.appContext);
        String tempDir = Environment.dictDir;
        String speexDir = Environment.speexSogouDir;
        File speexFile = new File(speexDir);
        // The asset is extracted only when speexDir is missing, is not a regular file or is empty,
        // so a usable copy from an earlier run is reused.
        if (!speexFile.exists() || !speexFile.isFile() || speexFile.length() == 0) {
            AssetManager am = context.getAssets();
            String rawFile = "raw/speex_sogou";
            InputStream is = null;
            try {
                is = am.open(rawFile);
                ZipUtil.outputFile(is, tempDir, "speex_sogou");
            } catch (Resources.NotFoundException e) {
                // ignored, the library load below is attempted anyway
            } catch (IOException e) {
                // ignored, the library load below is attempted anyway
            } finally {
                StreamUtil.closeStream(is);
            }
        }

        try {
            // System.load needs an absolute path to the library file; a failed load is swallowed
            // here, and the first native call then fails with UnsatisfiedLinkError.
            System.load(speexDir);
        } catch (UnsatisfiedLinkError ule) {
        }
    }

    /**
     * Reads the source one frame of native-order 16-bit samples at a time and appends each encoded
     * frame to a newly created destination. Returns false if the source is missing or is a
     * directory, or on an IO failure.
     */
    public boolean encodeToRaw(String sourcePath, String destPath, boolean isSpeechMode) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean ret = true;

        int frameSize = 0;

        if (isSpeechMode) {
            frameSize = getEncFrameSizeSpeech();
        } else {
            frameSize = getEncFrameSizeMultimedia();
        }

        int byteEncSize = 0;

        if (isSpeechMode) {
            byteEncSize = getDecFrameSizeSpeech();
        } else {
            byteEncSize = getDecFrameSizeMultimedia();
        }

        // A frame of N 16-bit samples takes 2N bytes; for example, 320 samples are read into 640
        // bytes.
        byte[] buffer = new byte[frameSize << 1];
        short[] audioIn = new short[frameSize];
        // Sized by the decoder frame size, which this method uses as the byte length of one
        // encoded frame.
        byte[] encodedBytes = new byte[byteEncSize];
        int readByteCount = 0;

        File sourFile = null;
        File destFile = null;

        try {
            sourFile = new File(sourcePath);

            if (!sourFile.exists()) {
                return false;
            }

            if (sourFile.isDirectory()) {
                return false;
            }

            destFile = new File(destPath);

            if (destFile.exists()) {
                if (destFile.isDirectory()) {
                    FileOperator.deleteDir(destFile);
                } else {
                    FileOperator.deleteFile(destFile);
                }
            }
            destFile.createNewFile();

            outputStream = new FileOutputStream(destFile);
            inputStream = new FileInputStream(sourFile);

            while ((readByteCount = inputStream.read(buffer)) > 0) {
                // Converts the bytes to shorts in the platform's byte order; the sample count
                // passed on is readByteCount / 2, so 640 bytes read give 320.
                ByteBuffer.wrap(buffer).order(ByteOrder.nativeOrder()).asShortBuffer().get(audioIn);

                // The value returned by the encoder is used directly as the number of bytes to
                // write, so each frame's output length is set by the native side.
                outputStream.write(encodedBytes, 0, isSpeechMode ? encodeSpeech(audioIn, 0,
                        encodedBytes, readByteCount / 2) : encodeMultimedia(audioIn, 0,
                        encodedBytes, readByteCount / 2));
            }

            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            ret = false;
            e.printStackTrace();
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
        } finally {
            // The streams are closed again here so they are released when an exception cuts the
            // loop short; a failure to close also makes the result false.
            if (sourFile != null && inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                }
            }
            if (destFile != null && outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    ret = false;
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Encodes the whole stream in one native call, reusing an input-sized byte array as the output
     * buffer. The file is written only when the encoder reports a positive byte count.
     */
    public boolean encodeToRaw(ByteArrayOutputStream sourceStream, String destPath,
            boolean isSpeechMode) {

        byte[] buffer = new byte[sourceStream.toByteArray().length];

        // Two bytes per sample: 1000 bytes give 500 shorts, and an odd trailing byte is left out.
        short[] audioIn = new short[buffer.length / 2];
        byte[] encodedBytes = buffer;
        ByteBuffer.wrap(sourceStream.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer()
                .get(audioIn);

        int encodedNumber = 0;

        try {
            encodedNumber = isSpeechMode ? encodeSpeech(audioIn, 0, encodedBytes, buffer.length / 2)
                    : encodeMultimedia(audioIn, 0, encodedBytes, buffer.length / 2);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also covers the case where the native call threw, since encodedNumber then keeps its
        // initial 0.
        if (encodedNumber <= 0) {
            return false;
        }

        File enFile = new File(destPath);
        // If an existing file cannot be deleted, the method fails rather than write into it.
        if (enFile.exists()) {
            if (!enFile.delete()) {
                return false;
            }
        }

        BufferedOutputStream outputStream = null;
        try {
            enFile.createNewFile();
            outputStream = new BufferedOutputStream(new FileOutputStream(
                    destPath));

            outputStream.write(encodedBytes, 0, encodedNumber);

            outputStream.flush();

            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtil.closeStream(outputStream);
        }

        return true;
    }

    /**
     * Reads the source in chunks of the decoder frame size and decodes each chunk into at most
     * frameSize samples. The samples are written as little-endian bytes, and any exception during
     * the process yields false.
     */
    public boolean decodeFromRaw(String sourcePath, String destPath, boolean isSpeechMode) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean ret = true;

        int byteEncSize = 0;

        if (isSpeechMode) {
            byteEncSize = getDecFrameSizeSpeech();
        } else {
            byteEncSize = getDecFrameSizeMultimedia();
        }

        int frameSize = 0;

        if (isSpeechMode) {
            frameSize = getEncFrameSizeSpeech();
        } else {
            frameSize = getEncFrameSizeMultimedia();
        }

        File sourFile = null;
        File destFile = null;

        sourFile = new File(sourcePath);
        destFile = new File(destPath);

        short[] decodedData;
        byte[] buffer;

        int readByte = 0;
        try {
            if (!sourFile.exists()) {
                return false;
            }

            if (sourFile.isDirectory()) {
                return false;
            }

            inputStream = new FileInputStream(sourFile);

            if (destFile.exists()) {
                if (!destFile.delete()) {
                    return false;
                }
            }
            destFile.createNewFile();
            outputStream = new FileOutputStream(destFile);

            byte[] readDataBuf = new byte[byteEncSize];

            decodedData = new short[frameSize];
            buffer = new byte[frameSize << 1];
            
            // A short final read still goes to the decoder, with the smaller readByte count as its
            // length.
            while ((readByte = inputStream.read(readDataBuf, 0, byteEncSize)) != -1) {
                int length;
                if (isSpeechMode) {
                    length = decodeSpeech(readDataBuf, decodedData, readByte);
                } else {
                    length = decodeMultimedia(readDataBuf, decodedData, readByte);
                }
                
                // Sample i lands in bytes 2i and 2i+1 of buffer, so length samples fill length <<
                // 1 bytes; 160 samples, for example, write 320 bytes.
                for (int i = 0; i < length; i++) {
                    shortToByte(decodedData[i] , buffer, i);
                }
                outputStream.write(buffer, 0, length << 1);
            }

            outputStream.flush();
        } catch (Exception e) {
            ret = false;
        } finally {
            StreamUtil.closeStream(inputStream);
            StreamUtil.closeStream(outputStream);
        }

        return ret;
    }

    /**
     * Encodes a whole short array in one native call into the caller's buffer and returns the
     * encoded byte count, or 0 if the call throws.
     */
    public int encodeToRaw(short[] inputData, byte[] outputData, boolean isSpeechMode) {
        int encodedNumber = 0;

        int length = inputData.length;

        try {
            encodedNumber = isSpeechMode ? encodeSpeech(inputData, 0, outputData, length)
                    : encodeMultimedia(inputData, 0, outputData, length);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedNumber;
    }

    /**
     * Writes data little-endian at byte offset 2*index; for 0x1234 at index 3, buffer[6] becomes
     * 0x34 and buffer[7] becomes 0x12. Returns false without writing when byte 2*index lies past
     * the end of buffer.
     */
    public static boolean shortToByte(short data, byte[] buffer, int index) {
        if (buffer.length <= index * 2) {
            return false;
        }
        buffer[index * 2] = Integer.valueOf((data & 0xFF)).byteValue();
        buffer[index * 2 + 1] = Integer.valueOf(((data >> 8) & 0xFF)).byteValue();

        return true;
    }

    /**
     * Fixed at false, so LOGD never logs.
     */
    static final private boolean DEBUG = false;

    static private void LOGD(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * get the dest size of a dsp
     */
    public int getDestSize(boolean needResample, int sourceSize) {
        // The flag reaches native code as 1 for resampling and 0 otherwise; a throwing native call
        // makes the method return 0.
        int sampRate = 0;
        if (needResample) {
            sampRate = 1;
        } else {
            sampRate = 0;
        }

        try {
            return destSize(sampRate, sourceSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * start a dsp
     * 
     * @param audioRawDataInput
     *            shouldn't be null
     * 
     * @param audioRawDataOutput
     *            shouldn't be null
     * 
     */
    public int startSpeexdsp(short[] audioRawDataInput, short[] audioRawDataOutput) {
        // Stays 0 when dspPreprocess throws, so callers cannot tell that case apart from a zero
        // result.
        int ret = 0;
        try {
            ret = dspPreprocess(audioRawDataInput, audioRawDataOutput);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards the current read length and the previously buffered length unchanged; returns 0 if
     * the native call throws.
     */
    public int getDspDestSize(int raw, int raw2) {
        try {
            return dspDestSize(raw, raw2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The Context is used only when the instance is first created; later calls return the existing
     * instance whatever context they pass.
     */
    public static SpeexIMEInterface getInterface(Context context) {
        if (sInterface == null) {
            sInterface = new SpeexIMEInterface(context);
        }
        return sInterface;
    }

    /**
     * When no instance exists yet, this creates one without opening a native session.
     */
    public static SpeexIMEInterface getInterface() {
        if (sInterface == null) {
            sInterface = new SpeexIMEInterface();
        }
        return sInterface;
    }

    private SpeexIMEInterface() {
    }

    /**
     * The static reference is cleared before close, so the next getInterface call builds a new
     * instance.
     */
    public void destroy() {
        sInterface = null;
        this.close();
    }
}
