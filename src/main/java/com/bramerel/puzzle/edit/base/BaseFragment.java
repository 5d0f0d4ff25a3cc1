package com.bramerel.puzzle.edit.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bramerel.puzzle.edit.ui.PageFragment;

/**
 * Base for the pages: inflates the layout, binds views, then hands off to initViews. An action
 * goes through requestAction and runs in postInit once the host's ad gate lets it.
 */
public abstract class BaseFragment extends PageFragment {
    protected Context context;
    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before initViews, so initViews can use them.
        ButterKnife.bind(this, view);
        // context and activity are set before initViews, so it can use them too.
        context = getContext();
        activity = getActivity();
        initViews();
        return view;
    }

    protected void requestAction() {
        // Also true for the editors' activity.BaseActivity, which extends this class; any other
        // host runs the action straight away.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).runAfterAd(this::postInit);
        } else {
            postInit();
        }
    }

    protected void postInit() {
    }
}
