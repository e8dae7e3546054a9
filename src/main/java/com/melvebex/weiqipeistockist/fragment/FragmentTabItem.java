/*
 * Holds three Android resource ids for one tab and builds the fixed list of five order tabs.
 * Callers bind each tab's view, icon selector and label from the getters. The list index is what
 * links a tab to an order state, so the two orders must stay in step.
 */
package com.melvebex.weiqipeistockist.fragment;

import com.melvebex.weiqipeistockist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab: its view, icon and name. The order tabs come in the order of the order states, so a
 * tab's index is its state (status - 1).
 */
public class FragmentTabItem {
	private final int tabViewID;
	private final int tabIconID;
	private final int tabNameID;

	public FragmentTabItem(int tabViewID, int tabIconID, int tabNameID) {
		this.tabViewID = tabViewID;
		this.tabIconID = tabIconID;
		this.tabNameID = tabNameID;
	}

	/**
	 * Builds a fresh list on every call, so a caller may change it. The add order is the tab
	 * order, and moving a line changes which state an index stands for.
	 */
	public static List<FragmentTabItem> getOrderTabItems() {
		List<FragmentTabItem> items = new ArrayList<FragmentTabItem>();
		items.add(new FragmentTabItem(R.id.fl_personalcenter_order_tab_bepayment,
				R.drawable.personalcenter_order_bepayment_selector, R.string.order_be_payment));
		items.add(new FragmentTabItem(R.id.fl_personalcenter_order_tab_besend,
				R.drawable.personalcenter_order_besend_selector, R.string.order_be_send));
		items.add(new FragmentTabItem(R.id.fl_personalcenter_order_tab_bereceive,
				R.drawable.personalcenter_order_bereceive_selector, R.string.order_be_receive));
		items.add(new FragmentTabItem(R.id.fl_personalcenter_order_tab_completed,
				R.drawable.personalcenter_order_completed_selector, R.string.order_completed));
		items.add(new FragmentTabItem(R.id.fl_personalcenter_order_tab_refund,
				R.drawable.personalcenter_order_refund_selector, R.string.order_refund));
		return items;
	}

	/** The order list screen shows the same tabs as the personal center. */
	public static List<FragmentTabItem> getOrderListItems() {
		// Delegates, so this list is also new on every call and comes in the same order.
		return getOrderTabItems();
	}

	public int getTabViewID() {
		return tabViewID;
	}

	public int getTabIconID() {
		return tabIconID;
	}

	public int getTabNameID() {
		return tabNameID;
	}
}
