/*
 * Posts and cancels notifications through the system NotificationManager. The static initializer
 * looks up notify and cancel by reflection, first the overloads that take a String tag and then
 * the ones without a tag. The two wrapper methods invoke whichever overloads were found. The clear
 * methods call the manager directly with fixed ids.
 */
package com.sohu.inputmethod.internet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationStatus {

    private static Method notifyMethod;

    private static Method cancelMethod;

    static {
        if (notifyMethod == null || cancelMethod == null) {
            try {
                notifyMethod = NotificationManager.class.getMethod("notify", new Class[] { String.class, int.class, Notification.class });
                cancelMethod = NotificationManager.class.getMethod("cancel", new Class[] { String.class, int.class });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();

                // Reached when either tagged overload is missing; both fields are then looked up
                // again as the untagged overloads, and each keeps its earlier value if that lookup
                // also fails.
                try {
                    notifyMethod = NotificationManager.class.getMethod("notify", new Class[] { int.class, Notification.class });
                    cancelMethod = NotificationManager.class.getMethod("cancel", new Class[] { int.class });

                } catch (NoSuchMethodException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels only the notification posted with id 1 and no tag; one posted with a non-null tag
     * through notifyNotification is not matched.
     */
    public static void clearNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    public static void clearAllNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Same as clearNotify, for id 8.
     */
    public static void clearThemeNotify(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(8);
    }

    public static void updateFindNewSoftwareNotify(Context context, String largeVersionNumber) {
    }

    public static void cancelNotification(NotificationManager manager, String listenerEvent, int notifyId) {
        // Variant with a tag.
        try {
            // The boxed notifyId is unboxed to the int parameter by reflection. If cancelMethod
            // holds the one-int overload, passing two arguments throws IllegalArgumentException,
            // so the catch below retries with notifyId alone.
            cancelMethod.invoke(manager, new Object[] { listenerEvent, notifyId });
        } catch (IllegalArgumentException e) {
            // Fall back to the variant without a tag.
            try {
                cancelMethod.invoke(manager, new Object[] { notifyId });
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void notifyNotification(NotificationManager manager, String listenerEvent, int notifyId, Notification notification) {

        // Variant with a tag.
        try {
            // Three arguments against the untagged two-parameter overload raise
            // IllegalArgumentException, so the catch below posts the same notification again
            // without the tag.
            notifyMethod.invoke(manager, new Object[] { listenerEvent, notifyId, notification });
        } catch (IllegalArgumentException e) {
            // Fall back to the variant without a tag.
            try {
                notifyMethod.invoke(manager, new Object[] { notifyId, notification });
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }

            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
