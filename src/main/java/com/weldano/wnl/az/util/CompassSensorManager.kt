/*
 * Turns device sensor events into a compass heading plus pitch and roll in degrees and passes them
 * to one registered callback. Which sensors it listens to comes from the shared
 * sensorTypeObserver, loaded once from stored settings; onResume registers for the chosen type, or
 * by default tries rotation vector, then orientation, then accelerometer with magnetic field.
 * Rotation vector and accelerometer or magnetic events fill a shared rotation matrix that
 * updateOrientationAngles turns into angles, while orientation events are reported directly. The
 * owner's ON_RESUME and ON_PAUSE, a change of sensor type, or startListener and stopListener
 * register and unregister the listener, with isPause holding the current state.
 */
package com.weldano.wnl.az.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.math.abs

/**
 * Registers itself as the listener for every sensor it picks, so one unregisterListener(this) call
 * stops them all.
 */
class CompassSensorManager(context: Context, lifecycleOwner: LifecycleOwner): SensorEventListener {
    /**
     * True after onPause until the next onResume; a sensor type change re-registers only while
     * this is false.
     */
    private var isPause = false
    /**
     * Last azimuth that reached the callback, shared by both reporting paths to drop changes under
     * one degree; starts at 0.
     */
    private var mTemp = 0f
    /**
     * Resolved on first use; when it is null, onResume registers nothing.
     */
    private val sensorManager: SensorManager? by lazy {
        ContextCompat.getSystemService(context, SensorManager::class.java)
    }

    /**
     * position is the integer kept in settings and matched when sensorTypeObserver is loaded; type
     * is the sensor constant, with -1 for the default that tries several sensors in turn.
     */
    enum class SensorType(val sName: String, val type: Int, val position: Int) {
        DEFAULT_SENSOR_TYPE("默认传感器类型", -1, 0),
        ORIENTATION_SENSOR_TYPE("水平传感器（旧版API）", Sensor.TYPE_ORIENTATION, 1),
        ROTATION_VECTOR_SENSOR_TYPE("旋转向量传感器", Sensor.TYPE_ROTATION_VECTOR, 2),
        ACCELEROMETER_MAGNETIC_SENSOR_TYPE("加速度和磁场传感器", Sensor.TYPE_ACCELEROMETER, 3),
    }

    fun interface SensorCallback {
        fun onResult(angle: Float, pitch: Float, roll: Float)
    }

    private var sensorCallback: SensorCallback? = null
    /**
     * Smoothing weight for lowPassFilter: each sample moves the kept value 15% of the way toward
     * the new reading.
     */
    private val ALPHA = 0.15f
    /**
     * Both arrays start at zero and are smoothed in place, so early accelerometer and magnetic
     * headings climb from zero over several events.
     */
    private var gravityValues = FloatArray(3)//加速度值
    private var magneticValues = FloatArray(3)//地磁数值
    private val orientationAngles = FloatArray(3)
    /**
     * Reusable buffer for rotation vectors longer than four values; its contents are overwritten
     * by the next such event.
     */
    private val truncatedRotationVectorValue = FloatArray(4)
    /**
     * 3x3 matrix shared by every path that feeds updateOrientationAngles.
     */
    private val rotationMatrix = FloatArray(9)

    init {
        // LiveData delivers the current value when the owner becomes active and every later
        // change; while listening, unregistering and registering again makes the new sensor type
        // take effect.
        sensorTypeObserver.observe(lifecycleOwner, Observer { v ->
            if (!isPause) {
                onPause()
                onResume()
            }
        })
        // Ties listening to the owner's lifecycle: sensors are registered on resume and released
        // on pause, and other events are ignored.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver {
                source: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    onResume()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    onPause()
                }

                else -> {

                }
            }
        })
    }

    /**
     * Returns event.values itself when it has four or fewer entries, such as three-axis
     * accelerometer or magnetic readings, so those callers get the event's own array.
     */
    private fun getRotationVectorFromSensorEvent(event: SensorEvent): FloatArray {
        if (event.values.size > 4) {
            // Keep only the first four values of the rotation vector
            System.arraycopy(event.values, 0, truncatedRotationVectorValue, 0, 4)
            return truncatedRotationVectorValue
        } else {
            return event.values
        }
    }

    /**
     * Exponential smoothing that overwrites lastValues and returns that same array; with ALPHA
     * 0.15, a kept value of 0 and a sample of 10 gives 1.5. A null lastValues returns the raw
     * sample.
     */
    private fun lowPassFilter(values: FloatArray, lastValues: FloatArray?): FloatArray {
        // 简单的数据过滤,消除抖动
        if (lastValues == null) {
            return values
        }

        for (i in values.indices) {
            lastValues[i] = lastValues[i] + ALPHA * (values[i] - lastValues[i])
        }
        return lastValues
    }

    /**
     * Maps a display name back to its enum; a null, empty or unmatched name gives
     * DEFAULT_SENSOR_TYPE.
     */
    private fun nameOfSensorType(name: String?): SensorType {
        if (name.isNullOrEmpty()) {
            return SensorType.DEFAULT_SENSOR_TYPE
        }
        SensorType.values().forEach {
            if (name == it.sName) {
                return it
            }
        }

        return SensorType.DEFAULT_SENSOR_TYPE
    }

    /**
     * Unregisters this listener from all its sensors at once; any thrown error is swallowed.
     */
    private fun onPause() {
        isPause = true
        try {
            sensorManager?.unregisterListener(this)
        } catch (_: Throwable) {

        }
    }

    /**
     * Registers at SENSOR_DELAY_GAME for the current sensorTypeObserver value; a missing sensor
     * means nothing is registered, and the accelerometer path needs both the accelerometer and the
     * magnetic sensor.
     */
    private fun onResume() {
        isPause = false
        val sensorManager = this.sensorManager
        if (sensorManager == null) {
            return
        }
        when (sensorTypeObserver.value) {
            SensorType.ORIENTATION_SENSOR_TYPE -> {
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                    ?.also {
                        sensorManager.registerListener(
                            this,
                            it,
                            SensorManager.SENSOR_DELAY_GAME
                        )
                    }
            }

            SensorType.ROTATION_VECTOR_SENSOR_TYPE -> {
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
                    ?.also {
                        sensorManager.registerListener(
                            this,
                            it,
                            SensorManager.SENSOR_DELAY_GAME
                        )
                    }
            }

            SensorType.ACCELEROMETER_MAGNETIC_SENSOR_TYPE -> {
                val acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                val mag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                if (acc != null && mag != null) {
                    sensorManager.registerListener(
                        this,
                        acc,
                        SensorManager.SENSOR_DELAY_GAME
                    )
                    sensorManager.registerListener(
                        this,
                        mag,
                        SensorManager.SENSOR_DELAY_GAME
                    )
                }
            }

            else -> {
                // 依次尝试：旋转向量、方向传感器、加速度+磁场
                sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
                    // Each let yields registerListener's Boolean, which is never null, so the
                    // elvis chain moves on only when getDefaultSensor returns null, not when
                    // registration returns false.
                    sensorManager.registerListener(
                        this,
                        it,
                        SensorManager.SENSOR_DELAY_GAME
                    )
                } ?: sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let {
                    sensorManager.registerListener(
                        this,
                        it,
                        SensorManager.SENSOR_DELAY_GAME
                    )
                } ?: run {
                    val acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                    val mag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                    if (acc != null && mag != null) {
                        sensorManager.registerListener(
                            this,
                            acc,
                            SensorManager.SENSOR_DELAY_GAME
                        )
                        sensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_GAME)
                    }
                }
            }
        }
    }

    /**
     * getOrientation gives radians with azimuth in -π..π, so after conversion a negative azimuth
     * is shifted: -90° becomes 270°. Only azimuth gates the callback: with mTemp 10 and a new
     * 10.6, nothing is reported even if pitch or roll moved.
     */
    private fun updateOrientationAngles() {
        SensorManager.getOrientation(rotationMatrix, orientationAngles)
        //azimuth，pitch，roll 水平角，俯仰角,翻滚角
        var angle = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()
        var pitch =
            Math.toDegrees(orientationAngles[1].toDouble()).toFloat()
        val roll =
            Math.toDegrees(orientationAngles[2].toDouble())
                .toFloat()
        if (angle < 0) {
            angle += 360
        }
        // 变化小于1度时忽略
        if (abs(mTemp - angle) < 1) {
            return
        }
        mTemp = angle
        sensorCallback?.onResult(angle, pitch, roll)
    }

    // 重写这个方法实现数据的处理
    override fun onSensorChanged(event: SensorEvent) {
        // Rotation vector, accelerometer and magnetic events rebuild rotationMatrix before angles
        // are computed, while orientation events already carry angles.
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                // When the rotation vector sensor is available, it is used to
                // calculate the orientation matrix. Otherwise the magnetometer
                // and accelerometer are used in getRotationMatrix calls in the
                // other cases of SensorChanged.
                // 当旋转矢量传感器可用时，它被用来
                //计算取向矩阵。否则，磁强计
                // 和加速度计中的getRotationMatrix调用
                // SensorChanged的其他情况。
                val rotationVector = getRotationVectorFromSensorEvent(event)
                SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector)
                updateOrientationAngles()
            }

            Sensor.TYPE_ACCELEROMETER -> {//取样偏差，需要过滤
                // 获取的数据是x,y,z轴的加速度值
                gravityValues = lowPassFilter(getRotationVectorFromSensorEvent(event), gravityValues)
                SensorManager.getRotationMatrix(
                    rotationMatrix,
                    null,
                    gravityValues,
                    magneticValues
                )
                updateOrientationAngles()
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                magneticValues = lowPassFilter(getRotationVectorFromSensorEvent(event), magneticValues)
                SensorManager.getRotationMatrix(
                    rotationMatrix,
                    null,
                    gravityValues,
                    magneticValues
                )
                updateOrientationAngles()

            }

            Sensor.TYPE_ORIENTATION -> {
                val events = event.values
                // The raw azimuth is compared and stored in mTemp before it is wrapped into
                // 0..360, and the wrap writes into event.values, so the callback gets the wrapped
                // value; for example -10 becomes 350.
                if (abs(mTemp - events[0]) < 1) {
                    return
                }
                mTemp = event.values[0]
                if (events[0] < 0) {
                    events[0] = (360 + events[0])
                }
                if (events[0] > 360) {
                    events[0] = (events[0] - 360)
                }
                sensorCallback?.onResult(event.values[0], event.values[1], event.values[2])
            }
        }

    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    fun registerSensorListener(callback: SensorCallback) {
        sensorCallback = callback
    }

    /**
     * Runs the same step the lifecycle triggers on resume.
     */
    fun startListener() {
        onResume()
    }

    fun stopListener() {
        onPause()
    }

    companion object {
        const val USE_SENSOR_TYPE = "use_sensor_type"
        /**
         * Shared by every instance, so a new value re-registers sensors in each manager that is
         * listening. The index stored under USE_SENSOR_TYPE is matched against position, and an
         * unknown index falls back to DEFAULT_SENSOR_TYPE.
         */
        val sensorTypeObserver = MutableLiveData<SensorType>().apply {
            val sensorTypeIndex = MMKVManager.getIntData(USE_SENSOR_TYPE, SensorType.DEFAULT_SENSOR_TYPE.position)
            val sensorType = SensorType.values().firstOrNull { type -> sensorTypeIndex == type.position } ?: SensorType.DEFAULT_SENSOR_TYPE
            value = sensorType
        }
    }
}
