/*
 * Buffers word data for the input engine in a single file per process, usrdict2 in the app's files
 * directory. The one instance opens an append stream when created, and appendData writes to it
 * until the file passes about 2 MB. learnFromDictFile feeds the file's contents to IMEInterface in
 * fixed-size chunks and then saves the user dictionary. recreateDictFile starts an empty file, and
 * releaseInstance closes the stream and deletes the file.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;

import com.sohu.inputmethod.engine.IMEInterface;
import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class TmpUserDict {
	private static TmpUserDict instance = null;// 唯一实例
	private String dictPath;
	private File dictFile;
	private FileOutputStream dictOutput;
	private Context context;
	private byte [] buffer;
	
	private TmpUserDict(Context context){
		this.context = context;
		dictPath = this.context.getFilesDir() + "/usrdict2";
		dictFile = new File(dictPath);
		// Chunk size for learnFromDictFile; each learnWord call receives this whole array.
		buffer = new byte[816];
		if (!dictFile.exists()) {
			try {
				dictFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// Opened in append mode, so data left in the file from before stays in front of new
			// writes.
			dictOutput = new FileOutputStream(dictFile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取得实例对象
	 */
	public synchronized static TmpUserDict getInstance(Context context) {
		// Only the first call's context is kept; later calls return the same instance whatever
		// context they pass.
		if(instance == null){
            instance = new TmpUserDict(context);
        }
		return instance;
	}
	
	/**
	 * 清除实例对象引用
	 */
	public synchronized static void releaseInstance() {
		if(instance != null) {
			instance.context = null;
			try {
				if(instance.dictOutput != null) {
					instance.dictOutput.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The file is deleted as well as closed, so data not yet learned is discarded and the
			// next getInstance starts with an empty file.
			if(instance.dictFile != null)
				instance.dictFile.delete();
			instance.dictFile = null;
			instance.buffer = null;
		}
		instance = null;
	}
	
	/**
	 * 删除旧版本的DictFile
	 */
	public static void deleteOldTmpUsrDictFile() {
		File tmpOldFile = new File(Environment.appFilesDir + "/usrdict");
		if (tmpOldFile.exists()) {
			tmpOldFile.delete();
		}
	}
	
	/**
	 * 追加写字典数据
	 */
	public final void appendData(byte[] data) {
		long dictFileSize = 0;
		if(dictFile != null) {
			dictFileSize = dictFile.length();
		}
		// The check uses the file length before this write, so a single call can carry the file
		// past the limit.
		if(dictFileSize > 2000000L)    //缓存文件超过约2M数据时不再追加
			return;

		try {
			if (dictOutput != null) {
				dictOutput.write(data);
				// Flushed at once so that dictFile.length() counts this data on the next call.
				dictOutput.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建字典更新文件
	 */
	public final void recreateDictFile() {
		try {
			if (dictOutput != null) {				
				// The old stream is closed before the file is deleted and recreated, and the new
				// stream writes to the fresh file.
				dictOutput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(dictFile != null)
			dictFile.delete();
		
		dictFile = new File(dictPath);

		try {
			dictFile.createNewFile();
			dictOutput = new FileOutputStream(dictFile, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将更新文件丢入Engine学习
	 */
	public final void learnFromDictFile() {
		if(dictFile != null && dictFile.exists()){
			FileInputStream dictInput = null;
			try {
				dictInput = new FileInputStream(dictFile);
				// Reads up to 816 bytes per pass and hands the buffer to learnWord until the end
				// of the file.
				while(dictInput.read(buffer) != -1) {
					IMEInterface.getInstance(context).learnWord(buffer);
				}
				// Saved once after all chunks have been learned, not once per chunk.
				IMEInterface.getInstance(context).saveUserDict();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtil.closeStream(dictInput);
			}	
		}
	}
}
