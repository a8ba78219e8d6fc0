/*
 * Hosts a full-screen gallery screen with three swipeable tabs, a banner ad, and an interstitial
 * ad that is shown as soon as it loads. It also offers an options menu for rating the app, opening
 * another app, a privacy notice and a language picker. onCreate builds the ads, fills
 * SectionsPagerAdapter with fragment and title pairs, and binds the TabLayout to the ViewPager, so
 * tab labels come from getPageTitle. attachBaseContext routes the context through LocaleHelper, so
 * a language saved by LanguageClickListener takes effect when that listener calls recreate().
 * onDestroy releases both ad objects.
 */
package com.jalrofen.allstatussaver

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.tabs.TabLayout

import statussaver.app.shared.MessageHelper
import statussaver.app.shared.fragments.StatusGalleryFragment
import statussaver.app.shared.fragments.InstaImageFragment
import statussaver.app.shared.fragments.StatusSaverFragment
import statussaver.app.shared.locale.LocaleHelper

class GalleryActivity : AppCompatActivity() {
    /**
     * These fields are assigned in onCreate and later read with !!, so nothing may touch them
     * before onCreate runs.
     */
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var adView: AdView? = null
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, because the platform rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_gallery)

        // The banner's placement id comes from a string resource and its height is fixed at 50 dp;
        // it is put into the layout container before the load is requested.
        adView = AdView(this, getString(R.string.fbAdmobBanner), AdSize.BANNER_HEIGHT_50)

        // Find the Ad Container
        val adContainer = findViewById<LinearLayout>(R.id.banner_container)

        // Add the ad view to your activity layout
        adContainer.addView(adView)

        // Request an ad
        adView!!.loadAd()

        interstitialAd = InterstitialAd(this, getString(R.string.fbAdmobInterstitial))

        // Only onAdLoaded acts: it shows the interstitial the moment it is ready. A load error is
        // ignored, so a failed load simply means no interstitial appears.
        val interstitialAdListener = object : InterstitialAdListener {
            override fun onError(ad: Ad?, adError: AdError) {
                // Interstitial ad failed to load
            }

            override fun onAdLoaded(ad: Ad?) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd!!.show()
            }

            override fun onAdClicked(ad: Ad?) {
                // Interstitial ad clicked
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Interstitial ad impression logged
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                // Interstitial ad dismissed
            }

            override fun onInterstitialDisplayed(ad: Ad?) {
                // Interstitial ad displayed
            }

        }

        // The listener is attached through the load config; loadAd returns at once, and showing
        // happens later inside the callback.
        interstitialAd!!.loadAd(
            interstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )

        viewPager = findViewById(R.id.viewpagergallery)

        // The order of addFragment calls fixes the tab order: position 0 is StatusSaverFragment, 1
        // is InstaImageFragment and 2 is StatusGalleryFragment. The getTabAt(0..2) icon calls
        // below rely on this order.
        val adapter = SectionsPagerAdapter(supportFragmentManager)
        adapter.addFragment(StatusSaverFragment(), getString(R.string.gallery_fragment_statussaver))
        adapter.addFragment(InstaImageFragment(), getString(R.string.instaimage))
        adapter.addFragment(StatusGalleryFragment(), getString(R.string.StatusSaver_gallery))
        viewPager!!.adapter = adapter

        tabLayout = findViewById(R.id.tabsgallery)
        // setupWithViewPager builds the tabs from the adapter, so icons can only be set after this
        // call. getTabAt returns null for a position past the tab count, and the ?. calls absorb
        // that.
        tabLayout!!.setupWithViewPager(viewPager)
        tabLayout?.getTabAt(0)?.setIcon(R.drawable.ic_gallery_color_24dp)
        tabLayout?.getTabAt(1)?.setIcon(R.drawable.statuspic)
        tabLayout?.getTabAt(2)?.setIcon(R.drawable.ic_image)

    }

    /**
     * Wrapping the base context here, before onCreate, applies the saved locale to every resource
     * lookup, including the getString calls in onCreate.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.wrap(base))
    }

    /**
     * Both ads are destroyed before super.onDestroy, so they do not outlive this activity.
     */
    override fun onDestroy() {
        adView?.destroy()
        interstitialAd?.destroy()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_gallery, menu)
        return true
    }

    /**
     * Each handled item returns true to mark the event as consumed; any other id falls through to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId


        return if (id == R.id.action_rate) {
            // This dialog cannot be cancelled, so only its buttons close it. The negative button
            // has a null listener, which just dismisses the dialog.
            val dialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.RateAppTitle))
                .setMessage(getString(R.string.RateApp))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.rate_dialog),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            val appPackageName = packageName
                            // The store app link is tried first; if no activity can handle it,
                            // ActivityNotFoundException leads to the web page for the same package
                            // id. The fallback startActivity is not wrapped in its own try.
                            try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=$appPackageName")
                                    )
                                )
                            } catch (anfe: android.content.ActivityNotFoundException) {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id=$appPackageName"
                                        )
                                    )
                                )
                            }
                        }
                    }).setNegativeButton(getString(R.string.later_btn), null)
            dialog.show()
            true
        } else if (id == R.id.ic_whatapp) {
            // This looks up the launcher intent of a fixed package; after starting it, this
            // activity finishes.
            val launchIntent = packageManager.getLaunchIntentForPackage("com.whatsapp")
            if (launchIntent != null) { // null when the package is not installed
                startActivity(launchIntent)
                finish()
            } else {
                MessageHelper.showMessage(
                    this,
                    resources.getString(R.string.appnotinstalled)
                )
            }
            true
        } else if (id == R.id.action_privacy) {
            // DismissClickListener closes the dialog on the positive button; this builder leaves
            // the dialog cancelable.
            val dialogprivacy = AlertDialog.Builder(this)
                .setTitle(getString(R.string.privacy))
                .setMessage(R.string.privacy_message)
                .setPositiveButton(android.R.string.yes, DismissClickListener)
                .setIcon(R.drawable.ic_info_black_24dp)
            dialogprivacy.show()
            true
        } else if (id == R.id.action_language) {
            // Each row gets a LanguageClickListener whose index, 0 to 6, selects the locale code.
            // That listener recreates this activity and dismisses this dialog itself.
            val dialoglanguage = Dialog(this)
            dialoglanguage.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialoglanguage.setCancelable(true)
            dialoglanguage.setContentView(R.layout.dialog_change_language)
            val l_english = dialoglanguage.findViewById<TextView>(R.id.l_english)
            val l_arabic = dialoglanguage.findViewById<TextView>(R.id.l_arabic)
            val l_urdu = dialoglanguage.findViewById<TextView>(R.id.l_urdu)
            val l_turkey = dialoglanguage.findViewById<TextView>(R.id.l_turkey)
            val l_portougese = dialoglanguage.findViewById<TextView>(R.id.l_portougese)
            val l_chinese = dialoglanguage.findViewById<TextView>(R.id.l_chinese)
            val l_hindi = dialoglanguage.findViewById<TextView>(R.id.l_hindi)

            l_english.setOnClickListener(LanguageClickListener(0,this,dialoglanguage))
            l_arabic.setOnClickListener(LanguageClickListener(1,this,dialoglanguage))
            l_urdu.setOnClickListener(LanguageClickListener(2,this,dialoglanguage))
            l_turkey.setOnClickListener(LanguageClickListener(3,this,dialoglanguage))
            l_portougese.setOnClickListener(LanguageClickListener(4,this,dialoglanguage))
            l_chinese.setOnClickListener(LanguageClickListener(5,this,dialoglanguage))
            l_hindi.setOnClickListener(LanguageClickListener(6,this,dialoglanguage))
            dialoglanguage.show()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Two parallel lists are kept, and addFragment appends to both, so index i in each list refers
     * to the same page. getItem hands back the same pre-built instance every time. A position out
     * of range throws IndexOutOfBoundsException.
     */
    internal inner class SectionsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val fragmentList: MutableList<Fragment> = ArrayList<Fragment>()
        private val titleList: MutableList<String> = ArrayList<String>()
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            titleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }
}
