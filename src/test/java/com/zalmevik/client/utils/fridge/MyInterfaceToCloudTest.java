package com.zalmevik.client.utils.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;

/** How the food cloud client maps its records to the requests and reads the replies. */
public class MyInterfaceToCloudTest extends FridgeTestSupport {

	@Test
	public void recordsMapToTheWireAndRefusalsAreFailures() throws Exception {
		MyInterfaceToCloud client = MyInterfaceToCloud.getInstance();
		MainActivity.mLoginName = USER; // as the fridge screen reads it
		Foods_In_Ice f = new Foods_In_Ice();
		f.setFood_id(1);
		f.setFood_name("Apple");
		f.setCount_unit(5);
		f.setCusfoodinfoid(1700000000L); // entered at
		// The reply list holds the foods in the order they were sent, so get(0) is the one apple.
		Foods_In_Ice added = client.uploadADDFoodRecord(FRIDGE, Arrays.asList(f)).get(0);
		JSONObject stored = cloudFoods().getJSONObject(0);
		assertEquals(1700000000L, stored.getLong("enteringdate"));
		// The server's record id comes back in create_time, while cusfoodinfoid keeps the entering
		// time that was sent.
		assertEquals(stored.getLong("cusfoodinfoid"), added.getCreate_time()); // the server's id
		assertEquals(1700000000L, added.getCusfoodinfoid());
		assertEquals(1L, added.getProduct_date()); // FG000|0000000001 read as hex
		assertEquals(5, added.getCount_unit().intValue());

		f.setFood_id(0); // not in the catalogue: refused
		// A refused upload gives null, not an empty list.
		assertNull(client.uploadADDFoodRecord(FRIDGE, Arrays.asList(f)));
		f.setCreate_time(999); // no such record
		assertFalse(client.uploadChangeFoodRecord(FRIDGE, Arrays.asList(f)));
		cloudItem(19, "milk", day(0), at(day(0), 9, 0), null);
		Shopping_Details item = client.getShopDetailList(FRIDGE).get(0);
		assertEquals(3, item.getCreate_list());
		// The cloud has no item with this id, so both the delete and the remark must report
		// failure.
		item.setCuspurchaselistid(999);
		assertFalse(client.uploadDeletePurchase(FRIDGE, Arrays.asList(item))); // num 0: nothing deleted
		assertFalse(client.uploadPurchaseListRemark(FRIDGE, Arrays.asList(item)));
	}
}
