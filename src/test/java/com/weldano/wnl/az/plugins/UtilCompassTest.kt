/*
 * Checks the util and compass channels through DartSide under Robolectric. On util it covers the
 * device id, channel, market id and dpi answers. On compass it covers the handlers that pick a
 * sensor, send headings to Dart as onOrientationCallBack, and follow the stored sensor type and
 * the activity's pause and resume. Each test resets the sensor type and installs a Dart handler on
 * the compass channel, because headings arrive as calls into Dart.
 */
package com.weldano.wnl.az.plugins

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.weldano.wnl.az.DartSide
import com.weldano.wnl.az.MainActivity
import com.weldano.wnl.az.util.CompassSensorManager
import com.weldano.wnl.az.util.MMKVManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class UtilCompassTest {
    private val util = "flutter.ohos.lhl/util"
    private val compass = "flutter.wz.wnl/compass"
    private val dart = DartSide()
    private val app = RuntimeEnvironment.getApplication()
    private val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Before
    fun setUp() {
        // Reset so that a sensor type set by an earlier test does not choose the sensor in this
        // one.
        CompassSensorManager.sensorTypeObserver.value = CompassSensorManager.SensorType.DEFAULT_SENSOR_TYPE
        dart.answer(compass)
    }

    @After
    fun tearDown() = dart.clear()

    @Test
    fun utilChannelAnswersDeviceChannelMarketAndDpi() {
        val activity = dart.launch()
        val id = dart.call(activity, util, "getDeviceId") as String
        assertTrue(id.isNotEmpty())
        // A second call gives the same id, so the id is kept and not made anew on each call.
        assertEquals(id, dart.call(activity, util, "getDeviceId"))
        assertEquals("official", dart.call(activity, util, "getChannel"))
        assertEquals("1001", dart.call(activity, util, "getMarketId"))
        assertEquals(activity.resources.displayMetrics.xdpi.toDouble(), dart.call(activity, util, "getXDpi"))
        // A method the handler does not know answers notImplemented.
        assertEquals("notImplemented", dart.call(activity, util, "getBattery"))

        // Removing market_id from the package meta-data turns getMarketId into an UNAVAILABLE
        // error instead of a value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.remove("market_id")
        assertEquals("error:UNAVAILABLE", dart.call(activity, util, "getMarketId"))
    }

    @Test
    fun deviceIdPrefersAValidStoredIdThenThePhoneId() {
        val activity = dart.launch()
        val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putString("device_id", "stored-id").commit()
        assertEquals("stored-id", dart.call(activity, util, "getDeviceId"))

        // The handler passes over this stored value, and with READ_PHONE_STATE granted it answers
        // the phone's id and stores that under device_id instead.
        prefs.edit().putString("device_id", "1200000").commit()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setDeviceId("86012345")
        assertEquals("86012345", dart.call(activity, util, "getDeviceId"))
        assertEquals("86012345", prefs.getString("device_id", null))
    }

    @Test
    fun compassSendsHeadingsFromTheRotationVectorAndStopsOnEnd() {
        // A rotation vector is the only sensor present, so the headings below come from it.
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(sensorManager).addSensor(rotation)
        val activity = dart.launch()
        assertEquals(true, dart.call(activity, compass, "init"))
        dart.call(activity, compass, "startOrientationUpdates")

        // A turn of 90 degrees about the vertical axis reads as azimuth -90, reported as 270.
        sendRotation(rotation, 90.0)
        // single() also shows that starting the updates sent nothing to Dart before the first
        // event.
        val (method, args) = dart.calls.single()
        assertEquals("onOrientationCallBack", method)
        assertEquals(270f, (args as Map<*, *>)["orientation"] as Float, 0.01f)
        // Slant is 0 because the turn is only about the vertical axis.
        assertEquals(0f, args["slant"] as Float, 0.01f)

        // The heading moves only 0.5 degrees, from 270 to 269.5, and no call follows; at 80
        // degrees it moves 10, to 280, and a call is sent.
        sendRotation(rotation, 90.5)
        assertEquals(1, dart.calls.size)
        sendRotation(rotation, 80.0)
        assertEquals(280f, (dart.calls.last().second as Map<*, *>)["orientation"] as Float, 0.01f)

        dart.call(activity, compass, "endOrientationUpdates")
        // Ending the updates unregisters every listener from the sensor manager.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
    }

    @Test
    fun compassFallsBackFromOrientationToAccelerometerAndMagneticField() {
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensorManager).addSensor(orientation)
        var activity = dart.launch()
        dart.call(activity, compass, "init")
        // With only an orientation sensor present, init registers one listener, on that sensor.
        val listener = shadowOf(sensorManager).listeners.single()
        assertTrue(shadowOf(sensorManager).hasListener(listener, orientation))

        // The orientation sensor's heading is wrapped into 0..360.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, floatArrayOf(-30f, 5f, 1f)).build())
        // -30 plus 360 gives 330.
        assertEquals(330f, (dart.calls.last().second as Map<*, *>)["orientation"] as Float, 0.01f)
        dart.call(activity, compass, "endOrientationUpdates")

        // With the orientation sensor gone, init on a new activity registers one listener on both
        // the accelerometer and the magnetic field sensor.
        shadowOf(sensorManager).removeSensor(orientation)
        val acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        val mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)
        shadowOf(sensorManager).addSensor(acc)
        shadowOf(sensorManager).addSensor(mag)
        activity = dart.launch()
        dart.call(activity, compass, "init")
        val listener2 = shadowOf(sensorManager).listeners.single()
        assertTrue(shadowOf(sensorManager).hasListener(listener2, acc))
        assertTrue(shadowOf(sensorManager).hasListener(listener2, mag))
    }

    @Test
    fun setSensorTypeIsStoredAndSwitchesSensorsAndPauseUnregisters() {
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        val orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensorManager).addSensor(rotation)
        shadowOf(sensorManager).addSensor(orientation)
        // Built through a controller so the test can pause and resume this activity later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        dart.call(activity, compass, "init")
        val listener = shadowOf(sensorManager).listeners.single()
        assertTrue(shadowOf(sensorManager).hasListener(listener, rotation))

        // Type 1 selects the orientation sensor, and the same listener moves off the rotation
        // vector.
        dart.call(activity, compass, "setSensorType", mapOf("sensorType" to 1))
        // Idling the main looper lets work the call posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, MMKVManager.getIntData("use_sensor_type"))
        assertTrue(shadowOf(sensorManager).hasListener(listener, orientation))
        assertFalse(shadowOf(sensorManager).hasListener(listener, rotation))

        controller.pause()
        // Pausing removes the listener from every sensor; resuming registers it again on the
        // chosen one.
        assertFalse(shadowOf(sensorManager).hasListener(listener))
        controller.resume()
        assertTrue(shadowOf(sensorManager).hasListener(listener, orientation))
    }

    /**
     * Builds the rotation vector of a turn about the z axis: x and y are 0, z is the sine of half
     * the angle, w its cosine, and the last value is the accuracy estimate; for 90 degrees both z
     * and w are about 0.707.
     */
    private fun sendRotation(sensor: Sensor, degrees: Double) {
        val half = Math.toRadians(degrees) / 2
        val values = floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat(), 0f)
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
    }
}
