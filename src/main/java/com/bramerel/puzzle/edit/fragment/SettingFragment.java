/*
 * Builds the settings screen. It titles the top bar and shows the personalized-recommendation
 * switch icon that matches the flag held by AdManager2. Clicks go to feedback, to one of two
 * privacy pages, or to the switch toggle. The switch is shown only for one build channel and
 * hidden otherwise.
 */
package com.bramerel.puzzle.edit.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bramerel.puzzle.edit.activity.FeedbackActivity;
import com.bramerel.puzzle.edit.activity.PrivacyActivity;
import com.bramerel.puzzle.edit.base.AdManager2;
import com.bramerel.puzzle.edit.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.puzzle.sauce.R;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        this.topBar.setTitle("个人中心");
        // The icon is set from the stored flag each time the views are set up, so it matches the
        // setting even after the view is rebuilt.
        if (AdManager2.isPersonalizedEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // Compares the channel string resource with one fixed value; for any other channel the
        // switch is GONE and takes no space, though its icon is still loaded above.
        if (getString(R.string.channel).equals("vivo")) {
            this.qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            this.qib_user_notice.setVisibility(View.GONE);
        }
    }

    @OnClick
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback: {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            }
            case R.id.qib_user_notice: {
                // The toggle reads the current flag, then sets the icon, the stored flag and the
                // toast all to the opposite state, so a tap while on turns it off.
                if (AdManager2.isPersonalizedEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdManager2.setPersonalizedEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdManager2.setPersonalizedEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.layoutPrivacy: {
                // The second argument picks the page PrivacyActivity shows: 0 for this row and 1
                // for the policy row.
                PrivacyActivity.start(getContext(), 0);
                break;
            }
            case R.id.policy: {
                PrivacyActivity.start(getContext(), 1);
                break;
            }
        }
    }
}
