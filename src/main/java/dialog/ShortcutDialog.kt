/*
 * A dialog fragment with no title bar shows the widget-shortcut layout. Its one wired button opens
 * the system details page for this package and then dismisses the dialog. Callers build it with
 * newInstance and show it through the overload that takes only a FragmentManager.
 */
package dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.weldano.wnl.az.R

/**
 * Tells that the home-screen shortcut permission is missing; its button opens the app's settings.
 */
class ShortcutDialog : DialogFragment() {

    companion object {
        fun newInstance(): ShortcutDialog {
            return ShortcutDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so the no-title style and theme only
        // take effect when set here in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.AlmanacBaseDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.alc_dialog_widget_shortcut, container, false)
        view.findViewById<View>(R.id.tv_add_widget).setOnClickListener {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            dismiss()
        }
        return view
    }

    fun show(manager: FragmentManager) {
        show(manager, "ShortcutDialog")
    }
}
