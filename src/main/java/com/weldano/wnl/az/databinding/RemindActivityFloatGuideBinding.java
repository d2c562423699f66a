/*
 * Holds the root of the inflated remind_activity_float_guide layout, the view FloatGuideActivity
 * gets through getBinding().root and on which it sets its tap-to-close listener.
 */
package com.weldano.wnl.az.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.weldano.wnl.az.R;

/**
 * View binding of remind_activity_float_guide, in the form the view binding generator gives.
 */
public final class RemindActivityFloatGuideBinding implements ViewBinding {
    private final View rootView;

    private RemindActivityFloatGuideBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RemindActivityFloatGuideBinding inflate(LayoutInflater inflater) {
        // The view is inflated without a parent and left unattached.
        return new RemindActivityFloatGuideBinding(inflater.inflate(R.layout.remind_activity_float_guide, null, false));
    }
}
