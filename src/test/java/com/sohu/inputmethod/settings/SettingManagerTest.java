package com.sohu.inputmethod.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evrovan.inputmethod.luo.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    private static final long DAY = 24L * 3600L * 1000L;

    private Context context;
    private SettingManager manager;

    @Before
    public void freshInstance() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        manager = SettingManager.getInstance(context);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
    }

    private static Intent intentOf(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void upgradeFrequencyRepeatsAlarmToReceiverUntilCancelled() {
        manager.setAutoUpgradeFrequency(3);

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(3 * DAY, alarm.getIntervalMs());
        assertEquals("com.sohu.inputmethod.settings.AutoUpgradeReceiver",
                intentOf(alarm).getComponent().getClassName());
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_auto_upgrade_frequency), null));

        manager.cancelAutoUpgradeAlarm();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void serverNextTimeSetsHotDictRetryAlarmsThatAutoUpgradeOffCancels() {
        long at = System.currentTimeMillis() + DAY;
        manager.setNextWifiUpgradeTime(at);
        manager.setNextMobileUpgradeTime(at);

        assertEquals(2, alarms().size());
        assertEquals(at, alarms().get(0).getTriggerAtMs());
        assertTrue(intentOf(alarms().get(0)).getAction()
                .startsWith("sogou.action.autoupgrade.hotdict.nexttime."));

        manager.cancelHotDictUpgradeRetryAlarm();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void upgradeIsDueOnlyAfterTheChosenNumberOfDays() {
        manager.setAutoUpgradeFrequency(3);
        manager.setLastUpgradeTime(System.currentTimeMillis() - 2 * DAY);
        assertFalse(manager.isAutoUpgradeDue());

        manager.setLastUpgradeTime(System.currentTimeMillis() - 4 * DAY);
        assertTrue(manager.isAutoUpgradeDue());
    }
}
