/*
 * Hosts the Flutter engine and sends launch intents to a Flutter page. configureFlutterEngine
 * registers five native plugins on the engine and hands the engine to two helper singletons.
 * onCreate and onNewIntent both pass the current intent to openTarget, which acts only on a
 * key_target extra.
 */
package com.weldano.wnl.az

import android.content.Intent
import android.os.Bundle
import com.weldano.wnl.az.plugins.AlmanacPlugin
import com.weldano.wnl.az.plugins.CompassPlugin
import com.weldano.wnl.az.plugins.RemindPlugin
import com.weldano.wnl.az.plugins.UtilPlugin
import com.weldano.wnl.az.plugins.WidgetPlugin
import com.weldano.wnl.az.util.AlmanacUtil
import com.weldano.wnl.az.util.RemindUtil
import com.weldano.wnl.az.util.WidgetHelper
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterFragmentActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(AlmanacPlugin())
        flutterEngine.plugins.add(CompassPlugin(this))
        flutterEngine.plugins.add(RemindPlugin(this))
        flutterEngine.plugins.add(UtilPlugin(this))
        flutterEngine.plugins.add(WidgetPlugin(this))
        AlmanacUtil.instance.init(flutterEngine)
        WidgetHelper.getInstance().init(flutterEngine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        openTarget(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent() calls return this new intent rather than the one the
        // activity started with.
        setIntent(intent)
        openTarget(intent)
    }

    /**
     * A notification ("target_remind") or a widget placeholder ("target_select_widget") names the
     * Flutter page to open.
     */
    private fun openTarget(intent: Intent?) {
        // A null intent, or one without key_target, matches neither branch and does nothing. A
        // missing key_index defaults to 0, key_widget_id to -1 and key_type to 1.
        when (intent?.getStringExtra("key_target")) {
            "target_remind" -> RemindUtil.instance.openRemindMainPage(intent.getIntExtra("key_index", 0))
            "target_select_widget" -> WidgetHelper.getInstance()
                .selectWidget(intent.getIntExtra("key_widget_id", -1), intent.getIntExtra("key_type", 1))
        }
    }
}
