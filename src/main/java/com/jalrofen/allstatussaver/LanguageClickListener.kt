/*
 * Applies the language picked in the gallery's language dialog. languageIndex 0 to 6 maps in order
 * to the codes en, ar, ur, tr, pt, zh and hi. Each branch does the same steps: set the locale on
 * the application through LocaleHelper, set the decor view's layout direction, store the code
 * under "lang" in the "lang_pref" preferences, recreate the activity and dismiss the dialog. An
 * index outside 0..6 matches no branch, so nothing changes and the dialog stays open.
 */
package com.jalrofen.allstatussaver

import android.app.Dialog
import android.content.Context.MODE_PRIVATE
import android.view.View
import statussaver.app.shared.locale.LocaleHelper

class LanguageClickListener (private val languageIndex: Int, private val activity: GalleryActivity, private val dialog: Dialog) : View.OnClickListener
{
    // For example, index 1 sets "ar", flips the decor view to right-to-left, stores lang=ar and
    // recreates the activity.
    override fun onClick(v: View?) {
        if(languageIndex==0){
            LocaleHelper.setLocale(activity.application,"en")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a read during the recreate below already sees the new code.
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","en")
            editor.apply()
            // recreate() rebuilds the activity, which goes through attachBaseContext again, so the
            // new locale reaches the resources.
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==1){
            LocaleHelper.setLocale(activity.application,"ar")
            // Arabic, and Urdu below, are the only branches that set right-to-left; every other
            // language sets left-to-right.
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","ar")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==2){
            LocaleHelper.setLocale(activity.application,"ur")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","ur")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==3){
            LocaleHelper.setLocale(activity.application,"tr")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","tr")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==4){
            LocaleHelper.setLocale(activity.application,"pt")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","pt")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==5){
            LocaleHelper.setLocale(activity.application,"zh")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","zh")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }else if(languageIndex==6){
            LocaleHelper.setLocale(activity.application,"hi")
            activity.window.decorView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            val pref = activity.getSharedPreferences("lang_pref", MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString("lang","hi")
            editor.apply()
            activity.recreate()
            dialog.dismiss()
        }

    }

}
