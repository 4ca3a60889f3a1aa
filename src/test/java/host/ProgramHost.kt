package host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.allalix.backendstub.BackendStub
import com.allalix.network.BaseUrl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The host's part, no more: runs the backend stand-in on this machine with the data folder given as
 * -Dhost.data, starts the real App and the launcher activity as Android would, and for each screen
 * that follows prints the texts it shows and writes a PNG of it (target/screens). -Dhost.tap="a,b"
 * taps, screen by screen, the view showing that text (or described by it), as a person would (e.g. the privacy
 * consent); an entry "hint=value" types the value into the field showing that hint.
 * Run: mvn -B test -Pstart -Dhost.data=src/test/resources/backend
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramHost {

    @Test
    fun run() {
        val backend = BackendStub()
        System.setProperty(BaseUrl.BACKEND_PROPERTY, backend.start(File(System.getProperty("host.data", "src/test/resources/backend"))))
        val taps = System.getProperty("host.tap", "").split(',').filter { it.isNotBlank() }.toMutableList()
        val context = RuntimeEnvironment.getApplication()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val screens = File("target/screens").apply { mkdirs() }
        var step = 0
        while (intent != null && step < 20) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            do {
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
                val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                val root = dialog?.window?.decorView ?: activity.window.decorView
                step++
                println("== screen $step: ${activity.javaClass.name}${if (dialog != null) " + dialog" else ""}")
                texts(root).forEach { println("   $it") }
                png(root, File(screens, "%02d-%s.png".format(step, activity.javaClass.simpleName)))
                // a text not on this screen waits for the next one
                val tapped = taps.isNotEmpty() && tap(root, taps[0]).also { if (it) taps.removeAt(0) }
            } while (tapped)
            intent = shadowOf(activity).nextStartedActivity
            // a route passes ARouter's interceptors on their own threads before its activity starts
            val end = System.currentTimeMillis() + 3_000
            while (intent == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
                intent = shadowOf(activity).nextStartedActivity
            }
        }
        backend.stop()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Taps the view showing the text as a finger would (its clickable container takes the touch); a text on a later page of a pager is swiped to first. */
    private fun tap(root: View, text: String): Boolean {
        val typed = text.split('=', limit = 2)
        if (typed.size == 2) {
            val field = first(root) { it is EditText && it.hint?.toString() == typed[0] } as EditText? ?: return false
            field.setText(typed[1])
            return true
        }
        while (true) {
            first(root) { it is TextView && it.text.toString() == text || it.contentDescription?.toString() == text }?.let { v ->
                var target = v
                while (!target.isClickable && target.parent is View) target = target.parent as View
                return target.performClick().let { true }
            }
            val pager = first(root) { it is ViewPager } as ViewPager? ?: return false
            if (pager.currentItem + 1 >= (pager.adapter?.count ?: 0)) return false
            pager.currentItem = pager.currentItem + 1
            ShadowLooper.idleMainLooper()
        }
    }

    /** The first view shown under view (itself included) that matches. */
    private fun first(view: View, match: (View) -> Boolean): View? = when {
        !view.isShown -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { first(view.getChildAt(it), match) }
        else -> null
    }

    private fun png(view: View, file: File) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
