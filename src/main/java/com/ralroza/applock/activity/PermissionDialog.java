/*
 * Shows a permission notice that closes itself after 3 seconds or when its button is tapped,
 * whichever comes first. Closing stores false for is_show_permission_dialog in Preferences.
 */
package com.ralroza.applock.activity;

import android.os.Bundle;
import android.os.Handler;

import butterknife.OnClick;

import com.ralroza.applock.util.Preferences;
import com.rohitsaini.applock.R;

public class PermissionDialog extends BaseActivity {
  /**
   * Created along with the activity on the main thread, so the timed close runs on the UI thread.
   */
  private Handler handler = new Handler();
  private Runnable closeRunnable = new Runnable() {
    @Override
    public void run() {
      close();
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_permission_dialog);
    handler.postDelayed(closeRunnable, 3000);
  }

  @OnClick
  void close() {
    // Removing every pending message stops the 3-second timer from calling close() a second time
    // after a tap.
    handler.removeCallbacksAndMessages(null);
    Preferences.putBoolean("is_show_permission_dialog", false);
    finish();
  }
}
