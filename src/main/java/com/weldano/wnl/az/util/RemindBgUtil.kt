/*
 * Builds a tinted, folder-like reminder background by decoding two drawable resources, multiplying
 * the background by a caller-given color, then drawing the border over it. One Paint is reused:
 * its color filter applies only to the background draw, and its SRC_ATOP mode lets the border show
 * only where the background has coverage.
 */
package com.weldano.wnl.az.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.weldano.wnl.az.R

/**
 * Description: 生成备忘中像文件夹一样的背景
 */
object RemindBgUtil {

    /**
     * @param color 16进制颜色值，比如 #000000
     */
    fun generateBgBitmap(context: Context, color: String): Bitmap {
        val boderBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.remind_pager_border
        )
        val bgBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.remind_bg_pager)

        val paint = Paint()

        // MULTIPLY scales each channel by the color, so white pixels become exactly that color;
        // parseColor throws IllegalArgumentException for an unparseable string.
        val filter: ColorFilter = PorterDuffColorFilter(
            Color.parseColor(color),
            PorterDuff.Mode.MULTIPLY);    //设置颜色滤镜
        paint.colorFilter = filter

        val width = bgBitmap.width;
        val height = bgBitmap.height;

        // The output takes the background's size, and the border is stretched to it.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val dstRect =
            RectF(0f, 0f, width.toFloat(), height.toFloat());//画到（0,0）的位置，并且指定了宽高，makes lt and br match this rectangle

        canvas.drawBitmap(bgBitmap, Rect(0, 0, width, height), dstRect, paint);

        // Cleared so the border keeps its own colors.
        paint.colorFilter = null

        // SRC_ATOP keeps the destination alpha, so transparent corners of the background stay
        // transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        canvas.drawBitmap(boderBitmap, Rect(0, 0, boderBitmap.width, boderBitmap.height), dstRect, paint)

        return bitmap
    }
}
