/*
 * Wraps the inflated remind_activity_alert layout so a screen reaches its root through the
 * ViewBinding interface. The private constructor leaves inflate as the only way to build one.
 */
package com.weldano.wnl.az.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.weldano.wnl.az.R;

/**
 * View binding of remind_activity_alert, in the form the view binding generator gives.
 */
public final class RemindActivityAlertBinding implements ViewBinding {
    private final View rootView;

    private RemindActivityAlertBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RemindActivityAlertBinding inflate(LayoutInflater inflater) {
        // With no parent, the root comes back unattached, and whoever uses the binding places it.
        return new RemindActivityAlertBinding(inflater.inflate(R.layout.remind_activity_alert, null, false));
    }
}
