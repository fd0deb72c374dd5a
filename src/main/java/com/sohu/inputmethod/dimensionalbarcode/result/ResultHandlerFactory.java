/*
 * Turns a decoded zxing Result into the handler for a result type. Theme and URL results also
 * increment usage counters in the statistics singleton; "WEIXIN" and unknown types do not.
 */
package com.sohu.inputmethod.dimensionalbarcode.result;

import com.sohu.inputmethod.settings.internet.UpgradeDictionary$StatisticsData;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.sohu.inputmethod.dimensionalbarcode.dowloadapk.QrAPKDownloadController;
import com.sohu.inputmethod.settings.internet.UpgradeDictionary;

import unnamed.ResultHandler;
import unnamed.ThemeResultHandler;
import unnamed.TypedResultHandler;
import unnamed.WeixinResultHandler;
import unnamed.WeixinParsedResult;

/**
 * Manufactures {@link ResultHandler}s based on the result type.
 */
public final class ResultHandlerFactory {
  
  /**
   * ResultParser runs before the type check even though the "WEIXIN" branch uses only the raw
   * text. Unknown or null types get a TypedResultHandler that receives the type string. The URL
   * handler gets a null listener here.
   */
  public static ResultHandler makeResultHandler(ResultActivity activity, Result rawResult, String resultType, Handler handler) {
    ParsedResult result = ResultParser.parseResult(rawResult);
    if ("THEME_TYPE".equals(resultType)) {
    	UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).themeResultCount++;
    	return new ThemeResultHandler(activity, result, handler);
    }
    if ("URL_TYPE".equals(resultType)) {
    	UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).urlResultCount++;
    	return new URIResultHandler(activity, result, handler, null);
    }
    if ("WEIXIN".equals(resultType)) {
    	return new WeixinResultHandler(activity, new WeixinParsedResult(rawResult.getText()));
    } else {
    	return new TypedResultHandler(activity, result, resultType);
    }
  }
  
/**
 * The same choices as the method above, except that the URL handler receives the given download
 * listener; the other branches ignore it.
 */
public static ResultHandler makeResultHandler(ResultActivity activity, Result rawResult, 
		  String resultType, Handler handler, QrAPKDownloadController.QrApkFileDownloadListener listener) {
	    ParsedResult result = ResultParser.parseResult(rawResult);
	    if ("THEME_TYPE".equals(resultType)) {
	    	UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).themeResultCount++;
	    	return new ThemeResultHandler(activity, result, handler);
	    }
	    if ("URL_TYPE".equals(resultType)) {
	    	UpgradeDictionary$StatisticsData.getInstance(activity.getApplicationContext()).urlResultCount++;
	    	return new URIResultHandler(activity, result, handler, listener);
	    }
	    if ("WEIXIN".equals(resultType)) {
	    	return new WeixinResultHandler(activity, new WeixinParsedResult(rawResult.getText()));
	    } else {
	    	return new TypedResultHandler(activity, result, resultType);
	    }
	  }
}
