/*
 * Dialog-style reminder page themed with RemindDialogTheme. start always adds
 * FLAG_ACTIVITY_NEW_TASK and passes the reminders as a serializable ArrayList. initView stores
 * them and sizes the window to 90% of the screen width with wrapped height, centred. The page is
 * registered on the default EventBus while alive and finishes when a RemindLaterEvent carries one
 * of its reminder ids; onDestroy releases the media player.
 */
package com.weldano.wnl.az.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.weldano.wnl.az.R
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.bean.RemindLaterEvent
import com.weldano.wnl.az.databinding.RemindActivityDialogBinding
import com.weldano.wnl.az.util.DisplayUtil
import com.weldano.wnl.az.util.MediaPlayerUtil
import de.greenrobot.event.EventBus

class RemindDialogActivity : BindingBaseUI<RemindActivityDialogBinding>() {

    var remindList = ArrayList<RemindBean>()

    var mediaPlayer = MediaPlayerUtil()

    override fun getThemeResId(): Int {
        return R.style.RemindDialogTheme
    }

    companion object {

        fun start(context: Context?, dataList: List<RemindBean>) {
            val intent = Intent(context, RemindDialogActivity::class.java).apply {
                putExtra("key_data", ArrayList(dataList))
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }

    }

    fun onEventMainThread(event: RemindLaterEvent) {
        remindList.forEach {
            if (event.remindId == it.id) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.destroyMediaPlayer()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        intent.getSerializableExtra("key_data")?.let { remindList = it as ArrayList<RemindBean> }
        // Removes the decor view's padding so the layout fills the window sized below.
        window?.decorView?.setPadding(0, 0, 0, 0)

        window?.attributes?.apply {
            // Example: a window width of 1080 gives 972.
            width = (DisplayUtil.getWindowWidth() * 0.9f).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
            // Assigning the attributes back is what makes the window apply the changed width,
            // height and gravity.
            window!!.attributes = this
        }



    }


}
