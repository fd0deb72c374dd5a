package com.sohu.inputmethod.settings.internet.model;

/**
 * 本地视频/音频文件信息模型。
 *
 */
public interface MultiMediaFileInfo extends FileInfo {
    /**
     * @return 视频画面宽度
     */
    int getWidth();
    /**
     * @return 视频画面高度
     */
    int getHeight();
    /**
     * @return 视频/音频时长
     */
    double getDuration();
}
