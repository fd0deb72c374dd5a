package com.sohu.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * 用于校验URL的合法性
	 * @param url 合法的URL格式：1、以http://或https://开头；2、以http%3A%2F%2F或https%3A%2F%2F开头
	 * @return true if the url meet the above rules. false if the url not meet the above rules or the url is null.
	 */
	public static boolean isLegalUrl(String url){
		boolean legal = false;
		if(null != url){
			url = url.trim();
			// Only the scheme prefix is checked, after trimming; the rest of the string is not
			// inspected.
			if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("http%3A%2F%2F") || url.startsWith("https%3A%2F%2F")){
				legal = true;
			}
		}
		return legal;
	}
	
	/**
	 * 对提供的URL进行格式调整，使之符合标准
	 * @param url 需要调整的URL
	 * @return 符合规则的URL地址
	 * @see CommonUtil#isLegalUrl(String)
	 */
	public static String makeUrlLegal(String url){
		if(null == url){//默认地址
			// A null URL yields this fixed default address.
			return "http://www.portal.example";
		}
		url = url.trim();
		if (url.startsWith("http://") || url.startsWith("https://")) {// 以http://或https://开头
			return url;
		} else if (url.startsWith("http%3A%2F%2F")
				|| url.startsWith("https%3A%2F%2F")) {// 以http%3A%2F%2F或https%3A%2F%2F开头
			// Percent-encoded URLs are decoded whole, so every escape in them is decoded, not just
			// the scheme.
			return URLDecoder.decode(url);
		} else {
			return "http://" + url;
		}
	}
	
	/**
	 * 将符合特定格式的时间字符串{@code pattern}转换为对应的时间戳，
	 * @param pattern 时间格式，形如yyyy-MM-dd HH:mm:ss。可以到{@link SimpleDateFormat}类中查看格式说明
	 * @param time 符合特定格式的时间字符串
	 * @return 时间戳。当{@code pattern}或{@code time}为null或{@code time}与{@code pattern}格式不符合时返回null。
	 * @see SimpleDateFormat
	 * @see CommonUtil#convertTimeFromLongtoString(String, Long)
	 */
	public static Long convertTimeFromStringToLong(String pattern, String time){
		Long timeInLong = null;
		if(null != pattern && null != time){
			pattern = pattern.trim();
			time = time.trim();
			// The trimmed lengths must match before parsing is tried. For example, a 10-character
			// pattern only accepts a 10-character time; any other length returns null.
			if(pattern.length() == time.length()){
				// This parses in the default locale and time zone.
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				try {
					timeInLong = format.parse(time).getTime();
				} catch (ParseException e) {
					timeInLong = null;//格式错误，不符合解析条件。返回null。
				}
			}
		}
		return timeInLong;
	}
	
	/**
	 * 将时间戳{@code timeInLong}按照{@code pattern}格式转换为对应的时间字符串
	 * @param pattern 时间格式，形如yyyy-MM-dd HH:mm:ss。可以到{@link SimpleDateFormat}类中查看格式说明
	 * @param timeInLong 时间戳
	 * @return 符合{@code pattern}格式的时间字符串。当{@code pattern}或{@code timeInLong}为null或{@code pattern}格式错误时返回null。
	 * @see SimpleDateFormat
	 * @see CommonUtil#convertTimeFromStringToLong(String, String)
	 */
	public static String convertTimeFromLongtoString(String pattern, Long timeInLong){
		if(pattern == null || timeInLong == null){
			return null;//输入数据为null，返回null
		}
		String time = null;
		try{
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			// An invalid pattern throws IllegalArgumentException from the constructor above, which
			// gives null.
			time = formatter.format(timeInLong);
		}catch(IllegalArgumentException e){
			time = null;//格式不正确，返回null
		}
		return time;
	}
	
	/**
	 * 将字符串转换为Long型数据，如果无法转化，则返回null。
	 * @param numberInString 待转换的字符串
	 * @return Long型数字，无法转换则返回null
	 */
	public static Long parseStringToLong(String numberInString){
		Long number = null;
		try{
			// A null or non-numeric string throws NumberFormatException, so both return null.
			number = Long.valueOf(numberInString);
		}catch(NumberFormatException e){
			number = null;
		}
		return number;
	}
	
	/**
	 * 提取Ping操作结果中对应的IP地址
	 * @param pingResult--Ping操作结果的原始字符串
	 * @return IP地址。若未找到，则返回null。
	 * @see CommonUtil#getPingAVG(String)
	 */
	public static String getPingIP(String pingResult){
		String pingIP = null;
		Pattern pattern = Pattern.compile("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
		Matcher matcher = pattern.matcher(pingResult);
		if(matcher.find()){
			pingIP = matcher.group();
		}
		return pingIP;
	}
	
	/**
	 * 提取Ping操作结果中对应的丢包率
	 * @param pingResult--Ping操作结果的原始字符串
	 * @return 丢包率。若未找到，则返回null。
	 * @see CommonUtil#getPingAVG(String)
	 * @see CommonUtil#getPingIP(String)
	 */
	public static String getPacketLoss(String pingResult){
		String packetLoss = null;
		Pattern pattern = Pattern.compile("(\\d*\\.?\\d*)\\%\\spacket\\sloss");
		Matcher matcher = pattern.matcher(pingResult);
		// groupCount is fixed by the pattern at 1. The captured group may be empty because every
		// part of it is optional.
		if(matcher.find() && matcher.groupCount() == 1){
			packetLoss = matcher.group(1);
		}
		return packetLoss;
	}
	
	/**
	 * 提取Ping操作结果中对应的平均延时
	 * @param pingResult--Ping操作结果的原始字符串
	 * @return 平均延时。若未找到，则返回null。
	 * @see CommonUtil#getPingIP(String)
	 */
	public static String getPingAVG(String pingResult){
		String avg = null;
		// This captures the second value of the rtt min/avg/max/mdev line.
		Pattern pattern = Pattern.compile("rtt\\smin/avg/max/mdev\\s=\\s\\d*\\.?\\d*/(\\d*\\.?\\d*)/\\d*\\.?\\d*/\\d*\\.?\\d*");
		Matcher matcher = pattern.matcher(pingResult);
		if(matcher.find() && matcher.groupCount() == 1){
			avg = matcher.group(1);
		}
		return avg;
	}
	
	/**
	 * 安装apk
	 * @param context 安装apk所在的context。
	 * @param apkPath apk文件所在路径
	 */
	public static void installAPK(Context context, String apkPath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile( new File(apkPath)),
				"application/vnd.android.package-archive");               
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int convertStringtoInt(String target, int defValue) {
		try{
			if(null != target){
				// A null or unparsable target leaves defValue unchanged.
				defValue = Integer.valueOf(target);
			}
		}catch(Exception e){
			//do nothing
		}
		return defValue;
	}
	
}
