package com.bramerel.puzzle.edit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base for the picture editors: the picture path comes in the "Picture" extra and the edited
 * picture goes back under the same key.
 */
public abstract class BaseActivity extends com.bramerel.puzzle.edit.base.BaseActivity {
    private ActivityResultLauncher<Intent> saveLauncher;

    /**
     * Null when the extra is missing; shouldSkipInit treats null and empty alike.
     */
    protected String getPicturePath() {
        return getIntent().getStringExtra("Picture");
    }

    /**
     * True when no picture was passed; the screen is then closed and the caller skips its setup.
     */
    protected boolean shouldSkipInit() {
        if (TextUtils.isEmpty(getPicturePath())) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Setup shared by the screens that open the save screen: registers its launcher, which has to
     * happen while the activity is being created. A save that ends with RESULT_OK closes this
     * screen too.
     */
    protected void setupCommon() {
        saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK) {
                // Only RESULT_OK closes this screen; a cancelled save leaves it open.
                finish();
            }
        });
    }

    /**
     * Null until setupCommon has run.
     */
    protected ActivityResultLauncher<Intent> getSaveLauncher() {
        return saveLauncher;
    }

    /**
     * Glide.with(this) ties the load to this activity, so a load still running when the activity
     * is destroyed is cleared and neither callback runs.
     */
    protected void loadPicture(Function1<Bitmap, Unit> onLoaded, Function0<Unit> onError) {
        Glide.with(this).asBitmap().load(getPicturePath()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                onLoaded.invoke(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                onError.invoke();
            }

            // Nothing to release here: the bitmap is handed to onLoaded and not kept.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Uses the same "Picture" key that getPicturePath reads, so a caller reads the result the way
     * this screen read its input.
     */
    protected Intent createResultIntent(String picture) {
        return new Intent().putExtra("Picture", picture);
    }
}
