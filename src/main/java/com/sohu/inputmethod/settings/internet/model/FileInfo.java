package com.sohu.inputmethod.settings.internet.model;

/**
 * 本地全部文件信息模型。
 *
 */
public interface FileInfo {
    /**
     * @return 文件类型
     */
    int getType();
    /**
     * @return 文件名字
     */
    String getName();
    /**
     * @return 文件大小
     */
    int getSize();
    /**
     * @return 文件ID
     */
    int getId();
}
