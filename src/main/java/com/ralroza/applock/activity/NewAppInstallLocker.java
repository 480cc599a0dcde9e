/*
 * Shows a dialog that asks whether to lock a newly installed app and cannot be cancelled; the app
 * is described by a LockInfo passed in the launching intent under "lock_info". Choosing yes marks
 * that info as locked and records the lock through AppLockManager. On any dismissal, whether after
 * yes or no, the activity sends the app-installed action as a local broadcast carrying the same
 * info, then closes.
 */
package com.ralroza.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralroza.applock.model.LockInfo;
import com.ralroza.applock.util.AppLockManager;
import com.rohitsaini.applock.R;

import java.util.Locale;

public class NewAppInstallLocker extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The variable is final so the listeners can capture it, and the same instance is attached to
    // the broadcast sent on dismiss.
    final LockInfo info = getIntent().getParcelableExtra("lock_info");
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setView(R.layout.dialog_new_app_locker)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The parcelled object is updated as well as the manager because the dismiss broadcast
            // carries this instance; the click listener runs before the dialog dismisses.
            info.setLocked(true);
            AppLockManager.getInstance().setLocked(info.getPackageName(), true);
          }
        })
        .setNegativeButton(R.string.no, null)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // sendBroadcastSync delivers to local receivers before it returns, so they have
            // handled the result before finish() closes the activity.
            LocalBroadcastManager.getInstance(NewAppInstallLocker.this)
                .sendBroadcastSync(new Intent("com.ralroza.applock.ACTION_APP_INSTALLED")
                    .putExtra("lock_info", info));
            finish();
          }
        })
        .setCancelable(false)
        .show();
    // The custom view is inflated only by show(), so this lookup must come after it; for an app
    // labelled "Maps" the text reads "<msg_lock_new_app> Maps?".
    View view = dialog.findViewById(R.id.tv_lock_new_app);
    if (view != null) {
      ((TextView) view).setText(String.format(Locale.getDefault(),
          "%s %s?", getString(R.string.msg_lock_new_app), info.getAppName()));
    }
  }
}
