/*
 * Shows a draggable, half-transparent image as a system overlay window and keeps it tucked half
 * past the nearer screen edge. Callers get the single instance from getInstance, call initManager
 * with a context to build the view and its layout params, and then call showFloatWindow to add the
 * view; hideFloatWindow removes it. The touch listener moves the window during a drag and, on
 * release, animates x to the nearer edge and marks the icon as tucked. The click listener then
 * either slides a tucked icon back in for 4 s or opens MainActivity. All of these paths share the
 * view, the params and isHideHalf.
 */
package com.weldano.wnl.az.util

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.R

//  提醒窗口
//
@SuppressLint("StaticFieldLeak")
class RemindWindowManager {

    /**
     * Overlay view; each initManager call builds a new one.
     */
    private var imageView: ImageView? = null
    private var mLayoutParams: LayoutParams? = null
    private var layoutX: Int = 0
    private var layoutY: Int = 0
    private var mWindowManager: WindowManager? = null
    private var mContext: Context? = null
    /**
     * True while the icon is shifted half its width past an edge; a click uses it to choose
     * between revealing the icon and launching the activity.
     */
    private var isHideHalf = false
    private var animator: ValueAnimator? = null
    /**
     * Used only for the delayed re-tuck, so a later reveal can cancel a pending one.
     */
    private val hideHandler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun initWindow() {
        imageView = ImageView(mContext).apply {
            setImageResource(R.drawable.alc_image_caishen)
        }
        imageView?.setPadding(5, 5, 5, 5)
        mLayoutParams = LayoutParams()
        // The overlay window type depends on API level: TYPE_APPLICATION_OVERLAY from Android O
        // on, TYPE_PHONE before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams!!.type = LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams!!.type = LayoutParams.TYPE_PHONE
        }
        mLayoutParams!!.format = PixelFormat.RGBA_8888
        mLayoutParams!!.gravity = Gravity.LEFT or Gravity.TOP

        // Not focusable and not touch-modal, so key input and touches outside the icon reach the
        // windows beneath it.
        mLayoutParams!!.flags =
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
        val displayMetrics = mContext?.resources?.displayMetrics
        // Starts at one third of the screen height; for example, a screen 2400 px tall gives y =
        // 800.
        layoutY = (displayMetrics?.heightPixels ?: 0) / 3
        // With LEFT|TOP gravity, x counts from the left edge, so the start x is the screen width
        // less the view's measured width.
        layoutX = (displayMetrics?.widthPixels ?: 0) - imageView!!.measuredWidth
        mLayoutParams!!.width = DisplayUtil.dp2px(30f)
        mLayoutParams!!.height = DisplayUtil.dp2px(56f)
        mLayoutParams!!.x = layoutX
        mLayoutParams!!.y = layoutY
        imageView?.alpha = .5f

        setListener()
    }

    /**
     * 判断界面是否在运行，并启动主界面
     */
    private fun isActivityRunning() {
        // Without a context, nothing is launched.
        val context = mContext ?: return
        var intent = Intent(context, MainActivity::class.java)
        val cmpName = intent.resolveActivity(context.packageManager)
        var flag = false
        if (cmpName != null) { // 说明系统中存在这个activity
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the 10 most recent tasks are checked, each matched by its base activity.
            val taskInfoList = am.getRunningTasks(10) // 获取最近的10个Task
            for (taskInfo in taskInfoList) {
                if (taskInfo.baseActivity == cmpName) { // 说明它已经启动了
                    flag = true
                    break
                }
            }
        }

        // Both branches start MainActivity with FLAG_ACTIVITY_NEW_TASK, which lets the start work
        // from a non-activity context such as this overlay's.
        if (!flag) { // 说明应用程序并没有启动
            intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else { // MainActivity已经启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {

        imageView?.setOnClickListener {
            // A tap on a half-hidden icon slides it fully in. After 4 s it is tucked back toward
            // the nearer edge; a later reveal replaces a pending tuck.
            if (isHideHalf) {
                isHideHalf = false
                imageView?.translationX = 0f
                updateViewLayout()
                // 4秒后重新隐藏一半
                hideHandler.removeCallbacksAndMessages(null)
                hideHandler.postDelayed({
                    // The tuck side comes from comparing the icon's centre with half the window
                    // width.
                    if (mLayoutParams!!.x + imageView!!.width / 2 >= DisplayUtil.getWindowWidth() / 2) {
                        imageView?.let { it.translationX = it.width / 2f }
                    } else {
                        imageView?.let { it.translationX = -it.width / 2f }
                    }
                    isHideHalf = true
                }, 4000)

            } else {
                isActivityRunning()
            }
        }

        // This touch listener runs before the click listener, and its return value decides whether
        // the click still fires.
        imageView?.setOnTouchListener(object : View.OnTouchListener {

            var startX = 0
            var startY = 0
            private var moveX = 0
            var finalMoveX = 0
            var startTime = 0L
            var downMove = false
            var isMove = false

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                when (event?.action) {

                    MotionEvent.ACTION_DOWN -> {
                        // event.x and event.y are relative to the view, so storing them keeps the
                        // grab point under the finger during a drag.
                        startX = event.x.toInt()
                        startY = event.y.toInt()
                        startTime = System.currentTimeMillis()
                        isMove = false
                        downMove = false
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A move of more than 2 px on either axis counts as a drag; smaller jitter
                        // leaves the window where it is.
                        if (Math.abs(startX - event.x) > 2 || Math.abs(startY - event.y) > 2) {
                            downMove = true
                            // Window position is the raw screen coordinate less the grab offset;
                            // for example, a finger at rawX 500 grabbed 10 px into the view gives
                            // x = 490.
                            mLayoutParams!!.x = (event.rawX - startX).toInt()
                            mLayoutParams!!.y = (event.rawY - startY).toInt()
                            updateViewLayout()
                            isHideHalf = false
                        }
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // A drag or a press held over 100 ms snaps to an edge and consumes the
                        // event. A shorter tap returns false so the click listener fires.
                        isMove = downMove || System.currentTimeMillis() - startTime > 100
                        if (isMove) {
                            val centerX =
                                mLayoutParams!!.x + imageView!!.measuredWidth / 2
                            finalMoveX =
                                if (centerX >= mWindowManager!!.defaultDisplay.width / 2) {
                                    imageView?.let { it.translationX = it.measuredWidth / 2f }
                                    mWindowManager!!.defaultDisplay.width - imageView!!.measuredWidth //靠右
                                } else {
                                    imageView?.let { it.translationX = -it.measuredWidth / 2f }
                                    0//靠左
                                }
                            // The duration in ms equals the pixel distance, so a 300 px snap takes
                            // 300 ms.
                            animator = ValueAnimator.ofInt(
                                mLayoutParams!!.x,
                                finalMoveX
                            ).setDuration(Math.abs(mLayoutParams!!.x - finalMoveX).toLong())
                            animator?.addUpdateListener { animation ->
                                moveX = animation.animatedValue as Int
                                // Each frame writes the interpolated x back and pushes it to the
                                // window manager.
                                mLayoutParams!!.x = animation.animatedValue as Int
                                updateViewLayout()
                            }
                            animator?.start()
                            isHideHalf = true
                        }
                        return isMove
                    }
                    else -> return false
                }
            }

        })
    }

    /**
     * Applies mLayoutParams to the overlay; any exception, such as one from a view that is not
     * attached, is printed and ignored.
     */
    private fun updateViewLayout() {
        imageView?.let { imgView ->
            mLayoutParams?.let {
                try {
                    mWindowManager?.updateViewLayout(imgView, it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        @Volatile
        private var mInstance: RemindWindowManager? = null
        /**
         * Lives in the companion; showFloatWindow returns early while it is true, and
         * hideFloatWindow clears it.
         */
        private var isAdded = false//是否已显示出来

        @Synchronized
        fun getInstance(): RemindWindowManager {
            // The outer check skips locking once the instance exists; the inner check stops two
            // threads from each creating one.
            if (mInstance == null) {
                synchronized(RemindWindowManager::class.java) {
                    if (mInstance == null) {
                        mInstance = RemindWindowManager()
                    }
                }
            }
            return mInstance!!
        }
    }

    /**
     * Each call removes a shown icon, then creates a new icon view and new layout params.
     */
    fun initManager(mContext: Context?) : RemindWindowManager{
        // Removing the old view first keeps an earlier overlay from staying on screen after
        // imageView is replaced.
        hideFloatWindow()
        this.mContext = mContext
        mWindowManager = mContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        initWindow()
        return this
    }

    fun showFloatWindow() {
        // Listeners are attached again on every call, even when the icon is already shown.
        setListener()
        if (isAdded) return //已显示出来就不需要再显示了
        try {
            if (imageView != null && !imageView!!.isAttachedToWindow) {
                mWindowManager?.addView(imageView, mLayoutParams)
                isAdded = true
                // Two seconds after the view is added, it is tucked half out toward the nearer
                // edge, using the same centre test as a snap.
                Handler(Looper.getMainLooper())
                    .postDelayed({
                        mLayoutParams?.let {
                            if (it.x + imageView!!.measuredWidth / 2 >= mWindowManager!!.defaultDisplay.width / 2) {
                                imageView?.let { view -> view.translationX = view.measuredWidth / 2f }
                            } else {
                                imageView?.let { view -> view.translationX = -view.measuredWidth / 2f }
                            }
                            isHideHalf = true
                            setListener()
                        }
                    }, 2000) //注意第一次进入延迟时长
            }
        } catch (e: Exception) {
        }
    }

    fun hideFloatWindow() {
        try {
            // Only an attached view is removed, so a call while nothing is shown does nothing.
            if (imageView != null && imageView!!.isAttachedToWindow) {
                mWindowManager?.removeView(imageView)
                isAdded = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
