/*
 * Wraps a native handwriting recognition engine as a lazily created singleton. The private
 * constructor initialises the engine from a dictionary file at a fixed path. recognize passes
 * stroke data to the engine and fills the caller's candidate array, and release shuts the engine
 * down and clears the singleton so the next getInterface call builds a fresh one. The ALC
 * constants are bit flags for character classes; ALC_GBK (0x07) is the OR of the three lowest
 * Chinese-character flags.
 */
package com.sohu.handwriting.engine;

import com.kpen.kpenchar;

public class HWIMEInterface {
	public static final int ALC_NUMERIC           = 0x00000100;  // 数字0~9
	public static final int ALC_UCALPHA           = 0x00000200;
	public static final int ALC_LCALPHA           = 0x00000400;  // 字母a~z
	public static final int ALC_SYM_COMMON        = 0x00002000;  // 常用符号
	public static final int ALC_SYM_RARE          = 0x00004000;  // 生僻符号
	public static final int ALC_PUNC_COMMON       = 0x00000800;  // 常用标点
	public static final int ALC_PUNC_RARE         = 0x00001000;  // 生僻标点

	public static final int ALC_SC_COMMON         = 0x01;  // 常用汉字
	public static final int ALC_SC_RARE           = 0x02;  // 生僻汉字
	public static final int ALC_SC_GBK34          = 0x04;
	public static final int ALC_SC_GB18030EX      = 0x08;

	public static final int ALC_TC_TO_SC          = 0x20;

	public static final int ALC_SC_RADICAL        = 0x80;  // 偏旁部首

	public static final int ALC_CS_CURSIVE        = 0x10000; // 草书识别
	public static final int ALC_GESTURE           = 0x8000; // 手势识别

	public static final int ALC_GBK               = 0x07; // GBK字符集
	public static final int ALC_GB18030           = 0x0F; // GB18030字符集
	public static final int ALC_HONGKONG          = 0x10;
	
	private static final boolean DEBUG = false;
	
	private static final String TAG = "HWIMEInterface";
	private static void LOGD(String str) {
	}
	
	private static HWIMEInterface sInterface;
	private kpenchar mKPenChar = new kpenchar();
	private int res;
	private byte[] dbpath = new byte[256];
	private int range;
	private char[] psses = new char[64];
	
	private HWIMEInterface() {
		// Copies the path into the byte array one char at a time and then adds a 0 terminator,
		// giving a null-terminated byte string.
		for(int i = 0;i < "/sdcard/kpentest/kpenirs.irs".length();i++) {
			dbpath[i] = (byte) "/sdcard/kpentest/kpenirs.irs".charAt(i);
		}
		
		dbpath["/sdcard/kpentest/kpenirs.irs".length()] = 0;
		res = mKPenChar.KPenInit(dbpath);
		
		range = 127;
	}
	
	public static HWIMEInterface getInterface() {
		if (sInterface == null) {
			sInterface = new HWIMEInterface();
		}
		return sInterface;
	}
	
	public kpenchar getmHWInterface() {
		return this.mKPenChar;
	}
	
	public void release() {
		if (sInterface != null) {
		    mKPenChar.KPenUnInit();
		    sInterface = null;
		}
	}
	
	/* 手写识别核心 引擎接口 */
	public int recognize( short[] strokeArray, char[] candidatesArray) {
		int nr = 0;
		// Returns the engine's result count. The call passes the full stroke array length, the
		// scratch array psses, the value 16 and the range of 127 set in the constructor.
		nr = mKPenChar.KPenRecognize(strokeArray, strokeArray.length, candidatesArray, psses, 16, range);

		return nr;
	}
}
