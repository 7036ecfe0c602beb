/*
 * Registers the app's default shared-preferences file, named as the package name plus
 * "_preferences", with Android's backup framework under one key, so those settings are backed up
 * and restored.
 */
package com.zalririx.dj_player;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
public class PreferencesBackupAgent extends BackupAgentHelper {

	private static final String BACKUP_KEY = "prefs";

	@Override
	public void onCreate() {
	  String prefs = getPackageName() + "_preferences";
	  BackupHelper helper = new SharedPreferencesBackupHelper(this, prefs);
	  addHelper(BACKUP_KEY, helper);
	}

}
