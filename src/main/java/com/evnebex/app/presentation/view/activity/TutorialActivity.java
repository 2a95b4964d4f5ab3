/*
 * Shows a one-time tutorial screen. A tap anywhere on its root view stores a flag in private
 * preferences and opens the main activity, and later launches that find the flag go straight to
 * the main activity.
 */
package com.evnebex.app.presentation.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.evnebex.app.R;

public class TutorialActivity extends Activity {

  public final void openMainActivity() {
    Intent intent = new Intent(this, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top rather than stacking
    // another, and finish() then drops this screen from the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    SharedPreferences preferences = getSharedPreferences("tshp", MODE_PRIVATE);

    findViewById(R.id.activity_tutorial).setOnClickListener(v -> {
      preferences.edit().putBoolean("td_key", true).apply();
      openMainActivity();
    });

    if (preferences.getBoolean("td_key", false)) {
      openMainActivity();
    }
  }
}
