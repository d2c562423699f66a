/*
 * Checks the util helpers against Robolectric shadows. Covered are MediaPlayerUtil's listener
 * calls for play, progress, completion and errors, SuperCoroutineManage's link to a lifecycle, the
 * remind background bitmap, the floating window, and the status bar and data binding mapper setup.
 * Each test builds its own objects; only the application and the media info provider are shared.
 */
package com.weldano.wnl.az.util

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.weldano.wnl.az.DataBinderMapperImpl
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.ui.RemindDialogActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaAndViewHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mediaPlayerReportsPlayProgressCompletionAndErrors() {
        // Every asset reports a 2000 ms duration and no start delay, which sets when completion
        // fires below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        val events = mutableListOf<String>()
        val player = MediaPlayerUtil()
        player.setPlayListener(object : IMediaPlayerUtilListener {
            override fun onProgressChange(position: Int?) {
                events += "progress"
            }

            override fun onPlay(isSeek: Boolean) {
                events += "play:$isSeek"
            }

            override fun onCompletion(isSuccess: Boolean, reason: String?) {
                events += "done:$isSuccess:$reason"
            }
        })
        player.playUrlMediaPlayer(app, "assets://default.aac")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // Progress is reported repeatedly, so distinct keeps one of each; a play from the start
        // reports isSeek false.
        assertEquals(listOf("play:false", "progress"), events.distinct())
        player.pausePlay()
        assertFalse(player.getCurrMediaPlayer()!!.isPlaying)
        player.resumePlay()
        assertTrue(player.getCurrMediaPlayer()!!.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // Idling 2000 ms more passes the end of the 2000 ms track, so completion reports success
        // with no reason.
        assertEquals("done:true:null", events.last())

        events.clear()
        // Starting at 500 ms counts as a seek, so onPlay gets true.
        player.playUrlMediaPlayer(app, "assets://default.aac", 500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("play:true", events.first())
        player.pausePlay()
        // Seeking while paused resumes playback and reports a second play:true.
        player.seekTo(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("play:true", "play:true"), events.filter { it.startsWith("play") })
        assertTrue(player.getCurrMediaPlayer()!!.isPlaying)
        player.stopPlay()
        assertFalse(player.getCurrMediaPlayer()!!.isPlaying)
        // A player error arrives as done:false followed by what and extra, joined by a colon.
        shadowOf(player.getCurrMediaPlayer()).invokeErrorListener(1, 2)
        assertEquals("done:false:1:2", events.last())
        player.playUrlMediaPlayer(app, "assets://missing.aac")
        // A missing asset reports init_fail at once, without any looper idling.
        assertEquals("done:false:init_fail", events.last())
        // Each play closes the asset's file descriptor: 20 plays leave 20 open, the ones Robolectric's
        // asset reader keeps itself, not 40.
        val fds = java.io.File("/proc/self/fd").list()!!.size
        repeat(20) { player.playUrlMediaPlayer(app, "assets://default.aac") }
        // 30 lies between the 20 descriptors the asset reader keeps and the 40 that descriptors
        // left open would reach.
        assertTrue(java.io.File("/proc/self/fd").list()!!.size < fds + 30)

        player.destroyMediaPlayer()
        assertNull(player.getCurrMediaPlayer())
    }

    @Test
    fun coroutineManageAwaitsIoWorkAndCancelsWithItsOwner() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val manage = SuperCoroutineManage.create(owner)
        // A failing block fails alone: later work on the same manager still runs.
        assertTrue(runCatching { runBlocking { manage.doIOAsyncAndAwait<Int> { error("failed") } } }.isFailure)
        assertEquals(42, runBlocking { manage.doIOAsyncAndAwait { 6 * 7 } })
        // The 10 s delay cannot end within the test, so the job ends only by cancellation, which
        // moving the owner to DESTROYED must trigger at once.
        val job = manage.doUILaunch({ kotlinx.coroutines.delay(10_000) })
        owner.registry.currentState = Lifecycle.State.DESTROYED
        assertTrue(job.isCancelled)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun remindBackgroundIsTintedWithTheBorderDrawnOver() {
        // NATIVE mode draws real pixels: the centre pixel shows the tint as drawn rather than the
        // raw input colour, and the corner pixel shows the border drawn on top.
        val bitmap = RemindBgUtil.generateBgBitmap(app, "#FF0000")
        assertEquals(64, bitmap.width)
        assertEquals(Color.rgb(240, 0, 0), bitmap.getPixel(30, 20))
        assertEquals(Color.rgb(120, 80, 40), bitmap.getPixel(0, 0))
    }

    @Test
    fun floatWindowIsAddedOnceRemovedAndOpensTheMainPage() {
        val windows = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        val manager = RemindWindowManager.getInstance().initManager(app)
        // Showing twice must not add a second window; after the re-init exactly one icon remains.
        manager.showFloatWindow()
        shadowOf(Looper.getMainLooper()).idle()
        manager.showFloatWindow()
        // A second init replaces the shown icon.
        manager.initManager(app).showFloatWindow()
        shadowOf(Looper.getMainLooper()).idle()
        val icon = windows.views.filterIsInstance<ImageView>().single()
        icon.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        manager.hideFloatWindow()
        assertTrue(windows.views.none { it is ImageView })
    }

    @Test
    fun screensGetATransparentStatusBarWithDarkIconsAndTheMapperHoldsNoLayouts() {
        val activity = Robolectric.buildActivity(RemindDialogActivity::class.java).setup().get()
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

        val mapper = DataBinderMapperImpl()
        // This mapper knows no layouts: any view yields no binder, any layout tag yields 0, and
        // its one dependency is the library's base adapters mapper.
        assertNull(mapper.getDataBinder(null, View(app), 1))
        assertEquals(0, mapper.getLayoutId("layout/remind_activity_alert_0"))
        assertTrue(mapper.collectDependencies().single() is androidx.databinding.library.baseAdapters.DataBinderMapperImpl)
    }
}
