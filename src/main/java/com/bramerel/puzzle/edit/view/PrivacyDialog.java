/*
 * Shows a non-cancelable consent dialog unless the agreement flag is already stored, and returns
 * whether it showed it. The message text gets two clickable spans that open PrivacyActivity with
 * type 0 or 1. Agreeing stores the flag before calling the listener. Declining stores nothing, so
 * the dialog appears again on the next call.
 */
package com.bramerel.puzzle.edit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bramerel.puzzle.edit.activity.PrivacyActivity;
import com.bramerel.puzzle.edit.util.SpUtils;

/**
 * First-launch consent dialog for the privacy policy and the user agreement. The consent is kept in
 * SharedPreferences, so the dialog shows only until the user agrees.
 */
public final class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the dialog unless consent was given before; returns whether it was shown.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // The preferences file name and key are fixed, so consent is shared by every caller.
        SpUtils prefs = new SpUtils(activity, PREFS);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            // Already agreed: no dialog, and the caller can go on at once.
            return false;
        }
        SpannableString text = new SpannableString("欢迎使用！请您仔细阅读《隐私政策》和《用户协议》，同意后即可开始使用。");
        // The type number is passed unchanged to PrivacyActivity.start when the span is tapped; 0
        // and 1 tell the two documents apart.
        addLink(activity, text, "《隐私政策》", 0);
        addLink(activity, text, "《用户协议》", 1);
        TextView message = new TextView(activity);
        // Padding of 20 dp on the left, top and right; the bottom is 0 because the dialog's button
        // bar follows.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        // Without a LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策和用户协议")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // The flag is stored before the callback, so consent is recorded even if the
                    // listener starts another screen or finishes this one.
                    prefs.putBoolean(KEY_AGREED, true);
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .show();
        return true;
    }

    private static void addLink(Context context, SpannableString text, String word, int type) {
        // The word must occur in the text; only its first occurrence becomes a link.
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
