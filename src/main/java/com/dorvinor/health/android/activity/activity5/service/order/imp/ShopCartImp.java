/*
 * Callback contract for add and remove actions, each receiving the View and list position.
 */
package com.dorvinor.health.android.activity.activity5.service.order.imp;

import android.view.View;

public interface ShopCartImp {
	void add(View view, int position);

	void remove(View view, int position);
}
