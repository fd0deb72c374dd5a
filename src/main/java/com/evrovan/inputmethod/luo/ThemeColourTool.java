/*
 * Recolours theme PNG images on disk. For each base name in a list, the image at directory +
 * Environment.fileSeparator + name + ".png" is decoded if it exists, then copied to a mutable
 * ARGB_8888 bitmap. That copy is recoloured pixel by pixel, keeping each pixel's alpha, and
 * written as PNG to the target directory under the same name. colorTheme rewrites the built-in
 * name list in place, and colorThemeException also leaves pixels of one RGB colour untouched,
 * using isExceptionColor.
 */
package com.evrovan.inputmethod.luo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sohu.util.StreamUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ThemeColourTool {
	/**
	 * Base file names, without ".png", of the images recoloured by the three-argument colorTheme;
	 * names with no file in the directory are skipped.
	 */
	private static String[] themeImageNames = {
		"back", 
		"back_p", 
		"backspace",//主题删除
		"backspace_p",//主题删除 
		"close",
		"down",
		"down_p",
		"enter",
		"enter_p",
		"fullhwtohw",//全角转半角按钮背景图
		"hwtofullhw",//半角转全角按钮
		"lock",
		"lock_s",
		"lock_n",
		"lock_s_p",
		"lock_p",
		"more",
		"num",
		"separator",
		"predict",//预测按钮背景图
		"predict_p",
		"up",
		"up_p",
		"key_p",//主题按键背景图
		"key_qwerty_p",
		"separator_p",//分割线
		"shift",//大写切换按钮
		"shift_p",//大写切换按钮
		"shift_s",//shift按钮
		"shift_s_p",//shift按钮
		"space",//主题空格
		"space_p",//主题空格
		"space_digit",//数字键盘空格
		"ime_function_hotdict",//功能模式-热词
		"ime_function_edit",//功能模式-编辑
		"ime_function_mic",//功能模式-语音
		"ime_function_multimedia",//功能模式-表情
		"ime_function_theme",//功能模式-主题
		"ime_function_edit_down",//富编辑模式-下
		"ime_function_qrcode",//二维码扫描
		"ime_function_dict",//功能模式-词库
		"ime_function_settings",//功能模式-设置
		"ime_function_edit_left",//富编辑模式-左
		"ime_function_edit_right",//富编辑模式-右
		"ime_function_edit_up",//富编辑模式-上
		"key",//豪华安卓键盘背景1
		"key_grid",//豪华安卓键盘背景2
		"key_func",//功能键背景图
		"key_func_qwerty",//功能键背景图
		"usersym",//宏按钮背景图
		"usersym1",//宏
		"usersym_p",//宏
		"key_qwerty",//主题按键背景图2
		"key_n",//主题按键背景图2
		"key_sl1",//主题皮肤1
		"key_sl2",//主题皮肤2
		"key_sl3",//主题皮肤3
		"buttonbg_float_function_pressed",//功能模块悬浮窗口背景
		"horizontal_line_float_function",//功能模块悬浮窗口线
		"switch_vertical_line_float_function",//功能模块悬浮窗口线
		"vertical_line_float_function",//功能模块悬浮窗口线
		"candidate_p",//候选栏背景
		"candidate_switch_p",//候选栏开关按钮点击背景
		"no_back",//候选向前翻页按钮图标
		"no_down", //候选向下翻页按钮图标
		"no_predict",//候选预测按钮
		"no_up",//候选向上翻页按钮图标
		"edit_copy",//复制
		"edit_paste",//粘贴
		"edit_select_all",//全选
		"ime_switch_bihua",//手写(26键手写的横屏)
		"ime_switch_day",//切换日间键盘
		"ime_switch_en9",//9键英文
		"ime_switch_en26",//26键英文
		"ime_switch_hw",//手写（26键手写的竖屏）
		"ime_switch_night",//切换夜间键盘
		"ime_switch_pinyin9",//9键拼音
		"ime_switch_pinyin26",//26键拼音
		"cloud_tip",//云输入提示信息
		"cloud_baby",//云输入带A的图标
		"cloud_mother",//云输入带G的图标	
		"key_grid_n",//键盘方块
		"key_grid_p",//键盘方块
		"grid_button",//表情按钮
		"grid_button_p",//表情按钮
		"filter",//直接筛选框
		"filter_s",//直接筛选框，选择状态
		"candidate_tab",//键盘切换分类页签
		"candidate_tab_p",//候选切换分类页签
		"candidate_tab_filter",//直接筛选键盘切换按钮
		"scroll_bar",//滚动条
		"candidate_bg_tab",//按住空格切换分类页签背景
		"button_more_bg",//自定义快捷键更多功能按钮
		"close_association",//关闭联想按钮背景
		"grid_shadow_down",//表情分组引导（下拉时）
		"grid_shadow_up",//表情分组引导（上拉时）
		"contact_sign",//符号分组引导提示
		"no_more",//候选预测右侧更多按钮图标
		"bg_hw",//手写背景
		"camera_qrcode_window_camera",//相机启动窗口
		"camera_qrcode_window_qrcode",//二维码的启动窗口
		"camera_qrcode_window_vertical_line",//分割线
		"voice_picture_window_picture",//语音识图分裂窗口
		"voice_picture_window_voice",//语音识图分裂窗口
		"voice_picture_window_vertical_line",//语音识图分割线
		"key_func_p",//功能键点击背景
		"ime_function_switch",//功能模式-模块开关
		"left",//方向键左
		"right",//方向键右
		"bg_edit_select",//编辑模块选择区域背景
		"ime_function_edit_right_s",//富编辑模式-右
		"ime_function_edit_up_s",//富编辑模式-上
		"ime_function_edit_left_s",//富编辑模式-左
		"edit_select_s",//局部全选
		"bg_edit_select_p",//编辑模块选择区域点击背景
		"edit_select",//局部全选
		"ime_function_edit_down_s",//富编辑模式-下
		"edit_delete",//局部删除
		"slip_button_image",//自定义快捷键滑动按钮
		"cloud_input_switch_area_frame",//云词库九宫格
		"cloud_input_switch_left",//云词库左箭头
		"cloud_input_switch_middle",//云词库居中
		"cloud_input_switch_right",//云词库右箭头
		"slip_button_boundary",//自定义快捷键滑动按钮边界
		"ime_switch_bihua_s",//手写(26键手写的横屏),选择状态
		"ime_switch_en9_s",//9键英文,选择状态
		"ime_switch_en26_s",//26键英文
		"ime_switch_hw_s",//手写（26键手写的竖屏）,选择状态
		"ime_switch_pinyin9_s",//9键拼音
		"ime_switch_pinyin26_s",//26键拼音
		"buttonbg_float_function_s",//功能模块悬浮窗口背景,选择状态
		"camera_qrcode_window_barcode",//条形码带箭头
	};

	/**
	 * 调用此函数时务必要把fromColour,toColour属性值中的透明度前缀属性值去掉（就是0x00和0xff）
	 * @param path 主题图片路径
	 * @param fromColour 替换主题图片原色值
	 * @param toColour 目标主题图片颜色值
	 * @return 替换主题图片颜色是否成功
	 * @throws FileNotFoundException 
	 */
	public static boolean colorTheme(String path, int fromColour, int toColour) throws FileNotFoundException {
		// Source and target directory are the same, so each existing image is overwritten with its
		// recoloured version.
		return colorTheme(path,path,themeImageNames,fromColour,toColour);
	}
	
	/**
	 * 调用此函数时务必要把fromColour,toColour属性值中的透明度前缀属性值去掉（就是0x00和0xff）
	 * @param fromPath 主题原图路径
	 * @param toPath 主题目标图路径（可以与原图路径一致，那么将直接替换原图）
	 * @param themeNames 主题图片种类数组
	 * @param fromColour 替换主题图片原色值
	 * @param toColour 目标主题图片颜色值
	 * @return 替换主题图片颜色是否成功
	 * @throws FileNotFoundException 
	 */
	public static boolean colorTheme(String fromPath, String toPath, String[] themeNames, int fromColour, int toColour) throws FileNotFoundException {
		if(fromPath != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// A 16 KB scratch buffer for decoding, reused for every image in the loop through the
			// same Options object.
			option.inTempStorage = new byte[16 * 1024];			
			for(String themeImageName : themeNames){
				File imageFile = new File(fromPath + Environment.fileSeparator + themeImageName + ".png");
				if(imageFile.exists()){
					Bitmap imageBitmap = BitmapFactory.decodeFile(fromPath + 
							Environment.fileSeparator + themeImageName + ".png", option);
					// decodeFile gives an immutable bitmap unless asked otherwise, so pixels are
					// edited on a mutable ARGB_8888 copy.
					Bitmap bitmapCopied = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
					int bitmapwidth = bitmapCopied.getWidth();//得到图片的宽，高
					int bitmapheight = bitmapCopied.getHeight();
			        for (int i = 0; i < bitmapwidth; i++) {
			            for (int j = 0; j < bitmapheight; j++) {
			            	// get one pixel color  
			                int pixColor = bitmapCopied.getPixel(i, j);
			                int pixAlpha = Color.alpha(pixColor);
				            // Fully transparent pixels are never changed.
				            if (pixAlpha != 0) {
				            	// The new colour keeps the pixel's alpha and takes its RGB from
				            	// toColour, which is why toColour must carry no alpha bits: with
				            	// alpha 0x80 and toColour 0x00FF00, the result is 0x8000FF00.
				            	int pixColorTemp = (pixAlpha << 24) + toColour;
				            	// A fromColour of zero recolours every visible pixel; otherwise a
				            	// pixel matches only if its full ARGB equals its own alpha plus
				            	// fromColour. For pixel 0x80FF0000 and fromColour 0xFF0000,
				            	// 0x80000000 + 0xFF0000 is 0x80FF0000, so it is replaced.
				            	if((fromColour == 00) || (pixColor == (pixAlpha << 24) + fromColour)) {
				            		bitmapCopied.setPixel(i, j, pixColorTemp);
					            }
				            }
			            }  
			        }
			        
			        // A FileNotFoundException here, for example when the target directory does not
			        // exist, ends the method and is passed to the caller.
			        FileOutputStream _out = new FileOutputStream(toPath + Environment.fileSeparator + themeImageName + ".png");
			        bitmapCopied.compress(Bitmap.CompressFormat.PNG, 100, _out);
			        // Both bitmaps are recycled only after compress has written the pixels to the
			        // stream.
			        imageBitmap.recycle();
			        bitmapCopied.recycle();
			        StreamUtil.closeStream(_out);
				}
			}
			// True whenever fromPath is not null, even if no image file existed.
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same loop as colorTheme, with one extra test: a visible pixel whose RGB equals
	 * exceptionColor's RGB is skipped before the fromColour match.
	 */
	public static boolean colorThemeException(String fromPath, String toPath, 
			String[] themeNames, int fromColour, int toColour, int exceptionColor) throws FileNotFoundException {
		if(fromPath != null) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inTempStorage = new byte[16 * 1024];			
			for(String themeImageName : themeNames){
				File imageFile = new File(fromPath + Environment.fileSeparator + themeImageName + ".png");
				if(imageFile.exists()){
					Bitmap imageBitmap = BitmapFactory.decodeFile(fromPath + 
							Environment.fileSeparator + themeImageName + ".png", option);
					Bitmap bitmapCopied = imageBitmap.copy(Bitmap.Config.ARGB_8888, true);
					int bitmapwidth = bitmapCopied.getWidth();//得到图片的宽，高
					int bitmapheight = bitmapCopied.getHeight();
					for (int i = 0; i < bitmapwidth; i++) {
						for (int j = 0; j < bitmapheight; j++) {
							int pixColor = bitmapCopied.getPixel(i, j);
							int pixAlpha = Color.alpha(pixColor);
							if (pixAlpha != 0) {
								// Alpha plays no part in this test, so exceptionColor may carry
								// any alpha bits.
								if(!isExceptionColor(pixColor, exceptionColor)) {
									int pixColorTemp = (pixAlpha << 24) + toColour;
									if((fromColour == 00) || (pixColor == (pixAlpha << 24) + fromColour)) {
										bitmapCopied.setPixel(i, j, pixColorTemp);
									}
				            	}
				            }
			            }  
			        }
			        
			        FileOutputStream _out = new FileOutputStream(toPath + Environment.fileSeparator + themeImageName + ".png");
			        bitmapCopied.compress(Bitmap.CompressFormat.PNG, 100, _out);
			        imageBitmap.recycle();
			        bitmapCopied.recycle();			        
			        StreamUtil.closeStream(_out);
				}
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compares only the red, green and blue bytes: 0x80123456 and 0xFF123456 match, while
	 * 0x80123456 and 0x80123457 do not.
	 */
	public static boolean isExceptionColor(int color, int exceptionCcolor) {  
        int colorGreen = (color >>> 8) & 0xff;  
        int colorRed = (color >>> 16) & 0xff;  
        int colorBlue = color & 0xff;  
        int exceptionCcolorGreen = (exceptionCcolor >>> 8) & 0xff;  
        int exceptionCcolorRed = (exceptionCcolor >>> 16) & 0xff;  
        int exceptionCcolorBlue = exceptionCcolor & 0xff;  
        return colorGreen == exceptionCcolorGreen && colorRed == exceptionCcolorRed && colorBlue == exceptionCcolorBlue;
	}  
}
