/*
 * Drop-down popup for choosing a language, with six options that each report a language code
 * through LanguagePopupListener. showPopupWindow toggles the popup. The overridden dismiss plays a
 * closing animation before really closing, while dismissPopup closes at once. A tap on an option
 * reports its code and then closes without the animation.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.AnimationUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ScreenUtils;

public class LanguagePopup extends PopupWindow implements View.OnClickListener {

    private Context myContext;
    private View mView;
    private TextView languageZh, languageEn, languageDe, languageHk, languageKr, languageJa;
    private LinearLayout llContentList;
    private LanguagePopupListener listener;

    /**
     * The size is fixed at 106 by 250 dp, converted to pixels for the current screen density.
     */
    public LanguagePopup(Context context, LanguagePopupListener listener) {
        setWidth((int) ScreenUtils.dp2px(context, 106));
        setHeight((int) ScreenUtils.dp2px(context, 250));
        this.listener = listener;
        this.myContext = context;
        mView = LayoutInflater.from(context).inflate(ResourceUtils.getIdByLayout(myContext, "yyj_sdk_dialog_language"), null);
        llContentList = mView.findViewById(ResourceUtils.getIdById(myContext, "llContentList"));
        languageZh = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_zh"));
        languageHk = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_hk"));

        languageEn = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_en"));
        languageDe = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_de"));
        languageKr = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_kr"));
        languageJa = mView.findViewById(ResourceUtils.getIdById(myContext, "dialog_ja"));
        setContentView(mView);
        setAnimationStyle(ResourceUtils.getIdByStyle(myContext, "yyj_sdk_popupwindow_anim_style"));
        // With outside touches enabled and focus on, a tap outside or the back key closes the
        // popup through the overridden dismiss, so those paths animate.
        setOutsideTouchable(true);
        setFocusable(true);
        languageZh.setOnClickListener(this);
        languageHk.setOnClickListener(this);

        languageEn.setOnClickListener(this);
        languageDe.setOnClickListener(this);
        languageKr.setOnClickListener(this);
        languageJa.setOnClickListener(this);
    }

    /**
     * Calling it again while the popup is open closes it without animation.
     */
    public void showPopupWindow(View v) {
        if (isShowing()) {
            dismissPopup();
        } else {
            // The 20, 20 offset is in raw pixels, not dp, so its visual size changes with screen
            // density.
            showAsDropDown(v, 20, 20);
            AnimationUtils.createAnimation(true, mView, llContentList, null);
        }
    }

    public void dismissPopup() {
        super.dismiss();
    }

    /**
     * The real close happens in the animation's end callback. If that callback never runs, the
     * popup stays open.
     */
    @Override
    public void dismiss() {
        AnimationUtils.createAnimation(false, mView, llContentList, new AnimationUtils.AnimInterface() {
            @Override
            public void animEnd() {
                dismissPopup();
            }
        });
    }

    /**
     * The code sent for the dialog_hk option is "tw". A click on a view that matches none of the
     * ids still closes the popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_zh")) {
            listener.selectLanguage("zh");
        } else if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_hk")) {
            listener.selectLanguage("tw");
        } else if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_en")) {
            listener.selectLanguage("en");
        } else if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_de")) {
            listener.selectLanguage("de");
        } else if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_kr")) {
            listener.selectLanguage("kr");
        } else if (v.getId() == ResourceUtils.getIdById(myContext, "dialog_ja")) {
            listener.selectLanguage("ja");
        }
        dismissPopup();
    }

    /**
     * Receives one of the codes "zh", "tw", "en", "de", "kr" or "ja".
     */
    public interface LanguagePopupListener {
        public void selectLanguage(String language);
    }
}
