/*
 * Handles the "sogou.action.install.theme" broadcast by taking the path of a file or content URI,
 * cutting it to start at /sdcard/, /mnt/ or /storage/, and accepting it only when the file exists,
 * its canonical path lies under one of those roots and the name ends in .ssf. An accepted theme is
 * copied into /sdcard/sogou/sga/ unless its path already contains that folder, then copied to a
 * fixed file in the tmp folder, and InstallThemeService is started with that tmp file. If any step
 * before the service start fails, a result broadcast carrying false is sent; this receiver sends
 * no result after a successful start.
 */
package com.sohu.inputmethod.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.inputmethod.luo.Environment;
import com.sohu.inputmethod.thememanager.CustomThemeManager;
import com.sohu.util.FileOperator;

import java.io.File;
import java.io.IOException;

/**
 * 进行主题安装，是外部程序调用广播来实现外链安装。
 */
public class InstallThemeReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive and used for the copy, the service start and the result
     * broadcast.
     */
    private Context context;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        boolean isCopyToCustom = false;

        // A missing action returns at once, and any other action is ignored; neither sends a
        // result broadcast.
        if (intent.getAction() == null) { // action没有设置
            return;
        } else if (intent.getAction().equals("sogou.action.install.theme")) {
            // 获取参数
            Uri uri = intent.getData();
            // Stays empty when there is no URI or the scheme is neither file nor content; then no
            // root is found and the failure broadcast is sent.
            String path = "";
            if (uri != null && uri.toString().length() > 0) {
                String scheme = uri.getScheme();

                if ("file".equals(scheme)) {
                    path = uri.getPath();
                } else if ("content".equals(scheme)) {
                    path = uri.getPath();
                }
            }

            // 处理找到URL
            int aPos = path.indexOf("/sdcard/");
            if (aPos == -1) {
                aPos = path.indexOf("/mnt/");
            }
            if (aPos == -1) {
                aPos = path.indexOf("/storage/");
            }
            // 当且仅当包含如上路径才处理，否则结束
            if (aPos != -1) {
                // 去掉多余的URL,转换成本地安装路径
                path = path.substring(aPos);
                // 检查URL的安装路径是否存在
                File pathFile = new File(path);
                // The canonical check resolves ".." and links, so for example
                // "/sdcard/../data/t.ssf" resolves to "/data/t.ssf" and is rejected.
                if (pathFile.exists() && isOnExternalStorage(pathFile)) {
                    if ((!path.equals("")) && (path.endsWith(".ssf"))) {
                        // For "/sdcard/themes/blue.ssf" the name is "blue", taken between the last
                        // separator and the ".ssf" suffix.
                        int pos = path.lastIndexOf(Environment.fileSeparator);
                        String fileName = path.substring(pos + 1, path.lastIndexOf(".ssf"));

                        // A path that already contains "/sogou/sga/" anywhere skips the first copy
                        // and counts as copied.
                        if (path.contains("/sogou/sga/")) {
                            // 已经在目标路径中了,不再复制
                            isCopyToCustom = true;
                        } else if (FileOperator.copyFile(path, "/sdcard/sogou/sga/", fileName + ".ssf")) {
                            // 先复制到用户主题目录
                            isCopyToCustom = true;
                        }

                        if (isCopyToCustom) {
                            // 再从安装程序复制到tmp目录(在tmp中进行安装)
                            // 如果目标已存在，删除之
                            File existTmpFile = new File("/sdcard/sogou/sga/tmp/android_pc_theme.ssf");
                            // Any file left in the tmp location is removed before the new copy is
                            // made.
                            if (existTmpFile.exists()) existTmpFile.delete();

                            // 如果路径不存在，创建
                            File fdir = new File("/sdcard/sogou/sga/tmp/");
                            if (!fdir.exists()) fdir.mkdirs();

                            // Only a successful copy to the tmp file starts the service; otherwise
                            // the flag is reset so that the failure broadcast below is sent.
                            if (CustomThemeManager.getInstance(this.context).copyFile(path, "/sdcard/sogou/sga/tmp/android_pc_theme.ssf")) {
                                // 判断复制操作成功,开始安装
                                Intent installThemeIntent = new Intent(this.context, InstallThemeService.class);
                                installThemeIntent.putExtra(ThemeListManagerTab.extraTargetPath, Environment.customThemeDir);
                                installThemeIntent.putExtra(ThemeListManagerTab.extraResolution, Environment.sysResolution);
                                installThemeIntent.setDataAndType(Uri.parse("/sdcard/sogou/sga/tmp/android_pc_theme.ssf"), ThemeListManagerTab.actionInstall);
                                // 标识是从外部来的
                                installThemeIntent.putExtra("INSTALL_FROM_EXTERNAL", true);
                                // THEME_NAME carries the file name without its extension, as
                                // worked out above.
                                installThemeIntent.putExtra("THEME_NAME", fileName);

                                context.startService(installThemeIntent);
                            } else {// 复制到tmp目录失败
                                isCopyToCustom = false;
                            }

                        }
                    }
                }
            }
            // 如果安装失败,发送安装结果的广播
            if (!isCopyToCustom) {
                // Reached only when isCopyToCustom is false, so the result extra is always false.
                Intent result = new Intent("sogou.action.install.theme.result");
                // 安装失败携带false
                result.putExtra("result", isCopyToCustom);
                this.context.sendBroadcast(result);
            }
        }
    }

    /**
     * Compares the canonical path with the same three roots used in onReceive; a path that cannot
     * be resolved throws IOException and is rejected.
     */
    private static boolean isOnExternalStorage(File file) {
        String canonical;
        try {
            canonical = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }
        return canonical.startsWith("/sdcard/") || canonical.startsWith("/mnt/")
                || canonical.startsWith("/storage/");
    }
}
