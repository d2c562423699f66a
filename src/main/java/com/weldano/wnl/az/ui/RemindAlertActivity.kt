/*
 * Alert page shown for one or more due reminders. start puts the list into the intent as a
 * serializable ArrayList. initView, run from the base onCreate, reads the list back and plays the
 * bundled sound if any reminder has sound mode 1. It vibrates for 300 ms if any reminder has mode
 * 2. Between onCreate and onDestroy the page listens on the default EventBus and closes when a
 * RemindLaterEvent names one of its reminders; onDestroy also releases the player.
 */
package com.weldano.wnl.az.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.weldano.wnl.az.bean.RemindBean
import com.weldano.wnl.az.bean.RemindLaterEvent
import com.weldano.wnl.az.databinding.RemindActivityAlertBinding
import com.weldano.wnl.az.util.MediaPlayerUtil
import com.weldano.wnl.az.util.VibratorUtil
import de.greenrobot.event.EventBus

class RemindAlertActivity : BindingBaseUI<RemindActivityAlertBinding>() {

    var remindList = ArrayList<RemindBean>()
    var playSound: Boolean = true

    var mediaPlayer = MediaPlayerUtil()

    companion object {

        fun start(context: Context?, dataList: List<RemindBean>) {
            val intent = Intent(context, RemindAlertActivity::class.java).apply {
                putExtra("key_data", ArrayList(dataList))
            }
            // Starting an activity from a non-activity context, such as a receiver or service,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }

    }

    /**
     * EventBus finds this handler by the name onEventMainThread and delivers the event on the main
     * thread.
     */
    fun onEventMainThread(event: RemindLaterEvent) {
        remindList.forEach {
            if (event.remindId == it.id) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration happens after super.onCreate, so initView has already run; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.destroyMediaPlayer()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        intent.getSerializableExtra("key_data")?.let {
            remindList = it as ArrayList<RemindBean>

            remindList.let {
                var hasSound = false
                var hasVibration = false
                // 1：铃声提醒；2：振动提醒
                it.forEach {
                    if (it.remindSound == 1) {
                        hasSound = true
                    }
                    if (it.remindSound == 2) {
                        hasVibration = true
                    }
                }
                if (hasSound) {
                    playSound = true
                    playAlertSound()
                } else {
                    playSound = false
                }
                if (hasVibration) {
                    VibratorUtil.vibrate(this, 300)
                }
            }

        }
    }

    fun playAlertSound() {
        mediaPlayer.playUrlMediaPlayer(this, "assets://default.aac", 0, false)
    }

}
