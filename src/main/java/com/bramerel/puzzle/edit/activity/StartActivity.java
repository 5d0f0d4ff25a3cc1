/*
 * Entry screen that asks PrivacyDialog to show the consent dialog. Accepting opens
 * LauncherActivity and closes this screen, while declining only closes it. If showPrivacy reports
 * that no dialog was shown, the screen moves on to the launcher at once.
 */
package com.bramerel.puzzle.edit.activity;

import com.bramerel.puzzle.edit.ui.BaseActivity;
import com.bramerel.puzzle.edit.view.PrivacyDialog;

import kotlin.Pair;

import photo.puzzle.sauce.R;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        // The boolean result says whether the dialog was shown; the listener runs only if it was.
        boolean hasPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                // Finishing here keeps back on the launcher from returning to this screen.
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });
        // no privacy dialog shown: go straight to the launcher
        if (!hasPrivacy){
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
            finish();
        }

    }
}
