/*
 * Runs MainActivity against a shadowed package manager and checks the app tiles it shows. Setup
 * installs packages, gives some of them launcher activities, builds the activity and idles the
 * main looper. The helpers read each tile from the FlowLayout as a group whose child 0 is the icon
 * and child 1 the label. Searching sets the search field's text and idles again before reading.
 */
package com.lanvoto.getapps

import android.content.*
import android.content.pm.*
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    private lateinit var activity: MainActivity

    // Installing alone creates no launcher entry; the label set here is the text a tile shows.
    private fun install(name: String, label: String) = packageManager.installPackage(PackageInfo().apply {
        packageName = name
        applicationInfo = ApplicationInfo().also { it.packageName = name; it.nonLocalizedLabel = label }
    })

    // A MAIN/LAUNCHER filter on "<name>.Main" plus an icon makes the package launchable.
    private fun addLauncher(name: String) {
        val component = ComponentName(name, "$name.Main")
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        packageManager.setApplicationIcon(name, ColorDrawable(0xFF0000FF.toInt()))
    }

    @Before
    fun start() {
        install("com.example.beta", "Beta")
        install("com.example.alpha", "Alpha")
        // Hidden never gets a launcher activity, so it is expected to stay out of the tiles and
        // the count.
        install("com.example.hidden", "Hidden")
        listOf("com.example.beta", "com.example.alpha", "com.lanvoto.getapps").forEach(::addLauncher)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
    }

    private fun tiles() = activity.findViewById<FlowLayout>(R.id.mFlowLayout)!!.let { flow ->
        (0 until flow.childCount).map { flow.getChildAt(it) as ViewGroup }
    }

    private fun labels() = tiles().map { (it.getChildAt(1) as TextView).text.toString() }

    private fun count() = activity.findViewById<TextView>(R.id.tv_recv)!!.text.toString()

    private fun search(text: String) {
        activity.findViewById<EditText>(R.id.et_search)!!.setText(text)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun listsEachLaunchableAppOnceInPackageManagerOrder() {
        // Tiles follow query order, not label order, so Beta comes before Alpha.
        assertEquals(listOf("GetApps", "Beta", "Alpha"), labels())
        assertTrue(tiles().all { (it.getChildAt(0) as ImageView).drawable != null })
        assertEquals(" 共安装了： 3个应用3 个搜索结果", count())
    }

    @Test
    fun filtersByLabelCaseSensitively() {
        // Only a capital A matches: GetApps and Alpha qualify, while Beta's lowercase a does not.
        search("A")
        assertEquals(listOf("GetApps", "Alpha"), labels())
        assertEquals(" 共安装了： 3个应用2 个搜索结果", count())
        search("zzz")
        assertEquals(listOf<String>(), labels())
        search("")
        assertEquals(3, labels().size)
    }

    @Test
    fun launchesTheTappedApp() {
        val started = shadowOf(activity)
        // Index 2 is Alpha; both the label and the icon launch, and a toast shows the package
        // name.
        tiles()[2].getChildAt(1).performClick()
        assertEquals("com.example.alpha", ShadowToast.getTextOfLatestToast())
        assertEquals("com.example.alpha", started.nextStartedActivity.component!!.packageName)
        tiles()[1].getChildAt(0).performClick()
        assertEquals("com.example.beta", started.nextStartedActivity.component!!.packageName)
        // The Beta tile stays after its package is removed, but tapping it shows a toast and
        // starts nothing.
        packageManager.removePackage("com.example.beta")
        tiles()[1].getChildAt(1).performClick()
        assertEquals("没有安装", ShadowToast.getTextOfLatestToast())
        assertNull(started.nextStartedActivity)
    }
}
