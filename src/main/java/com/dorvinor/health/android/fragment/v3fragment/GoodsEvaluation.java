/*
 * Product evaluation page: it only inflates R.layout.fragment_evaluation, while initView and
 * delayLoad do nothing, so the page loads no data and sets no listeners.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;

/**商品评价**/
public class GoodsEvaluation extends BaseFragment{

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_evaluation, null);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void delayLoad() {
		
	}

}
