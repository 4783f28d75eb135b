/*
 * Shows a static screen from the fragment_setrequesion layout. initView and delayLoad are empty,
 * so no views are bound and nothing loads.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;

public class QuestionSetFragment extends BaseFragment {

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_setrequesion, null);
    }

    @Override
    public void initView() {

    }

    @Override
    public void delayLoad() {

    }


}
