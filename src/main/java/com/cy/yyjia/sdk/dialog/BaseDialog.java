/*
 * Provides the shared setup for the SDK's dialog fragments. Subclasses name a layout and bind its
 * views, while this base inflates the layout by resource name, hides the title and applies the
 * saved language to the resources. On resume it makes the dialog non-cancelable with a
 * transparent, undimmed window. Two key events arriving within 500 ms call the overridable
 * onKeyDown hook. Dialogs are shown through either an Activity's fragment transaction or a
 * FragmentManager, tagged with their own toString.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.Locale;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Set in onCreateView before initView runs, so subclasses can use it while binding views; it
     * is null before then.
     */
    protected Activity mActivity;
    /**
     * Time of the last key event that opened a new 500 ms window; starting at 0 makes the first
     * event open one.
     */
    private long mKeyDownTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        int layoutId = ResourceUtils.getIdByLayout(mActivity, inflateLayoutName());
        View view = inflater.inflate(layoutId, null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // An event more than 500 ms after the last recorded one only records the time; one
                // within 500 ms, e.g. at 1000 then 1300 ms, calls onKeyDown. Returning false
                // leaves the event to normal dialog handling.
                if ((System.currentTimeMillis() - mKeyDownTime) > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                return false;
            }
        });


        //读取已保存的语言设置，未设置时使用系统语言
        String language = SPModel.getLanguage(mActivity);
        if (language != null) {
            Globals.LANGUAGE = language;
            Locale locale = null;
            // The later branches test Globals.LANGUAGE, which equals language here, by substring,
            // so values such as "de_DE" or "ko_KR" also match; a value matching no branch leaves
            // locale null.
            if (language.equals("zh")) {
                locale = new Locale("zh", Locale.SIMPLIFIED_CHINESE.getCountry());
            } else if (language.equals("tw")) {
                locale = new Locale("zh", Locale.TRADITIONAL_CHINESE.getCountry());

            } else if (language.equals("en") || language.equals("en_US")) {
                locale = new Locale("en", Locale.ENGLISH.getCountry());

            } else if (Globals.LANGUAGE.contains("DE") || Globals.LANGUAGE.contains("de")) {
                locale = new Locale("de", Locale.GERMAN.getCountry());

            } else if (Globals.LANGUAGE.contains("JA") || Globals.LANGUAGE.contains("ja")) {
                locale = new Locale("ja", Locale.JAPAN.getCountry());

            } else if (Globals.LANGUAGE.contains("KO") || Globals.LANGUAGE.contains("ko") || Globals.LANGUAGE.contains("kr")) {
                locale = new Locale("ko", Locale.KOREAN.getCountry());
            }
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Configuration.setLocale exists from API 17 (JELLY_BEAN_MR1); older versions set the
            // public locale field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, dm);
        } else {
            // With no saved choice, only the global is set, to the system default such as "en_US",
            // and the resources are left unchanged.
            Globals.LANGUAGE = Locale.getDefault().toString();
        }


        return view;
    }

    protected abstract String inflateLayoutName();

    protected abstract void initView(View view);

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so back presses and outside touches do not close the dialog;
        // subclasses call super first so that their own window settings override these.
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color
                .transparent);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 with FLAG_DIM_BEHIND set leaves the background undimmed until a
        // subclass raises dimAmount.
        lp.dimAmount = 0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
    }

    public void showDialog(Activity activity) {
        // commitAllowingStateLoss lets this run even after the activity has saved its state, but
        // the added fragment is then not part of that saved state.
        activity.getFragmentManager().beginTransaction()
                .add(this, this.toString()).commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, this.toString());
    }

    public void dismissDialog() {
        // getDialog is null before the dialog is created and after it is torn down, and the check
        // skips dismiss in those cases.
        if (getDialog() != null) {
            dismiss();
        }
    }

    public void onKeyDown() {
    }
}
