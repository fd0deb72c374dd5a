/*
 * Copies the native engine library and the dictionary files from the app's assets into the
 * dictionary directories, then loads the library and opens the engine on those directories.
 * loadIMELibrary runs from IMEInterface's static initializer. openDictionary runs once, when
 * IMEInterface.getInstance creates the singleton. Every copy is skipped when the target is already
 * a non-empty regular file, unless the rebuild setting is on. Dictionaries marked as split are
 * rebuilt by joining their asset parts in array order. All other files are streamed out through
 * ZipUtil.
 */
package com.sohu.inputmethod.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.settings.SettingManager;
import com.sohu.util.StreamUtil;
import com.sohu.util.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字库文件管理
 */
class IMEInterface$DictionaryManager {

    /** 词库文件名 */
    private static final String[] DICT_FILE_NAMES = { //
                    "sgim_ndata.bin", //
                    "sgim_bh.bin", //
                    "sgim_bhsys.bin", //
                    "sgim_cell.bin", //
                    "sgim_py.bin", //
                    "sgim_sys.bin", //
                    "sgim_smile.bin", //
                    "sgim_sw_sys.bin", //
                    "sgim_tb.bin", //
                    "sgim_ui.bin", //
                    "sys_en.bin", //
                    "trid.bin", //
                    "trid_to_sim.bin", //
                    "sgim_cor.bin", //
                    "sgim_pos.bin", //
                    "rand.bin", //
                    "sgim_splt.bin", //
                    "sgim_bigram.bin" //
    };

    /** 是否为拆分文件 */
    private static final boolean[] DICT_SPLIT_FLAGS = { //
                    false, false, false, false, false, true, false, false, false, false, //
                    false, false, false, false, false, false, false, true //
    };

    /** 拆分文件的路径 */
    private static final String[][] DICT_SPLIT_PARTS = { //
                    {}, {}, {}, {}, {}, //
                    {
                            "raw/sgim_sys1.bin", //
                            "raw/sgim_sys2.bin" //
                    }, {}, {}, {}, {}, //
                    {}, {}, {}, {}, {}, //
                    {}, {}, {
                            "raw/sgim_bigram1.bin", //
                            "raw/sgim_bigram2.bin", //
                            "raw/sgim_bigram3.bin", //
                            "raw/sgim_bigram4.bin" //
                    } //
    };

    /** 扩展词库文件名 */
    private static final String[] EX_DICT_FILE_NAMES = { //
    "sgim_ex.bin" //
    };

    /**
     * Writes the "raw/sogouime" asset into Environment.dictDir and then loads that file with
     * System.load. It is called from the IMEInterface static block, so it runs before any native
     * method of IMEInterface can be invoked.
     */
    public static void loadIMELibrary(Context context) {
        final String engineDir = Environment.dictDir;
        final SettingManager sp = SettingManager.getInstance(context);
        final boolean fileRebuild = sp.isFileRebuild();
        copyAssetToFile(context, "raw/sogouime", "sogouime", engineDir, fileRebuild);
        // Directory and file name are joined by plain string concatenation, here and in
        // copyDictionaryFiles, so Environment.dictDir must end with a path separator.
        final String libPath = engineDir + "sogouime";
        try {
            System.load(libPath);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * The main dictionary set is written into dictDir before open is called on the engine. The
     * extension set is copied only after open returns. dictDir is passed both as the private
     * directory and as the index directory.
     */
    public static void openDictionary(Context context, IMEInterface sogouime) {
        // exDictDir and builtinDictDir read the same Environment field, so extension files are
        // written into the same builtin directory that is handed to open.
        final String exDictDir = Environment.builtinDictDir;
        final SettingManager sp = SettingManager.getInstance(context);
        final boolean fileRebuild = sp.isFileRebuild();
        final String builtinDictDir = Environment.builtinDictDir;
        final String dictDir = Environment.dictDir;
        // copy engine dictionary file;
        copyDictionaryFiles(context, DICT_FILE_NAMES, dictDir, fileRebuild);

        sogouime.open(builtinDictDir, dictDir, dictDir);

        copyDictionaryFiles(context, EX_DICT_FILE_NAMES, exDictDir, fileRebuild);
    }

    /**
     * The split flag and part list are looked up by the name's position in fileNames, not by the
     * name itself. DICT_SPLIT_FLAGS and DICT_SPLIT_PARTS must therefore keep the same length and
     * order as DICT_FILE_NAMES. When EX_DICT_FILE_NAMES is passed, its only entry reads position
     * 0, whose flag is false.
     */
    private static void copyDictionaryFiles(Context context, String[] fileNames, String dictDir,
            boolean fileRebuild) {
        int fileCount = fileNames.length;
        for (int index = 0; index < fileCount; index++) {
            if (DICT_SPLIT_FLAGS[index]) {
                final String[] parts = DICT_SPLIT_PARTS[index];
                final String fileName = fileNames[index];
                // Same skip rule as copyAssetToFile: an existing, non-empty, regular file is kept
                // unless a rebuild is forced.
                if (!fileRebuild) {// 非强制重建字库
                    final File targetDict = new File(dictDir + fileName);
                    if (targetDict.exists() // 字库文件存在
                    && targetDict.isFile() // 字库文件是正常文件，不是目录
                    && targetDict.length() != 0L // 不是零字节字库，有内容
                    ) {
                        continue; // 不再继续
                    }
                }
                InputStream is = null;
                BufferedOutputStream bos = null;
                AssetManager am = context.getAssets();
                FileOutputStream fos = null;
                try {
                    // Parts are appended in array order into one file. If a part is missing, the
                    // exception is logged and the partly written file is removed.
                    fos = (new FileOutputStream(dictDir + fileName));
                    bos = new BufferedOutputStream(fos, 8192);
                    is = null;
                    // join the split parts into one file
                    for (int partIndex = 0, partCount = parts.length; partIndex < partCount; partIndex++) {
                        // Closes the previous part's stream before the next part is opened, so at
                        // most one asset stream is open at a time. The last one is closed in the
                        // finally block.
                        StreamUtil.closeStream(is);
                        is = am.open(parts[partIndex]);
                        int count;
                        // Reads through the static IMEInterface.buf. Its length equals the 8192
                        // read size used here, so each read fits the buffer.
                        while ((count = is.read(IMEInterface.buf, 0, 8192)) > 0) {
                            bos.write(IMEInterface.buf, 0, count);
                        }
                        bos.flush();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("SogouIME API", e.toString());
                    // The target is deleted on failure so the existence check on the next start
                    // does not accept a partly joined file, and the join is attempted again.
                    new File(dictDir + fileName).delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(dictDir + fileName).delete();
                } finally {
                    StreamUtil.closeStream(is);
                    StreamUtil.closeStream(bos);
                    StreamUtil.closeStream(fos);
                }
            } else {
                // Non-split files live directly under "raw/" with the same name they get on disk.
                copyAssetToFile(context, "raw/" + fileNames[index], //
                        fileNames[index], dictDir, fileRebuild);
            }
        }
    }

    /**
     * Streams one asset into dictDir + fileName through ZipUtil.outputFile. It returns early when
     * a non-empty regular file is already there and fileRebuild is false.
     */
    private static void copyAssetToFile(Context context, String fullName, String fileName,
            String dictDir, boolean fileRebuild) {
        if (!fileRebuild) {// 非强制重建字库
            final File target = new File(dictDir + fileName);
            if (target.exists() // 字库文件存在
            && target.isFile() // 字库文件是正常文件，不是目录
            && target.length() != 0L // 不是零字节字库，有内容
            ) {
                return; // 不再继续
            }
        }

        InputStream from = null;
        AssetManager am = context.getAssets();
        try {
            from = am.open(fullName);
            ZipUtil.outputFile(from, dictDir, fileName);
        } catch (Resources.NotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes only when the asset was opened, meaning the failure happened while writing
            // the output. If am.open itself failed, this call has written nothing.
            if (from != null) {
                new File(dictDir, fileName).delete();
            }
        } finally {
            StreamUtil.closeStream(from);
        }
    }
};
