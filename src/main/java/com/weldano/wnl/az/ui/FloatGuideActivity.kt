package com.weldano.wnl.az.ui

import com.weldano.wnl.az.R
import com.weldano.wnl.az.databinding.RemindActivityFloatGuideBinding

/**
 * Shown over the overlay permission settings: tells where to switch the permission on. A tap
 * closes it.
 */
class FloatGuideActivity : BindingBaseUI<RemindActivityFloatGuideBinding>() {

    override fun getThemeResId(): Int {
        return R.style.TransparentTheme
    }

    override fun initView() {
        getBinding().root.setOnClickListener { finish() }
    }
}
