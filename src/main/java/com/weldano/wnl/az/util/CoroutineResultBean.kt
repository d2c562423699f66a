package com.weldano.wnl.az.util

import java.io.Serializable

/**
 * 协程接口返回Bean
 */

data class CoroutineResultBean<out T>(
        val bean: T,
        val isSuccess: Boolean,
        val msg: String? = null,
        val errorCode: Int = 0) : Serializable {
}
