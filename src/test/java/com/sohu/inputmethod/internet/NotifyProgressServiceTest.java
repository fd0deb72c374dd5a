package com.sohu.inputmethod.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evrovan.inputmethod.luo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** An upload's progress notification is shown while it runs and taken away after. */
@RunWith(RobolectricTestRunner.class)
public class NotifyProgressServiceTest {

    @Test
    public void uploadProgressIsShownThenCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification(R.drawable.logo, "upload", 0);
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.alert_progress_dialog);
        ServiceController<NotifyProgressService> service = Robolectric.buildService(NotifyProgressService.class).create();
        service.get().onStartCommand(new Intent().putExtra("action", 13).putExtra("upload_serial_no", "42")
                .putExtra("transferredSize", 50L).putExtra("allSize", 200L)
                .putExtra("sogouMediaType", 1).putExtra("notification", notification), 0, 1);
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification("42", 7));
        // the notification's view says what is being sent
        View shown = notifications.getNotification("42", 7).contentView.apply(context, null);
        assertEquals("25%", ((TextView) shown.findViewById(R.id.progress_percent)).getText().toString());
        assertFalse(((TextView) shown.findViewById(R.id.message)).getText().toString().isEmpty());

        service.get().onStartCommand(new Intent().putExtra("action", 14).putExtra("upload_serial_no", "42"), 0, 2);
        assertNull(notifications.getNotification("42", 7));
    }
}
