/*
 * Feedback screen with a titled top bar, a back button, three text fields and a submit button.
 * Submitting checks only that at least one field has non-blank text: if so, it shows a success
 * toast and closes; otherwise it shows a hint and stays open.
 */
package com.bramerel.puzzle.edit.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bramerel.puzzle.edit.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.puzzle.sauce.R;

/**
 * <b>描述:  投诉 </b>
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.etContent1)
    EditText etContent1;
    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.etContent2)
    EditText etContent2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        topBar.setTitle("问题反馈");
        // The back button just finishes the activity.
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * No ids are listed here; FeedbackActivity_ViewBinding attaches this handler only to
     * btnSubmit, and the id check filters any other source.
     */
    @OnClick
    public void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.btnSubmit) {
            String content2=etContent1.getText().toString();
            String content=etContent.getText().toString();
            String content3= etContent2.getText().toString();
            // trim makes whitespace-only input count as empty, so three fields holding only spaces
            // still give the "no content" toast.
            if(content2.trim().isEmpty()&&content.trim().isEmpty()&&content3.trim().isEmpty()){
                Toast.makeText(context, "未输入内容", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
