/*
 * Shows a finished picture with banners and lets the user save it to the app's image folder or
 * share it. The picture field starts empty, so the first press of save or share writes the image
 * on a worker thread. The pressed button, kept in view, then decides the ending: the save button
 * finishes with RESULT_OK and the share button opens sharing. Once picture holds a saved path,
 * later presses skip the write: save just finishes and share shares that path. The static
 * accessors let the inner classes reach private state, and views come from a lazily built
 * id-to-view cache.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.entity.RefreshMainEvent;
import com.bramerel.puzzle.edit.util.GlideOptions;
import com.bramerel.puzzle.edit.util.GalleryUtil;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.bramerel.puzzle.edit.util.ImageShare;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class PsSaveActivity extends BaseActivity {

    /**
     * The single launcher instance that other code uses to open this screen.
     */
    public static final Launcher Companion = new Launcher(null);

    /**
     * Maps layout ids to views. It is created on the first findViewCached call and stays null
     * until then.
     */
    private HashMap viewCache;

    // the button that triggered the current save, if any
    private View view;
    /**
     * Path of the saved copy. It is null or empty until a save runs, and that emptiness decides
     * whether a button press saves first.
     */
    private String picture;

    public static final class Launcher {
        private Launcher() {
        }


        /**
         * The marker argument is ignored; this only delegates to the private constructor so
         * Companion can be built with null.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }


        /**
         * Does nothing for a null context; otherwise it starts the screen with the picture under
         * the "Picture" extra.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsSaveActivity.class, new kotlin.Pair[]{TuplesKt.to("Picture", picture)});
            }
        }


        /**
         * Uses the same "Picture" key as start but only builds the intent, leaving the caller to
         * decide how to launch it.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsSaveActivity.class);
            intent.putExtra("Picture", picture);


            return intent;
        }
    }

    /**
     * The loading dialog is shown before the thread starts so it is visible during the write;
     * saveAction dismisses it on the UI thread.
     */
    private final void saveImageAsync() {
        showEmptyLoadingDialog();
        // runs saveAction on a background thread
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1,  new saveAction());
    }

    @Override
    protected int getLayoutId() {
        return photo.puzzle.sauce.R.layout.activity_ps_save;
    }

    @Override
    protected void initData() {
        // When shouldSkipInit() is true, no view is wired at all.
        if (this.shouldSkipInit()) return;
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).setTitle("保存");
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PsSaveActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) this.findViewCached(ViewIds.topBar)).addRightImageButton(photo.puzzle.sauce.R.mipmap.ic_save_home, photo.puzzle.sauce.R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // RESULT_OK lets the caller tell a home exit apart from the back button.
                PsSaveActivity.this.setResult(RESULT_OK);
                PsSaveActivity.this.finish();
            }
        });
        // The preview loads the source from getPicturePath(), not the saved copy in picture.
        Glide.with(context).load(this.getPicturePath()).apply(GlideOptions.options).into((ImageView) this.findViewCached(ViewIds.image));
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.btnSave)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Remembers which button was pressed so saveAction can later choose between
                // finishing and sharing.
                view = it;
                CharSequence current = picture;
                boolean isEmpty;
                // Null and zero length both count as not saved yet.
                if (current != null && current.length() != 0) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (isEmpty) {
                    saveImageAsync();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
        ((QMUIAlphaTextView) this.findViewCached(ViewIds.btnShare)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Same check as the save button, but once saved it shares the existing path
                // instead of finishing.
                view = it;
                CharSequence current = picture;
                boolean isEmpty;
                if (current != null && current.length() != 0) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (isEmpty) {
                    saveImageAsync();
                } else {
                    ImageShare.share(PsSaveActivity.this.context, picture);
                }

            }
        });
        FrameLayout bannerContainer1 = (FrameLayout) this.findViewCached(ViewIds.bannerContainer1);
        FrameLayout bannerContainer2 = (FrameLayout) this.findViewCached(ViewIds.bannerContainer2);
        this.loadBanner(bannerContainer1, bannerContainer2);
    }

    /**
     * The first call for an id runs findViewById and stores the result, and later calls return the
     * stored view. A null result is stored too, but get then returns null, so that id is looked up
     * again next time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            cached = this.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    /**
     * Writes the picture to the image folder, then either finishes (save button)
     * or shares the saved file (share button) on the UI thread.
     */
    final class saveAction extends Lambda implements kotlin.jvm.functions.Function0 {
        /**
         * super(0) gives the lambda an arity of zero, as Function0 requires.
         */
        saveAction() {
            super(0);
        }

        public final void execute() {
            App app = App.getInstance();
            String path = app.getImgPath2();
            // The target is the folder plus "/" plus a generated name; for example, folder /a/img
            // and name b.jpg give /a/img/b.jpg.
            path = path + "/" + ImageUtils.createFileName();
            // picture is set before the write starts, so any later press treats the image as
            // already saved.
            picture = path;
            GalleryUtil.save(PsSaveActivity.this.getPicturePath(), picture);
            // Tells the gallery about the new file so other apps can list it.
            support.media.scan.core.helper.GalleryHelper.notifyGallery(PsSaveActivity.this.context, picture);
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Dismissing dialogs, showing toasts and finishing all run on the main thread.
                    PsSaveActivity.dismissProgress(PsSaveActivity.this);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshMainEvent());
                    // The pressed view is compared with the cached save button; any other view
                    // (the share button) leads to sharing the new file.
                    if (Intrinsics.areEqual(PsSaveActivity.getView(PsSaveActivity.this), PsSaveActivity.this.findViewCached(ViewIds.btnSave))) {
                        Toast.makeText(PsSaveActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        PsSaveActivity.this.setResult(RESULT_OK);
                        PsSaveActivity.this.finish();
                    } else {
                        ImageShare.share(PsSaveActivity.this.context, picture);
                    }
                    // Clears the pressed button once its action has been handled.
                    PsSaveActivity.setView(PsSaveActivity.this, null);
                }
            });
        }


        /**
         * This is the entry point the thread calls through Function0; it returns Unit because
         * nothing is produced.
         */
        @Override
        public Object invoke() {
            this.execute();
            return Unit.INSTANCE;
        }
    }

    /**
     * These static helpers give the inner and anonymous classes access to private fields and
     * methods.
     */
    public static final Context getContext(PsSaveActivity $this) {
        return $this.context;
    }

    public static final void startSave(PsSaveActivity $this) {
        $this.saveImageAsync();
    }

    public static final View getView(PsSaveActivity $this) {
        return $this.view;
    }

    public static final void setView(PsSaveActivity $this, View view) {
        $this.view = view;
    }

    public static final String getPicture(PsSaveActivity $this) {
        return $this.picture;
    }

    public static final void setPicture(PsSaveActivity $this, String picture) {
        $this.picture = picture;
    }

    public static final void dismissProgress(PsSaveActivity $this){
        $this.dismissLoadingDialog();
    }
}
