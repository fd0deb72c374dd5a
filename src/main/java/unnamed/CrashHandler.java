package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.evrovan.inputmethod.luo.SogouIMESettings;
import com.sohu.inputmethod.settings.LogFeedBackActivity;
import com.sohu.inputmethod.settings.SettingManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches what the settings screens throw: the stack trace goes to LogFeedBackActivity (extra
 * "Logs"), where the user can send it, and the process ends.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashHandler(SogouIMESettings settings) {
        this.context = settings.getApplicationContext();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.println("version=" + SettingManager.getInstance(context).getVersionName());
        printer.println("model=" + Build.MODEL + " android=" + Build.VERSION.RELEASE);
        printer.println("thread=" + thread.getName());
        ex.printStackTrace(printer);
        printer.flush();

        Intent intent = new Intent(context, LogFeedBackActivity.class);
        intent.putExtra("Logs", writer.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        Process.killProcess(Process.myPid());
    }
}
