/*
 * Plays one audio source at a time through a single MediaPlayer, which playUrlMediaPlayer creates
 * on first use and destroyMediaPlayer releases. A play call resets the player, sets the source and
 * prepares asynchronously. The prepared callback then starts playback, seeks if asked, and
 * launches a job that reports the position to the listener every 500 ms. Completion, errors and
 * finished seeks all end in IMediaPlayerUtilListener callbacks, and pause, stop, completion and
 * error all cancel the progress job.
 */
package com.weldano.wnl.az.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class MediaPlayerUtil : MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
    private var mIMediaPlayerUtilListener: IMediaPlayerUtilListener? = null
    private var mSuperCoroutineManage: SuperCoroutineManage? = null
    private var mMediaPlayer: MediaPlayer? = null
    private var mCountTimeJob: Job? = null


    /**
     * Cancels any earlier job first so that only one poller runs. If no listener is set when the
     * job starts, it returns at once and reports nothing, even if a listener is set later.
     */
    private fun startListenerProgress() {
        stopListenerProgress()
        mCountTimeJob = mSuperCoroutineManage?.doUILaunch({
            if (mIMediaPlayerUtilListener == null) return@doUILaunch
            while (coroutineContext.isActive) {
                delay(500)
                mIMediaPlayerUtilListener?.onProgressChange(mMediaPlayer?.currentPosition)
            }
        })
    }

    private fun stopListenerProgress() {
        mCountTimeJob?.cancel()
        mCountTimeJob = null
    }

    /**
     * After this, the next playUrlMediaPlayer call sees a null player and builds a fresh player
     * and coroutine manager.
     */
    fun destroyMediaPlayer() {
        stopListenerProgress()
        mSuperCoroutineManage?.cancel()
        mSuperCoroutineManage = null
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    fun getCurrMediaPlayer(): MediaPlayer? {
        return mMediaPlayer
    }

    fun playUrlMediaPlayer(context: Context?, token: String?, startPosition: Int = 0, isLooping: Boolean = false) {
        try {
            if (mMediaPlayer == null) {
                mSuperCoroutineManage = SuperCoroutineManage.create()
                mMediaPlayer = MediaPlayer()

            }
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.setOnErrorListener(this)
            mMediaPlayer?.setOnPreparedListener { mediaPlayer ->
                try {
                    mediaPlayer?.start()
                    // A positive start position is reported later through onSeekComplete as
                    // onPlay(true). Otherwise onPlay(false) is sent right away.
                    if (startPosition > 0) {
                        mediaPlayer?.seekTo(startPosition)
                    } else {
                        mIMediaPlayerUtilListener?.onPlay(false)
                    }
                    startListenerProgress()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mMediaPlayer?.setOnSeekCompleteListener(this)
            // reset returns a reused player to the idle state, which setDataSource requires.
            // Without it, a second play on the same instance would throw and report init_fail.
            mMediaPlayer?.reset()
            mMediaPlayer?.isLooping = isLooping
            if (token?.startsWith("assets://") == true) {
                val afd = context?.assets?.openFd(token.substring(9))
                afd?.use {
                    mMediaPlayer?.setDataSource(it.fileDescriptor, it.startOffset, it.length)
                }
            } else if (token?.startsWith("android.resource") == true) {//res
                context?.let {
                    mMediaPlayer?.setDataSource(it, Uri.parse(token))
                }
            } else {
                mMediaPlayer?.setDataSource(token)
            }
            mMediaPlayer?.prepareAsync() // prepare async to not block main thread
        } catch (e: Exception) {
            e.printStackTrace()
            mIMediaPlayerUtilListener?.onCompletion(false, "init_fail")
        }
    }

    /**
     * Turns a raw resource id into an android.resource URI for this package and reuses the string
     * overload. A null context does nothing.
     */
    fun playUrlMediaPlayer(context: Context?, bufferData: Int, startPosition: Int = 0, isLooping: Boolean = false) {
        context?.let {
            playUrlMediaPlayer(it, "android.resource://${context.packageName}/$bufferData", startPosition, isLooping)
        }
    }

    override fun onCompletion(mediaPlayer: MediaPlayer) {
        stopListenerProgress()
        mIMediaPlayerUtilListener?.onCompletion(true, null)
    }

    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        stopListenerProgress()
        mIMediaPlayerUtilListener?.onCompletion(false, "$what:$extra")
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        mIMediaPlayerUtilListener?.onPlay(true)
    }

    fun resumePlay() {
        try {
            if (mMediaPlayer != null && mMediaPlayer?.isPlaying == false) {
                mMediaPlayer?.start()
                startListenerProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pausePlay() {
        try {
            if (mMediaPlayer != null && mMediaPlayer?.isPlaying == true) {
                mMediaPlayer?.pause()
                stopListenerProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopPlay() {
        try {
            mMediaPlayer?.stop()
            stopListenerProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts the player before seeking, so seeking a paused player also resumes it, and
     * onSeekComplete then reports onPlay(true).
     */
    fun seekTo(startPosition: Int) {
        try {
            mMediaPlayer?.start()
            mMediaPlayer?.seekTo(startPosition)
            startListenerProgress()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPlayListener(listener: IMediaPlayerUtilListener) {
        mIMediaPlayerUtilListener = listener
    }
}
