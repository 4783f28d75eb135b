/*
 * Shows one string, taken from the fragment arguments under the key "键" or "默认" when absent, in a
 * text view; initView and delayLoad do nothing.
 */
package com.dorvinor.health.android.fragment.fragment5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;

public class ReportFragment extends BaseFragment {

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        TextView textView= (TextView) view.findViewById(R.id.textView);
        // getArguments must not be null, so the fragment has to be created with an arguments
        // Bundle.
        String s=getArguments().getString("键","默认");
        textView.setText(s);

        return view;
    }
    @Override
    public void initView() {

    }

    @Override
    public void delayLoad() {

    }

}
