/*
 * Implementers get position updates, which may be null, play starts flagged by seek, and the end
 * with success and an optional reason.
 */
package com.weldano.wnl.az.util

/**
 * Playback events of MediaPlayerUtil.
 */
interface IMediaPlayerUtilListener {
    fun onProgressChange(position: Int?)

    fun onPlay(isSeek: Boolean)

    fun onCompletion(isSuccess: Boolean, reason: String?)
}
