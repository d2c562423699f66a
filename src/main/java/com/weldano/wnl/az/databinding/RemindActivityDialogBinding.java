/*
 * Wraps the inflated remind_activity_dialog layout behind the ViewBinding interface. Instances
 * come only from inflate, which holds on to the root it inflated.
 */
package com.weldano.wnl.az.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.weldano.wnl.az.R;

/**
 * View binding of remind_activity_dialog, in the form the view binding generator gives.
 */
public final class RemindActivityDialogBinding implements ViewBinding {
    private final View rootView;

    private RemindActivityDialogBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RemindActivityDialogBinding inflate(LayoutInflater inflater) {
        // A null parent with attach false returns the root on its own for the caller to add.
        return new RemindActivityDialogBinding(inflater.inflate(R.layout.remind_activity_dialog, null, false));
    }
}
