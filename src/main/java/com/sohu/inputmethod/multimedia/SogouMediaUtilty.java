/*
 * Converts media links to message text and back. generateFromSogouMediaWithOutTag wraps a url in
 * localized literals. replaceSogouMediaWithRealMediaCheckLocal works on a copy of the text:
 * replaceMediaTagOfType cuts out links between SogouIME delimiter pairs, extractTaggedMedia then
 * finds bracketed or bare links by regex, and parseMedia turns each into a SogouMedia.
 */
package com.sohu.inputmethod.multimedia;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.inputmethod.luo.Environment;
import com.evrovan.inputmethod.luo.R;
import com.evrovan.inputmethod.luo.SogouIME;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SogouMediaUtilty {

  // Built on first use from the media link marker (R.string.sogou_multimedia_mob).
  private static String urlPattern = null;

  /**
   * Writes start literal, "[", url, "]", end literal, so url U becomes start[U]end; forSMS picks
   * the _sms pair. Types other than 1 and 2, or a null media or builder, append nothing.
   */
  public static void generateFromSogouMediaWithOutTag(Context ctx, SogouMedia  media, StringBuilder builder, boolean forSMS){
    if(media != null && builder != null){
      if(forSMS){
        switch (media.type) {
        case 1:{ // image
          builder.append(ctx.getString(R.string.multimedia_literal_image_start_sms));
          builder.append("[");
          builder.append(media.url);
          builder.append("]");
          builder.append(ctx.getString(R.string.multimedia_literal_image_end_sms));
          break;
        }
        case 2:{ // audio
          builder.append(ctx.getString(R.string.multimedia_literal_audio_start_sms));
          builder.append("[");
          builder.append(media.url);
          builder.append("]");
          builder.append(ctx.getString(R.string.multimedia_literal_audio_end_sms));
          break;
        }
        default:
          break;
        }
      }
      else{
        switch (media.type) {
        case 1:{ // image
          builder.append(ctx.getString(R.string.multimedia_literal_image_start));
          builder.append("[");
          builder.append(media.url);
          builder.append("]");
          builder.append(ctx.getString(R.string.multimedia_literal_image_end));
          break;
        }
        case 2:{ // audio
          builder.append(ctx.getString(R.string.multimedia_literal_audio_start));
          builder.append("[");
          builder.append(media.url);
          builder.append("]");
          builder.append(ctx.getString(R.string.multimedia_literal_audio_end));
          break;
        }
        default:
          break;
        }
      }
    }
  }
  
  /**
   * Uses checkLocal false, so each link found becomes a SogouMedia in the list.
   */
  public static boolean replaceSogouMediaWithRealMedia(Context ctx, String body, List medias){
    return replaceSogouMediaWithRealMediaCheckLocal(ctx, body, medias, false);
  }
  
  /***
   * 解析短信内容，包含云媒体字段则替换成真实的链接，同时产生本地链接
   * @param ctx Context
   * @param body String,短信内容
   * @param medias List<SogouMedia>容器，替换之后的真实媒体列表
   * @param checkLocal boolean，为true时交给addLocalMedias处理
   */
  public static boolean replaceSogouMediaWithRealMediaCheckLocal(Context ctx, String body, List medias, boolean checkLocal) {
    boolean valid = false;
    // Empty text, a null list or a null context return false and leave the list untouched.
    if(TextUtils.isEmpty(body) || medias == null || ctx == null){
      return valid;
    }
    
    StringBuilder newBody = new StringBuilder();
    newBody.append(body);
    
    // Earlier list contents are dropped. The passes below handle audio, then image, then video,
    // each repeating until it reports nothing more, so media are grouped by type in that order.
    medias.clear();
        
    // 2: audio, 1: image, 3: video
    while(replaceMediaTagOfType(ctx, newBody, 2, medias, checkLocal)) ;
    while(replaceMediaTagOfType(ctx, newBody, 1, medias, checkLocal)) ;
    while(replaceMediaTagOfType(ctx, newBody, 3, medias, checkLocal)) ;
    
    // Runs after the delimiter passes, so it sees only what they left and its media follow theirs.
    extractTaggedMedia(ctx, newBody, medias);
    
    // True only when some media was found; text alone leaves the list empty.
    if(medias.size() > 0){
      valid = true;
      if(newBody.length() > 0){
        String fileName = String.valueOf(System.currentTimeMillis());
        // The remaining text is added last as type 0, named by the current time in milliseconds.
        medias.add(new SogouMedia(0, fileName, null, newBody.toString(), null));
      }
    }
    
    return valid;
  }
  
  private static boolean extractTaggedMedia(Context ctx, StringBuilder builder, List list){
    String startTagSMS = ctx.getString(R.string.multimedia_literal_audio_start_sms);
    String startTagSMSIMG = ctx.getString(R.string.multimedia_literal_image_start_sms);
    String closeTagSMS = ctx.getString(R.string.multimedia_literal_audio_end_sms);
    String closeTagSMSIMG = ctx.getString(R.string.multimedia_literal_image_end_sms);
    String startTagAudio = ctx.getString(R.string.multimedia_literal_audio_start);
    String startTagImage = ctx.getString(R.string.multimedia_literal_image_start);
    String closeTagAudio = ctx.getString(R.string.multimedia_literal_audio_end);
    String closeTagImage = ctx.getString(R.string.multimedia_literal_image_end);
    // Brackets are escaped to match literally; the localized literals go into the pattern as they
    // are.
    startTagSMS += "\\[";
    startTagSMSIMG += "\\[";
    closeTagSMS = "\\]" + closeTagSMS;
    closeTagSMSIMG = "\\]" + closeTagSMSIMG;
    startTagAudio += "\\[";
    startTagImage += "\\[";
    closeTagAudio = "\\]" + closeTagAudio;
    closeTagImage = "\\]" + closeTagImage;
    if(urlPattern == null){
      urlPattern = "(http://)?" + Pattern.quote(ctx.getString(R.string.sogou_multimedia_mob)) + "[123]{1}[0-9a-zA-Z]*S[0-9a-zA-Z]{8}";
    }
    
    String mediaPratten = "(" + startTagSMS + urlPattern + closeTagSMS + ")|"
        + "(" + startTagSMSIMG + urlPattern + closeTagSMSIMG + ")|"
        + "(" + startTagAudio + urlPattern + closeTagAudio + ")|"
        + "(" + startTagImage + urlPattern + closeTagImage + ")";
    
    String urlPatten = SogouMediaUtilty.urlPattern;
    
    Pattern pattern = Pattern.compile(mediaPratten);
    Matcher urlMatcher = Pattern.compile(urlPatten).matcher(builder);
    Matcher matcher  = pattern.matcher(builder);
    
    int start = 0, end = -1;
    String mediaStr = null;
    int mediaType = -1;
    
    // Each round searches both patterns from start and returns once no link is left, since every
    // tagged match contains one. The earlier match wins, so a tagged match is chosen over the link
    // inside it.
    while(true){
      boolean findMedia = matcher.find(start);
      boolean findUrl = urlMatcher.find(start);
      
      if(!findUrl){
        return true;
      }
      
      if(findMedia){
        if(matcher.start() > urlMatcher.start()){
          start = urlMatcher.start();
          end = urlMatcher.end();
          mediaStr = urlMatcher.group();
          mediaType = 1;
        }
        else{
          start = matcher.start();
          end = matcher.end();
          mediaStr = matcher.group();
          mediaType = 0;
        }
      }
      else{
        start = urlMatcher.start();
        end = urlMatcher.end();
        mediaStr = urlMatcher.group();
        mediaType = 1;
      }
      
      if(start == end && TextUtils.isEmpty(mediaStr)){
        break;
      }
      
      // The whole match, tags included, is passed; parseMedia finds the link inside. A null result
      // adds nothing.
      SogouMedia media = parseMedia(ctx, mediaStr);
      
      if(media != null){
        list.add(media);
      }
      
      
      // tagged media is removed from the text, a bare url stays
      if(mediaType == 0){
        // Both matchers are reset on the changed text. start stays at the cut, so the text that
        // slid into place is searched next.
        builder = builder.delete(start, end);
        
        matcher.reset(builder);
        urlMatcher.reset(builder);
      }
      else{
        // A bare link stays in the text and the search moves past it.
        start = end;
      }
    }
    
    return true;
  }
  
  /**
   * Reads the one character after the first marker as the type. For 1 to 3 the first urlPattern
   * match becomes the url, and the file name is a prefix plus a random double, e.g. 0.5 gives
   * "Media_audio_5.0E8". Other characters, no match or an exception give null.
   */
  private static SogouMedia parseMedia(Context ctx, String body){
    SogouMedia media = null;
    
    String mobThree = ctx.getString(R.string.sogou_multimedia_mob);
    
    int start = body.indexOf(mobThree);
    
    String type = null;
    
    try {
      type = body.substring(start + mobThree.length(), start + mobThree.length() + 1);
      int typeInt = Integer.parseInt(new String(type));
  
      switch (typeInt) {
      case 1: // image
      case 2: // audio
      case 3: // video
        if(urlPattern == null){
          urlPattern = "(http://)?" + Pattern.quote(ctx.getString(R.string.sogou_multimedia_mob)) + "[123]{1}[0-9a-zA-Z]*S[0-9a-zA-Z]{8}";
        }

        String fileName = null;

        Matcher urlMatcher = Pattern.compile(urlPattern).matcher(body);
        if(urlMatcher.find()){
          switch (typeInt) {
          case 1:
            fileName ="Media_image_" + Math.random() * 1000000000;
            break;
          case 2:
            fileName = "Media_audio_" + Math.random() * 1000000000;
            break;
          case 3:
            fileName = "Media_video_" + Math.random() * 1000000000;
            break;
          default:
            return null;
          }
          
          String url = urlMatcher.group();
          
          media = new SogouMedia(typeInt, fileName, Environment.mmsPartDir
              + fileName, null, url);
        }
        break;
      default:
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return media;
  }
  
  /**
   * Takes the text between the first start delimiter for the type and the first end delimiter
   * after it. Returns true when one link was removed and false when none fits, which stops the
   * caller's loop.
   */
  private static boolean replaceMediaTagOfType(Context ctx, StringBuilder builder, int type, List list, boolean checkLocal){
    boolean replaced = false;
    
    String start = null;
    String end = null;
    String.valueOf(Math.random() * 100000000 + System.currentTimeMillis());
    String fileName = null;
    String media = null;
    
    switch (type) {
    case 1: // image
      start = SogouIME.cloudUrlBase;
      end = SogouIME.cacheDirPath;
      fileName = "Media_image_" + Math.random() * 1000000000;
      break;
    case 2: // audio
      start = SogouIME.currentInputKey;
      end = SogouIME.coreName;
      fileName = "Media_audio_" + Math.random() * 1000000000;
      break;
    case 3: // video
      start = SogouIME.cloudKey;
      end = SogouIME.encodingName;
      fileName = "Media_video_" + Math.random() * 1000000000;
      break;
    default:
      return replaced;
    }

    // With either delimiter null, SogouIME.initSogouMediaTags is called and true makes the caller
    // try again.
    if(start !=null && end != null){
      int startOff = builder.indexOf(start);
      if(startOff == -1){
        return replaced;
      }
  
      int endOff = builder.indexOf(end, start.length() + startOff);
      if(endOff == -1){
        return replaced;
      }
      
      media = builder.substring(start.length() + startOff, endOff);
      
      // The link must begin with either marker string, else it stays in the text and false is
      // returned.
      if(media == null 
          || (!media.startsWith(ctx.getString(R.string.sogou_multimedia_mob_http))) 
          && (!media.startsWith(ctx.getString(R.string.sogou_multimedia_mob)))){
        return replaced;
      }
      
      // With checkLocal the link goes to addLocalMedias instead of the list; either way the text
      // is removed below.
      if(checkLocal){
        addLocalMedias(list, type, media);
      }
      else{
        list.add(new SogouMedia(type, fileName, Environment.mmsPartDir + fileName, null, media));
      }
      
      replaced = true;
      
      // Deletes through the end of the end delimiter, so the next call finds the following
      // occurrence.
      builder.delete(startOff, endOff + end.length());
      
      return replaced;
    }
    else{
      SogouIME.initSogouMediaTags(ctx);
      return true;
    }    
  }
 
  public static void addLocalMedias(List list, int type, String media){
    
  }
}
