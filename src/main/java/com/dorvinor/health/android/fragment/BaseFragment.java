package com.dorvinor.health.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the app's fragments. A subclass gives its view in onCreateView_, finds its views in
 * initView, and loads its data in delayLoad, which runs once the page is shown to the user.
 */
public abstract class BaseFragment extends Fragment {

    private View view;
    /** Set once delayLoad has run for the current view. */
    private boolean loaded = false;

    public abstract View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initView();

    public abstract void delayLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = onCreateView_(inflater, container, savedInstanceState);
        loaded = false;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        if (getUserVisibleHint()) {
            loaded = true;
            delayLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page of a ViewPager loads when it is first shown, not when it is built beside it.
        if (isVisibleToUser && view != null && !loaded && getActivity() != null) {
            loaded = true;
            delayLoad();
        }
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }
}
