package com.dalvodor.combapp.expert;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast as Android builds it for apps targeting API 29 or lower: its view is a LinearLayout
 * holding the text. Robolectric's toast has no view, and neither has Android's for targetSdk 30+,
 * where the app's custom success toasts (ComplainActivity) would crash.
 */
@Implements(android.widget.Toast.class)
public class LegacyToastShadow extends ShadowToast {
    private LinearLayout legacy;

    @Implementation
    @Override
    protected View getView() {
        if (super.getView() != null) return super.getView();
        if (legacy == null) {
            legacy = new LinearLayout(RuntimeEnvironment.getApplication());
            legacy.addView(new TextView(RuntimeEnvironment.getApplication()));
        }
        return legacy;
    }
}
