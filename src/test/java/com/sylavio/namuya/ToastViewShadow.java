package com.sylavio.namuya;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Android gives an app that targets 29 a toast whose view is a LinearLayout with
 * the message TextView first; Robolectric gives none, so this supplies that default view.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
    @Implementation
    @Override
    protected View getView() {
        if (super.getView() == null) {
            LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setText(ReflectionHelpers.<String>getField(this, "text"));
            layout.addView(message);
            setView(layout);
        }
        return super.getView();
    }
}
