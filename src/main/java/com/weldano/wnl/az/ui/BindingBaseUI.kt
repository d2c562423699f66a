/*
 * Base activity for pages built from a view binding. onCreate applies the theme from getThemeResId
 * and makes the status bar transparent with dark icons. It then takes the binding class from the
 * subclass's generic type argument, calls that class's static inflate(LayoutInflater), sets the
 * binding's root as the content view and calls initView.
 */
package com.weldano.wnl.az.ui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.weldano.wnl.az.R
import com.weldano.wnl.az.util.StatusBarUtil
import java.lang.reflect.ParameterizedType

/**
 * 基础页面，通过反射泛型参数的 inflate 方法创建 ViewBinding
 */
abstract class BindingBaseUI<T : ViewBinding> : FragmentActivity() {

    private lateinit var viewBinding: T

    override fun getThemeResId(): Int{
        return R.style.AppTheme
    }

    open fun initView() {

    }

    fun setBinding(viewBinding: T) {
        this.viewBinding = viewBinding
    }

    fun getBinding(): T {
        return viewBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is created with the subclass's theme.
        setTheme(getThemeResId())
        super.onCreate(savedInstanceState)

        StatusBarUtil.apply {
            setStatusTransparent(this@BindingBaseUI)
            setDarkStatusIcon(this@BindingBaseUI, true)
        }

        try {
            // Assumes the subclass extends BindingBaseUI<X> directly with a concrete X; on any
            // exception the stack trace is printed, no content view is set and initView is
            // skipped.
            val type = javaClass.genericSuperclass as ParameterizedType
            val clazz = type.actualTypeArguments[0] as Class<T>
            val method = clazz.getDeclaredMethod("inflate", LayoutInflater::class.java)
            setBinding(method.invoke(null, LayoutInflater.from(this)) as T)
            setContentView(getBinding().root)
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
