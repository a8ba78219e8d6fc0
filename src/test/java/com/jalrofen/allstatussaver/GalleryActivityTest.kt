/*
 * Robolectric tests of the gallery screen: its three tabbed picture pages, the ad banner, and the
 * rate, WhatsApp, privacy and language menu items. Each test builds the activity through start,
 * reaches menu items through the action bar toolbar, and reads the latest dialog or toast from
 * Robolectric's shadows. Files under external storage and the "lang_pref" preferences are the
 * state the tests set up, and both must be written before start, since pages list their folders
 * when their views are created.
 */
package com.jalrofen.allstatussaver

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.ads.AdView
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    /**
     * A getter, not a stored value, so every read asks the environment again inside the running
     * test.
     */
    private val storage get() = Environment.getExternalStorageDirectory()
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("lang_pref", Context.MODE_PRIVATE)

    /**
     * setup runs the activity through create, start and resume, so its views and menu already
     * exist.
     */
    private fun start() = Robolectric.buildActivity(GalleryActivity::class.java).setup()

    /**
     * Returns the statuses, Instagram and saved pages in that order, and assumes the pager holds
     * exactly three.
     */
    private fun pages(activity: GalleryActivity): List<View> {
        val pager = activity.findViewById<ViewPager>(R.id.viewpagergallery)
        return (0..2).map {
            pager.currentItem = it
            // Idling lets the pager attach the selected fragment, so requireView has a view to
            // return.
            shadowOf(Looper.getMainLooper()).idle()
            (pager.adapter as FragmentPagerAdapter).getItem(it).requireView()
        }
    }

    /** Chooses the item from the menu that the gallery put in its action bar. */
    private fun choose(activity: GalleryActivity, itemId: Int) {
        // performIdentifierAction returns false when no item has that id, so a missing menu item
        // fails here.
        assertTrue(activity.findViewById<Toolbar>(R.id.action_bar).menu.performIdentifierAction(itemId, 0))
    }

    /** Opens the item's dialog and checks its title and message. */
    private fun menuDialog(activity: GalleryActivity, itemId: Int, title: Int, message: Int): AlertDialog {
        choose(activity, itemId)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(title), shadowOf(dialog).title)
        assertEquals(activity.getString(message), shadowOf(dialog).message)
        return dialog
    }

    /**
     * Idling runs the work that the click posts, such as a dismiss or an activity start, before
     * the test checks it.
     */
    private fun press(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startShowsThreeTabsAndTheBanner() {
        val activity = start().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabsgallery)
        val titles = listOf(R.string.gallery_fragment_statussaver, R.string.instaimage, R.string.StatusSaver_gallery)
        assertEquals(titles.map { activity.getString(it) }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        (0..2).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        // The banner counts as present only when the first child of its container is an AdView.
        assertTrue(activity.findViewById<LinearLayout>(R.id.banner_container).getChildAt(0) is AdView)
    }

    @Test
    fun pagesShowThePicturesOfTheirFolders() {
        // With no folders yet, every page falls back to its text line.
        assertTrue(pages(start().get()).all { it is TextView })
        val statuses = File(storage, "WhatsApp/Media/.Statuses").apply { mkdirs() }
        // notes.txt is filtered out by its extension, and the rest come back sorted by name as
        // a.jpg, b.jpeg, c.png.
        listOf("a.jpg", "b.jpeg", "c.png", "notes.txt").forEach { File(statuses, it).writeText("x") }
        File(storage, "StatusSaver/Instagram").mkdirs()
        // The saved page lists StatusSaver itself, and the Instagram subfolder is left out because
        // its name has no picture extension, so saved.png is the only item.
        File(storage, "StatusSaver/saved.png").writeText("x")
        // A fresh activity is needed because the first one listed the folders before these files
        // existed.
        val activity = start().get()
        val shown = pages(activity)
        val grid = shown[0] as GridView
        assertEquals(listOf("a.jpg", "b.jpeg", "c.png"), (0 until grid.count).map { (grid.getItemAtPosition(it) as File).name })
        assertEquals(activity.getString(R.string.no_pictures), (shown[1] as TextView).text)
        assertEquals(File(storage, "StatusSaver/saved.png"), (shown[2] as GridView).getItemAtPosition(0))
    }

    @Test
    fun rateOpensTheStoreThenItsWebPageAndLaterOnlyCloses() {
        val activity = start().get()
        val rate = { menuDialog(activity, R.id.action_rate, R.string.RateAppTitle, R.string.RateApp) }
        val dialog = rate()
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(activity.getString(R.string.rate_dialog), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(activity.getString(R.string.later_btn), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        // With no activity check, the store's market link is started as is.
        assertEquals("market://details?id=com.jalrofen.allstatussaver", shadowOf(activity).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.jalrofen.allstatussaver"
        // From here startActivity throws when nothing resolves the intent, and only the web link
        // has a resolver, so the market link fails and the web page is expected instead.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), resolveInfo("browser"))
        press(rate(), AlertDialog.BUTTON_POSITIVE)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)

        val later = rate()
        press(later, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(later.isShowing)
        // Later only closes the dialog and starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * For example, "browser" gives an activity named "browser.Main" in package "browser".
     */
    private fun resolveInfo(packageName: String) = ResolveInfo().apply {
        activityInfo = ActivityInfo().also { it.packageName = packageName; it.name = "$packageName.Main" }
    }

    @Test
    fun whatsAppStartsWhenInstalledElseToasts() {
        val activity = start().get()
        choose(activity, R.id.ic_whatapp)
        // No launcher is registered for WhatsApp yet, so the not-installed toast shows and the
        // gallery stays open.
        assertEquals(activity.getString(R.string.appnotinstalled), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp")
        shadowOf(activity.packageManager).addResolveInfoForIntent(launcher, resolveInfo("com.whatsapp"))
        choose(activity, R.id.ic_whatapp)
        assertEquals("com.whatsapp", shadowOf(activity).nextStartedActivity.component!!.packageName)
        // Once WhatsApp's launcher resolves, it is started and the gallery finishes.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyShowsItsMessageAndCloses() {
        val activity = start().get()
        val dialog = menuDialog(activity, R.id.action_privacy, R.string.privacy, R.string.privacy_message)
        assertEquals(R.drawable.ic_info_black_24dp, shadowOf(dialog).iconId)
        press(dialog, AlertDialog.BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
    }

    private fun languageDialog(activity: GalleryActivity): Dialog {
        choose(activity, R.id.action_language)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun languageRowSavesItAndRecreatesTheGalleryInIt() {
        val controller = start()
        // Arabic comes first, so the English pass checks the switch back from right-to-left to
        // left-to-right.
        for ((row, language) in listOf(R.id.l_arabic to "ar", R.id.l_english to "en")) {
            val dialog = languageDialog(controller.get())
            // The decor is taken before the click, so the direction check reads the window that
            // was showing the dialog.
            val decor = controller.get().window.decorView
            assertTrue(dialog.isShowing)
            dialog.findViewById<TextView>(row).performClick()
            assertEquals(TextUtils.getLayoutDirectionFromLocale(Locale(language)), decor.rawLayoutDirection)
            assertEquals(language, prefs.getString("lang", null))
            assertFalse(dialog.isShowing)
            // The resources' configuration must already report the chosen language.
            assertEquals(language, controller.get().resources.configuration.locales[0].language)
        }
    }

    @Test
    fun storedLanguageAppliesToAFreshGallery() {
        // commit writes synchronously, so the value is stored before the activity is built.
        prefs.edit().putString("lang", "tr").commit()
        assertEquals("tr", start().get().resources.configuration.locales[0].language)
    }

    @Test
    fun languageIndexOutsideTheRowsChangesNothing() {
        val activity = start().get()
        val dialog = languageDialog(activity)
        // An index that matches no row leaves the dialog open and stores no language.
        LanguageClickListener(7, activity, dialog).onClick(null)
        assertTrue(dialog.isShowing)
        assertNull(prefs.getString("lang", null))
    }
}
