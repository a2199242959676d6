package com.dalvodor.combapp;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Text toasts with the LinearLayout view that Android gives apps targeting Q or lower, as this one does (screens add an
 * icon to it); Robolectric's own toasts have no view.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {

    /**
     * Replaces Toast.makeText for every test that uses this shadow, so all text toasts get a view.
     */
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Built by Robolectric's own makeText so the toast's recorded text stays readable by the
        // tests; only the view is added here.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
