/*
 * Carries one piece of message media as public fields and can be written to a Parcel. The
 * five-argument constructor replaces the first occurrence of a fixed host in the url with the
 * configured server authority. For image, audio and video it then reads a numeric subType from a
 * type= query parameter and picks the MIME type from it, or a wildcard type when none is found.
 * Only text media keeps the body argument.
 */
package com.sohu.inputmethod.multimedia;

import com.sohu.inputmethod.internet.NetWorkSettingInfoManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.inputmethod.mms.ContentType;

import unnamed.SogouMediaCreator;

/**
 * 传输时的媒体对象
 */
public class SogouMedia implements Parcelable {

  public int type;
  public int subType;
  public String fileName;
  public String filePath;
  public String thumbnailPath;
  public String mimeType;
  public String url;
  public String body;
  
  /**
   * 空的媒体对象构造器
   */
  public SogouMedia() {
    body = null;
  }

  /**
   * 媒体对象构造器，文本、图片、音频、视频使用此构造器构造对象,具体构造的对象类型通过type来描述
   * @param type int, 对象类型
   * @param fileName String 文件名，可以是临时生产的名字
   * @param filePath String 文件的全路径
   * @param body String 如果是文本类型，body用来存放文本内容吧
   * @param url String 如果是云媒体，对于的云地址
   */
  public SogouMedia(int type, String fileName, String filePath, String body, String url) {
    this.type = type;
    this.fileName = fileName;
    this.filePath = filePath;
    this.url = url;
    
    // 替换主机地址
    if(this.url != null){
      this.url = this.url.replaceFirst("input.example", NetWorkSettingInfoManager.getServerAuthority());
    }

    // The query after the last '?' is cut after the first "type" and the "=" that follows, e.g.
    // "?type=5" gives subType 5. A missing '?', "type" or "=", or any text after the digits such
    // as a further parameter, makes parseInt fail or be skipped, so subType is -1.
    if(type == 1 || type == 2 || type == 3){
      int index = this.url.lastIndexOf('?');
      if(index == -1){
        subType = -1;
      }
      else{
        String param = this.url.substring(index+1);
        param = param.trim();
        index = param.indexOf("type");
        if(index == -1){
          subType = -1;
        }
        else{
          param = param.substring(index+4).trim();
          index = param.indexOf("=");
          if(index == -1){
            subType = -1;
          }
          else{
            param = param.substring(index+1).trim();
            try {
              subType = Integer.parseInt(param);
            } catch (Exception e) {
              e.printStackTrace();
              subType = -1;
            }  
          }
        }
      }
    }    
    
    // Type 0 is always text/plain. Types 1 to 3 ask ContentType by subType or fall back to a
    // wildcard. Any other type leaves mimeType null.
    switch (type) {
    case 0:
      this.body = body;
      mimeType = "text/plain";
      break;
    case 1:
      if(subType != -1){
        this.mimeType = ContentType.getImageType(subType);
      }
      else{
        mimeType = "image/*";
      }
      break;
    case 2:
      if(subType != -1){
        this.mimeType = ContentType.getAudioType(subType);
      }
      else{
        mimeType = "audio/*";
      }
      break;
    case 3:
      if(subType != -1){
        this.mimeType = ContentType.getVideoType(subType);
      }
      else{
        mimeType = "video/*";
      }
      break;
    default:
      break;
    }
  }

  
  /**
   * Only text, image and audio get an extension; video and other types keep the bare name.
   */
  public final String getFileNameWithExtension() {
    String temp = fileName;
    switch (type) {
    case 0:
      temp += ".txt";
      break;
    case 1:
      temp += ".png";
      break;
    case 2:
      temp += ".mp3";
      break;
    default:
      break;
    }
    return temp;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * A Parcel is read back in the order it was written, so readers must follow this sequence, where
   * mimeType comes before thumbnailPath and duration is last.
   */
  public void writeToParcel(Parcel pl, int arg1) {
    pl.writeInt(type);
    pl.writeInt(subType);
    pl.writeString(fileName);
    pl.writeString(filePath);
    pl.writeString(mimeType);
    pl.writeString(thumbnailPath);
    pl.writeString(url);
    pl.writeString(body);
    pl.writeDouble(duration);
  }

  /**
   * Set by neither constructor; it only travels through the parcel.
   */
  public double duration;

  public String toString() {
    return "type = " + type + "," + "fileName = " + fileName + ", filePath = " + filePath
        + ", body = " + body;
  }

  /**
   * Parcelable requires this public static CREATOR field for reading instances back.
   */
  public static final Parcelable.Creator CREATOR = new SogouMediaCreator();

}
