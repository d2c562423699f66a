/*
 * Runs coroutines on the main thread or the IO pool under one supervisor job, so a single cancel
 * stops all of them. A manager made by create with a LifecycleOwner registers itself as an
 * observer, and its ON_DESTROY handler then cancels that job. After cancellation the scope stays
 * cancelled, so coroutines started later do not run.
 */
package com.weldano.wnl.az.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class SuperCoroutineManage() : LifecycleObserver {
    /**
     * Every coroutine here is a child of this supervisor job: one failing child leaves its siblings
     * and later launches running, and only cancel() stops them all.
     */
    private val viewModelJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    companion object {
        // With a null owner, nothing is registered, and the caller must call cancel itself.
        fun create(
            lifeHost: LifecycleOwner? = null,
        ): SuperCoroutineManage {
            return SuperCoroutineManage().also {
                lifeHost?.lifecycle?.also { lifeCycle ->
                    lifeCycle.addObserver(it)
                }
            }
        }

    }

    fun cancel() {
        viewModelJob.cancel()
    }

    /**
     * io操作协程
     */
    suspend fun <T> doIOAsync(mBlock: suspend CoroutineScope.() -> T) = uiScope.async(
        Dispatchers.IO
    ) {
        mBlock()
    }

    /**
     * io操作协程并等待结果返回
     */
    suspend fun <T> doIOAsyncAndAwait(mBlock: suspend CoroutineScope.() -> T): T {
        // The caller stays suspended until the IO block finishes. If the manager is cancelled
        // first, await throws a cancellation exception.
        return doIOAsync(mBlock = mBlock).await()
    }

    /**
     * ui线程操作协程
     */
    fun doUILaunch(
        mBlock: suspend CoroutineScope.() -> Unit,
        mExceptionHandler: CoroutineExceptionHandler? = null
    ) = uiScope.launch(
        if (mExceptionHandler == null) {
            // This handler only logs the error.
            Dispatchers.Main + object :
                AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
                // Under the supervisor job, a failing launched child reports to the handler in its
                // own context, so the error ends here and does not cancel its siblings.
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    //默认情况下打印异常堆栈
                    exception.printStackTrace()
                }
            }
        } else {
            Dispatchers.Main + mExceptionHandler
        }
    ) {
        mBlock()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onLifeDestroy() {
        // Cancelling here ties every coroutine of this manager to the owner's lifetime.
        cancel()
    }
}
