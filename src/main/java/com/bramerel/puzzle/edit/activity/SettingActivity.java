/*
 * Settings page with a title, a back button and a toggle image for personalized recommendations
 * whose icon mirrors AdManager2's flag. It also has rows that open the feedback, privacy and
 * policy screens, plus two banner slots. SettingActivity_ViewBinding assigns the fields and routes
 * every click to viewClick, which dispatches by view id.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bramerel.puzzle.edit.base.BaseActivity;
import com.bramerel.puzzle.edit.base.AdManager2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.puzzle.sauce.R;

public class SettingActivity extends BaseActivity
{

    /**
     * These fields are assigned by SettingActivity_ViewBinding from the inflated layout.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private void onBackClick(View view)
    {
        finish();

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initData()
    {
        topBar.setTitle("我的");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        // The icon is chosen from the stored flag so the toggle opens in sync with it.
        if (AdManager2.isPersonalizedEnabled())
        {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        }
        else
        {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // the personalized recommendation switch is only shown on the vivo channel
        if ("vivo".equals(getString(R.string.channel)))
        {
            qib_user_notice.setVisibility(View.VISIBLE);
        }
        else
        {
            qib_user_notice.setVisibility(View.GONE);
        }
        // The second banner container has no bound field, so it is looked up directly.
        loadBanner(bannerView, findViewById(R.id.bannerView2));
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View view)
    {
        switch (view.getId())
        {
            case R.id.feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.layoutPrivacy:
                // Privacy and policy open the same PrivacyActivity, told apart only by 0 for
                // privacy and 1 for policy.
                PrivacyActivity.start(activity, 0);
                break;
            case R.id.policy:
                PrivacyActivity.start(activity, 1);
                break;
            case R.id.qib_user_notice:
                // Each press flips the stored flag and swaps the icon together, then confirms the
                // new state with a toast.
                if (AdManager2.isPersonalizedEnabled())
                {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdManager2.setPersonalizedEnabled(false);
                    Toast.makeText(activity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdManager2.setPersonalizedEnabled(true);
                    Toast.makeText(activity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
