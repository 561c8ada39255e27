package com.zalmevik.client.utils.fridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import com.zalmevik.client.ui.fridge.FridgeTestSupport;
import com.zalmevik.client.ui.fridge.MainActivity;
import com.zalmevik.client.utils.fridge.entity.Foods_In_Ice;
import com.zalmevik.client.utils.fridge.entity.Shopping_Details;

/** The food cloud client's requests (as the cloud stores them) and its reading of the replies. */
public class MyInterfaceToCloudTest extends FridgeTestSupport {
	private final MyInterfaceToCloud client = MyInterfaceToCloud.getInstance();

	@Before
	public void loggedIn() {
		MainActivity.mLoginName = USER; // as the fridge screen reads it
	}

	private Foods_In_Ice food(int foodId) {
		Foods_In_Ice f = new Foods_In_Ice();
		f.setFood_id(foodId);
		f.setGenre_id(1);
		f.setFood_name("Apple");
		f.setCount(3);
		f.setCount_unit(5);
		f.setLiving_time(14);
		f.setCusfoodinfoid(1700000000L);
		f.setFood_location(2);
		return f;
	}

	@Test
	public void foodsAreAddedChangedAndDeletedUnderTheServersIds() throws Exception {
		List<Foods_In_Ice> added = client.uploadADDFoodRecord(FRIDGE, Arrays.asList(food(1)));
		JSONObject stored = cloudFoods().getJSONObject(0);
		assertEquals(1, added.size());
		Foods_In_Ice f = added.get(0);
		assertEquals(stored.getLong("cusfoodinfoid"), f.getCreate_time());
		assertEquals(1700000000L, f.getCusfoodinfoid());
		assertEquals(1700000000L, stored.getLong("enteringdate"));
		assertEquals(1L, f.getProduct_date()); // FG000|0000000001 read as hex
		assertEquals(5, f.getCount_unit().intValue());
		assertEquals(2, f.getFood_location());
		assertEquals(14, f.getLiving_time());
		assertEquals("apple", stored.getString("foodname")); // the body is sent lower-cased
		assertNull(client.uploadADDFoodRecord(FRIDGE, Arrays.asList(food(0)))); // refused: result 1

		f.setCount(4);
		assertTrue(client.uploadChangeFoodRecord(FRIDGE, Arrays.asList(f)));
		assertEquals(4, client.getMyFoodList(FRIDGE).get(0).getCount());
		Foods_In_Ice unknown = food(1);
		unknown.setCreate_time(999);
		assertFalse(client.uploadChangeFoodRecord(FRIDGE, Arrays.asList(unknown)));

		assertTrue(client.uploadDeleteFoodRecord(FRIDGE, Arrays.asList(f)));
		assertEquals(0, client.getMyFoodList(FRIDGE).size());
	}

	@Test
	public void shoppingItemsComeBackAsTheCloudsListWithIdsAndRemarks() throws Exception {
		Shopping_Details item = new Shopping_Details();
		item.setFood_id(19);
		item.setFoodName("Milk");
		item.setGenre_id(4);
		item.setFood_count(1);
		item.setFood_unit(4);
		item.setUnit_id(1);
		item.setIs_custom(0);
		item.setSave_time(day(0));
		item.setCreateTime(at(day(0), 9, 0));
		List<Shopping_Details> added = client.uploadPurchasListAdd(FRIDGE, Arrays.asList(item));
		assertEquals(1, added.size());
		Shopping_Details s = added.get(0);
		assertEquals(3, s.getCreate_list());
		assertEquals(day(0), s.getSave_time());
		assertEquals(at(day(0), 9, 0), s.getCreateTime());
		assertEquals(4, s.getFood_unit());
		assertEquals(cloudItems().getJSONObject(0).getInt("cuspurchaselistid"), s.getCuspurchaselistid().intValue());

		s.setRemark("low fat");
		assertTrue(client.uploadPurchaseListRemark(FRIDGE, Arrays.asList(s)));
		assertEquals("low fat", client.getShopDetailList(FRIDGE).get(0).getRemark());
		Shopping_Details gone = client.getShopDetailList(FRIDGE).get(0);
		gone.setCuspurchaselistid(999);
		assertFalse(client.uploadDeletePurchase(FRIDGE, Arrays.asList(gone))); // num 0: nothing deleted
		assertTrue(client.uploadDeletePurchase(FRIDGE, Arrays.asList(s)));
		assertEquals(0, client.getShopDetailList(FRIDGE).size());
	}
}
