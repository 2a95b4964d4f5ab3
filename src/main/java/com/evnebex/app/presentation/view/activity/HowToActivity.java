/*
 * Shows the tutorial layout and finishes when its root view is tapped; the instruction screen view
 * is sent on every resume, so coming back to it counts again.
 */
package com.evnebex.app.presentation.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evnebex.app.common.util.CommonUtils;
import com.evnebex.app.R;
import com.evnebex.app.domain.ga.Screen;

public class HowToActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        findViewById(R.id.activity_tutorial).setOnClickListener(view -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.sendScreenView(Screen.INSTRUCTION);
    }

}
