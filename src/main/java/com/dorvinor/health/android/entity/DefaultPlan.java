/*
 * Supplies a fixed default plan of one sport item and three items each for breakfast, lunch and
 * dinner, each a Programmeitem holding a sub id, a picture id and a display name. The constructor
 * creates four empty lists. Each getter fills only its own list on its first call and returns that
 * same list afterwards, using emptiness as the "not yet filled" marker. The getters share no
 * state, so they can be called in any order.
 */
package com.dorvinor.health.android.entity;

import com.dorvinor.health.android.entity.health.Programmeitem;

import java.util.ArrayList;
import java.util.List;

public class DefaultPlan {
	private List<Programmeitem> sportItems;
	private List<Programmeitem> breakfastItems;
	private List<Programmeitem> lunchItems;
	private List<Programmeitem> dinnerItems;

	/**
	 * The lists must start empty and non-null, because each getter's isEmpty check both avoids a
	 * null dereference and decides whether to fill.
	 */
	public DefaultPlan() {
		sportItems = new ArrayList<Programmeitem>();
		breakfastItems = new ArrayList<Programmeitem>();
		lunchItems = new ArrayList<Programmeitem>();
		dinnerItems = new ArrayList<Programmeitem>();
	}

	/**
	 * The first call fills the list; later calls return it without adding the item again. The list
	 * returned is this instance's own list, not a copy.
	 */
	public List<Programmeitem> getSportItems() {
		// Emptiness is the only check. If a caller clears the returned list, the next call adds
		// the item again. If a caller adds its own item first, the default item is never added.
		if (!sportItems.isEmpty()) {
			return sportItems;
		}
		/*--- 运动方案 ---*/
		Programmeitem pi = new Programmeitem();
		pi.setSubid("f9a9cec4509426e5015097a2097200ba");
		pi.setPicture("f9a9cec4509426e5015097a5667100c0");
		pi.setSubname("太极拳");
		sportItems.add(pi);
		return sportItems;
	}

	/**
	 * Like the other getters, this adds its three items only on the first call, so the list keeps
	 * three items however often it is read.
	 */
	public List<Programmeitem> getBreakfastItems() {
		if (!breakfastItems.isEmpty()) {
			return breakfastItems;
		}
		/*--- 早餐食材三个 ---*/
		Programmeitem pi1 = new Programmeitem();
		pi1.setSubid("4028811751237d3b015123940af30766");
		pi1.setPicture("4028811751237d3b0151239b826b0a37");
		pi1.setSubname("法式寿司");
		breakfastItems.add(pi1);

		Programmeitem pi2 = new Programmeitem();
		pi2.setSubid("4028811751237d3b015123940af30767");
		pi2.setPicture("4028811751237d3b0151239b87360a38");
		pi2.setSubname("菠萝杨桃汁");
		breakfastItems.add(pi2);

		Programmeitem pi3 = new Programmeitem();
		pi3.setSubid("4028811751237d3b015123940aeb069e");
		pi3.setPicture("4028811751237d3b0151239825a3096f");
		pi3.setSubname("金枪鱼三明治");
		breakfastItems.add(pi3);

		return breakfastItems;
	}

	/**
	 * Follows the same pattern as breakfast: three lunch items are added once, in fixed order at
	 * indexes 0 to 2, on the first call.
	 */
	public List<Programmeitem> getLunchItems() {
		if (!lunchItems.isEmpty()) {
			return lunchItems;
		}
		/*--- 午餐食材三个 ---*/
		Programmeitem pi1 = new Programmeitem();
		pi1.setSubid("4028811751237d3b015123940af30770");
		pi1.setPicture("f9a9cec4512f70220151330a6b1a15b5");
		pi1.setSubname("土豆披萨");
		lunchItems.add(pi1);
		Programmeitem pi2 = new Programmeitem();
		pi2.setSubid("4028811751237d3b015123940af30771");
		pi2.setPicture("4028811751237d3b0151239bb0bb0a42");
		pi2.setSubname("蒜味蔬菜汤");
		lunchItems.add(pi2);

		Programmeitem pi3 = new Programmeitem();
		pi3.setSubid("4028811751237d3b015123940af3077a");
		pi3.setPicture("4028811751237d3b0151239bd7730a4b");
		pi3.setSubname("胚芽草莓汁");
		lunchItems.add(pi3);

		return lunchItems;
	}

	/**
	 * Follows the same pattern as breakfast: three dinner items are added once, in fixed order at
	 * indexes 0 to 2, on the first call.
	 */
	public List<Programmeitem> getDinnerItems() {
		if (!dinnerItems.isEmpty()) {
			return dinnerItems;
		}
		/*--- 晚餐食材三个 ---*/
		Programmeitem pi1 = new Programmeitem();
		pi1.setSubid("4028811751237d3b015123940af4077c");
		pi1.setPicture("4028811751237d3b0151239be0f80a4d");
		pi1.setSubname("芝麻莲藕片");
		dinnerItems.add(pi1);

		Programmeitem pi2 = new Programmeitem();
		pi2.setSubid("4028811751237d3b015123940af4077d");
		pi2.setPicture("4028811751237d3b0151239be4bf0a4e");
		pi2.setSubname("冻豆腐瘦肉汤");
		dinnerItems.add(pi2);

		Programmeitem pi3 = new Programmeitem();
		pi3.setSubid("4028811751237d3b015123940af4077e");
		pi3.setPicture("4028811751237d3b0151239be9480a4f");
		pi3.setSubname("柠檬淡菜");
		dinnerItems.add(pi3);

		return dinnerItems;
	}
}
