/*
 * Shared base for the app's screens: onCreate sets the status bar mode, inflates the layout a
 * subclass names, binds views and then calls the subclass's initData, and onDestroy removes the
 * EventBus registration and the dialogs. It also wraps XXPermissions requests, so a denial leads
 * either to a retry dialog or to a link to the system settings page, and onActivityResult
 * recognises the return from that page. Loading and tip dialogs are kept in two fields, so each
 * new one replaces the last of its kind.
 */
package com.bramerel.puzzle.edit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import androidx.appcompat.app.AppCompatActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import photo.puzzle.sauce.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * At most one loading dialog and one tip dialog are tracked; the show methods dismiss the old
     * one before storing the new.
     */
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;

    //Context 可以用_this_代替.
    protected Context context;
    /**
     * Both fields point at this activity once onCreate has run; the permission dialogs are built
     * on activity, so they need onCreate to have run first.
     */
    protected BaseActivity activity;

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Dismisses the prompt and starts a fresh request for the same permissions, which gets its own
     * callback and its own handled flag.
     */
    private void retryRequestPermissions(String[] permissions, com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int which) {
        dialog.dismiss();
        requestPermissions(permissions);
    }

    /**
     * The result of that page is expected back in onActivityResult under
     * XXPermissions.REQUEST_CODE, which routes it to onReturnFromSystemSettings.
     */
    private void openSettingsForPermissions(String[] permissions, com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog, int which) {
        dialog.dismiss();
        XXPermissions.startPermissionActivity(this, permissions);

    }

    private void showRetryPermissionDialog(String... permissions) {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("相关权限获取失败，是否重新获取权限?")
                .addAction("取消", (dialog, which) -> dialog.dismiss())
                .addAction("确认", (dialog, which) -> retryRequestPermissions(permissions, dialog, which))
                .show();
    }

    private void showGoToSettingsDialog(String... permissions) {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(activity)
                .setMessage("相关权限被禁止，是否跳转设置界面开启权限?")
                .addAction("取消", (dialog, which) -> dialog.dismiss())
                .addAction("确认", (dialog, which) -> openSettingsForPermissions(permissions, dialog, which))
                .show();
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the back animation replaces the default exit transition for
        // subclasses that finish normally.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * Hook for any result other than the return from the permission settings page; empty by
     * default.
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the system permission settings page
        if (requestCode == XXPermissions.REQUEST_CODE) {
            onReturnFromSystemSettings();
        } else {
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs before setContentView, so a subclass can apply settings that must be in place before
     * the layout is inflated.
     */
    protected void onPreCreate() {

    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * 是否是浅色主题.
     */
    protected boolean isLightStatusBar() {
        return true;
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar mode is set first, from the overridable isLightStatusBar, which defaults
        // to light mode.
        if (isLightStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        this.context = this;
        this.activity = this;
        // Sets the enter animation for this screen; finish sets the matching back animation.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        onPreCreate();
        setContentView(getLayoutId());
        // ButterKnife.bind must follow setContentView because it looks up views in the inflated
        // layout, and initData comes last so it can use the bound fields.
        ButterKnife.bind(this);
        initData();
    }

    protected void onPermissionGranted() {

    }

    protected void requestPermissions(final String... permissions) {

        // The callback object is created anew on each call, so its handled flag limits dialogs for
        // this request alone.
        XXPermissions.with(this).permission(permissions).request(new OnPermissionCallback() {
            // only one dialog is shown per request
            boolean handled = false;

            @Override
            public void onGranted(List<String> grantedList, boolean allGranted) {
                if (allGranted) {
                    // onPermissionGranted runs only when every requested permission was granted.
                    onPermissionGranted();
                } else {
                    // A partial grant (allGranted false) offers a retry, never the settings page.
                    // Only a permanent denial in onDenied leads to settings.
                    if (!handled) {
                        handled = true;
                        showRetryPermissionDialog(permissions);
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedList, boolean never) {
                if (!handled) {
                    handled = true;
                    // never means the system will no longer ask, so only the settings page can
                    // grant the permission; otherwise a retry prompt is offered.
                    if (never) {
                        showGoToSettingsDialog(permissions);
                    } else {
                        showRetryPermissionDialog(permissions);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check lets subclasses skip EventBus entirely; any subclass that did
        // register is unregistered here without code of its own.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and the fields nulled, so no dialog window stays attached to
        // the destroyed activity and the fields hold no reference to it.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    protected void showLoadingDialog(String msg) {
        // The previous loading dialog is dismissed first, so none stays on screen with nothing
        // pointing to it.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void showEmptyLoadingDialog() {
        // Uses the non-cancelable form with an empty tip word.
        showNonCancelableLoadingDialog("");
    }

    protected void showNonCancelableLoadingDialog(String msg) {
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(msg);
        // Same as showLoadingDialog but built with create(false), so the user cannot back out of it.
        loadingDialog = builder.create(false);
        loadingDialog.show();
    }

    protected void showTipDialog(View view, String tip) {
        dismissTipDialog();
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tip);
        tipDialog = builder.create();
        tipDialog.show();
        // A new tip replaces the one showing, and a tip closes itself after 1000 ms. It is posted
        // on the given view, so that view must be attached for the timer to run.
        view.postDelayed(this::dismissTipDialog, 1000);
    }

    protected void onReturnFromSystemSettings() {
        // The default only prints a line; a subclass overrides it to act on the return from the
        // settings page.
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }
}
