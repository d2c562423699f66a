package com.weldano.wnl.az.bean

/**
 * Posted on the EventBus when a remind is put off; the remind screens showing it close.
 */
class RemindLaterEvent(val remindId: Int)
