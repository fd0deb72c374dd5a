/*
 * Builds the account settings screen from the login state held by SettingManager. When logged out
 * it offers login and register entries. When logged in, the same two Preference objects become
 * change-account and logout, and a disabled entry shows the current account. Click listeners and
 * AccountListHandler sit in other classes and reach the private fields and setup methods through
 * the static helpers at the end, so they can swap entries on the live screen after a login or
 * logout. A successful result for request code 0 is forwarded to that handler as message 5.
 */
package com.sohu.inputmethod.settings;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.evrovan.inputmethod.luo.R;

import unnamed.AccountListHandler;
import unnamed.AccountListLoginClickListener;
import unnamed.AccountListPassportClickListener;
import unnamed.AccountListRegisterClickListener;
import unnamed.AccountListSignInClickListener;

public class AccountList extends PreferenceActivity
{
  private PreferenceScreen rootScreen;
  private Preference loginPreference;
  private Preference currentAccountPreference;
  private Preference registerPreference;
  /**
   * Created with the activity so it exists before any listener or onActivityResult can post to it.
   */
  private Handler accountHandler = new AccountListHandler(this);

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      PreferenceScreen localPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
      boolean loggedIn = SettingManager.getInstance(getApplicationContext()).isLoggedIn();
      loginPreference = new Preference(this);
      registerPreference = new Preference(this);
      // Both preferences are always added; only their titles and listeners depend on the state,
      // which lets the handler retitle them in place later.
      if (!loggedIn)
      {
        setupLoginPreference(loginPreference);
        setupRegisterPreference();
      }
      else
      {
        setupChangeAccountPreference(loginPreference);
        setupLogoutPreference(registerPreference);
      }
      localPreferenceScreen.addPreference(loginPreference);
      localPreferenceScreen.addPreference(registerPreference);
      // Also reapplies the auto-sync schedule as a side effect; see addCurrentAccountPreference.
      if (loggedIn)
        localPreferenceScreen = addCurrentAccountPreference(localPreferenceScreen);
      rootScreen = localPreferenceScreen;
      setPreferenceScreen(rootScreen);
      // Result code 1 goes back to the caller, and notification id 2 is cleared. If any step in
      // this block throws, the exception is swallowed and the remaining steps, including
      // setPreferenceScreen, are skipped.
      setResult(1);
      ((NotificationManager)getSystemService("notification")).cancel(2);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void onStart()
  {
    super.onStart();
  }
  
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only request code 0 goes on; any other code falls to default and returns.
    switch (paramInt1)
    {
    default:
      return;
    case 0:
    }
    // -1 is Activity.RESULT_OK; a canceled result posts nothing.
    if (paramInt2 == -1)
      accountHandler.sendEmptyMessage(5);
    else
      return;
  }

  private PreferenceScreen addCurrentAccountPreference(PreferenceScreen paramPreferenceScreen)
  {
    currentAccountPreference = new Preference(this);
    currentAccountPreference.setTitle(R.string.title_current_account);
    String sTemp = SettingManager.getInstance(getApplicationContext()).getCurrentAccount();
    if (sTemp != null)
      currentAccountPreference.setSummary(sTemp);
    // Disabled so it shows the account name as its summary but cannot be clicked; with no current
    // account the summary stays empty.
    currentAccountPreference.setEnabled(false);
    paramPreferenceScreen.addPreference(currentAccountPreference);
    boolean isDontStop = false;
    SettingManager settingManager = SettingManager.getInstance(getApplicationContext());
    isDontStop = settingManager.isAutoSyncEnabled();
    // Reapplies the saved sync setting. When enabled, the day interval is converted to hours, e.g.
    // 3 days becomes 72.0 hours, and auto sync is switched on again; when disabled, the schedule
    // is canceled.
    if (isDontStop)
    {
      settingManager.setSyncIntervalHours((double)(settingManager.getSyncIntervalDays() * 24));
      settingManager.setAutoSync(true);
    }
    else{
      settingManager.cancelSyncSchedule();
      settingManager.setAutoSync(false);
    }  
    return paramPreferenceScreen;
  }

  private void setupLoginPreference(Preference paramPreference)
  {
    paramPreference.setTitle(R.string.title_login);
    paramPreference.setOnPreferenceClickListener(new AccountListLoginClickListener(this));
  }

  private void setupLogoutPreference(Preference paramPreference)
  {
    paramPreference.setTitle(R.string.title_logout);
    paramPreference.setOnPreferenceClickListener(new AccountListPassportClickListener(this));
  }

  private void setupChangeAccountPreference(Preference paramPreference)
  {
    paramPreference.setTitle(R.string.title_change_account);
    paramPreference.setOnPreferenceClickListener(new AccountListSignInClickListener(this));
  }

  private void setupRegisterPreference()
  {
    registerPreference.setTitle(R.string.title_register);
    registerPreference.setOnPreferenceClickListener(new AccountListRegisterClickListener(this));
  }

  /**
   * The static accessors below expose private state to the listener and handler classes, each
   * acting on the activity passed in.
   */
  public static Handler getAccountHandler(AccountList activity)
  {
    return activity.accountHandler;
  }

  public static void runSetupRegister(AccountList activity)
  {
    activity.setupRegisterPreference();
  }

  public static void runSetupChangeAccount(AccountList activity, Preference changeAccountPreference)
  {
    activity.setupChangeAccountPreference(changeAccountPreference);
  }

  public static void doNothing()
  { }

  public static Preference getRegisterPreference(AccountList activity)
  {
    return activity.registerPreference;
  }

  public static PreferenceScreen setRootScreen(AccountList activity, PreferenceScreen rootScreen)
  {
    return activity.rootScreen = rootScreen;
  }

  public static void runSetupLogout(AccountList activity, Preference logoutPreference)
  {
    activity.setupLogoutPreference(logoutPreference);
  }

  public static PreferenceScreen runAddCurrentAccount(AccountList activity, PreferenceScreen rootScreen)
  {
    return activity.addCurrentAccountPreference(rootScreen);
  }

  public static Preference getLoginPreference(AccountList activity)
  {
    return activity.loginPreference;
  }

  public static void runSetupLogin(AccountList activity, Preference loginPreference)
  {
    activity.setupLoginPreference(loginPreference);
  }

  public static PreferenceScreen getRootScreen(AccountList activity)
  {
    return activity.rootScreen;
  }

  /**
   * Takes the entry off the given screen if one was ever created; the field keeps its reference,
   * and the screen is returned so it can be chained.
   */
  public static PreferenceScreen removeCurrentAccountPreference(AccountList activity, PreferenceScreen rootScreen)
  {
    if (activity.currentAccountPreference != null)
     rootScreen.removePreference(activity.currentAccountPreference);
    return rootScreen;
  }
}
