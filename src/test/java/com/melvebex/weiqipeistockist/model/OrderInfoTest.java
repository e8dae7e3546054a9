/*
 * Builds an OrderInfo from server JSON whose custom and wuliu fields are themselves JSON text,
 * writes it to a Parcel that works under Robolectric, reads it back through CREATOR, and checks
 * that the id, the nested customer and the first logistics entry survive.
 */
package com.melvebex.weiqipeistockist.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {
	@Test
	public void survivesAParcelWithItsNestedParts() throws Exception {
		// custom holds one escaped JSON object and wuliu holds one escaped JSON array, both as
		// plain strings inside the outer object.
		OrderInfo order = new OrderInfo(new JSONObject("{\"orderid\":\"20261\",\"type\":2,\"status\":3,"
				+ "\"custom\":\"{\\\"id\\\":21,\\\"store\\\":\\\"李四的车行\\\"}\","
				+ "\"wuliu\":\"[{\\\"title\\\":\\\"快递方式\\\",\\\"createtime\\\":\\\"中通快递\\\"}]\"}"));
		Parcel parcel = Parcel.obtain();
		order.writeToParcel(parcel, 0);
		// Rewinds the parcel to its start; without this, createFromParcel would begin reading
		// after the data just written.
		parcel.setDataPosition(0);
		OrderInfo copy = OrderInfo.CREATOR.createFromParcel(parcel);
		assertEquals("20261", copy.getOrderid());
		assertEquals("李四的车行", copy.getCustom().getStore());
		// The customer's JSON key is id, and the test expects it back through getShopid.
		assertEquals(21, copy.getCustom().getShopid());
		assertEquals("中通快递", copy.getWuliu().get(0).getCreatetime());
	}
}
