// Stand-in for the doris media picker (not served by any registry): the page that lists the device's images to tick.
package com.doris.media.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class MediaPickerActivity extends Activity {
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String REQUEST_CODE = "requestCode";
    public static final String STATUS_DARK = "statusDark";
    public static final String PAGE_COLOR = "pageColor";
    public static final String DATA = "data";

    private final ArrayList<MediaModel> images = new ArrayList<>();
    // ticked images by path, in the order they were ticked
    private final LinkedHashMap<String, MediaModel> picked = new LinkedHashMap<>();
    private int min;
    private int max;
    private TextView title;
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        min = intent.getIntExtra(MIN, 1);
        max = intent.getIntExtra(MAX, 1);
        int requestCode = intent.getIntExtra(REQUEST_CODE, 0);
        setResult(RESULT_CANCELED, new Intent().putExtra(REQUEST_CODE, requestCode));
        loadImages();
        ArrayList<MediaModel> already = intent.getParcelableArrayListExtra(DATA);
        if (already != null) {
            for (MediaModel model : already) picked.put(model.getPath(), model);
        }
        // ticked images the listing lacks are shown first, so they can be unticked
        LinkedHashMap<String, MediaModel> unlisted = new LinkedHashMap<>(picked);
        for (MediaModel model : images) unlisted.remove(model.getPath());
        images.addAll(0, unlisted.values());

        int pageColor = intent.getIntExtra(PAGE_COLOR, 0);
        if (pageColor != 0) getWindow().setStatusBarColor(pageColor);
        if (intent.getBooleanExtra(STATUS_DARK, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        int pad = dp(12);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(pageColor != 0 ? pageColor : 0xFFFFFFFF);
        bar.setPadding(pad, pad, pad, pad);
        title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(0xFF222222);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(REQUEST_CODE, requestCode)
                    .putParcelableArrayListExtra(DATA, new ArrayList<>(picked.values())));
            finish();
        });
        bar.addView(confirm);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter(getResources().getDisplayMetrics().widthPixels / 3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateBar();
    }

    private void toggle(MediaModel model) {
        if (picked.remove(model.getPath()) == null) {
            if (max == 1) picked.clear();
            if (picked.size() >= max) {
                Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                return;
            }
            picked.put(model.getPath(), model);
        }
        adapter.notifyDataSetChanged();
        updateBar();
    }

    private void updateBar() {
        title.setText(images.isEmpty() ? "没有图片" : "已选 " + picked.size() + "/" + max);
        confirm.setEnabled(!picked.isEmpty() && picked.size() >= min);
    }

    // The media store first; when it can't be read or has nothing, the public Pictures folder.
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new MediaModel(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                        cursor.getInt(3), cursor.getInt(4)));
            }
        } catch (RuntimeException e) {
            images.clear();
        }
        if (images.isEmpty()) {
            addFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }
    }

    private void addFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(file);
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth > 0) {
                images.add(new MediaModel(file.getPath(), file.getName(), file.length(), bounds.outWidth, bounds.outHeight));
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class ImageAdapter extends BaseAdapter {
        private final int cell;

        ImageAdapter(int cell) {
            this.cell = cell;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView != null ? (ImageView) convertView : new ImageView(MediaPickerActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // a ticked image gets a blue frame
            boolean ticked = picked.containsKey(images.get(position).getPath());
            int pad = ticked ? dp(6) : 0;
            view.setPadding(pad, pad, pad, pad);
            view.setBackgroundColor(ticked ? 0xFF3F8EFC : 0);
            Glide.with(MediaPickerActivity.this).load(images.get(position).getPath()).into(view);
            return view;
        }
    }
}
