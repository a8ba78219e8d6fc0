// Stand-in for the Audience Network SDK (com.facebook.ads), which is not rebuilt here: just the
// members GalleryActivity calls. There is no ad network, so the banner stays empty and an
// interstitial reports that it loaded and was displayed, showing nothing.
package com.facebook.ads

import android.content.Context
import android.view.View

interface Ad

class AdError

enum class AdSize(val height: Int) { BANNER_HEIGHT_50(50) }

class AdView(context: Context, placementId: String, private val adSize: AdSize) : View(context), Ad {
    fun loadAd() {}

    fun destroy() {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (adSize.height * resources.displayMetrics.density).toInt())
    }
}

interface InterstitialAdListener {
    fun onError(ad: Ad?, adError: AdError)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

class InterstitialAd(context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null

    inner class LoadAdConfig {
        var listener: InterstitialAdListener? = null
        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }
        fun build() = this
    }

    fun buildLoadAdConfig() = LoadAdConfig()

    fun loadAd(config: LoadAdConfig) {
        listener = config.listener
        listener?.onAdLoaded(this)
    }

    fun show() {
        listener?.onInterstitialDisplayed(this)
    }

    fun destroy() {
        listener = null
    }
}
