/*
 * Checks the natural order of Foods by used count, with a null count sorted first as if the food
 * were never used.
 */
package com.zalmevik.client.utils.fridge.entity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FoodsTest {

	@Test
	public void foodsSortByUseWithNoCountAsNeverUsed() {
		List<Foods> foods = new ArrayList<Foods>();
		for (Integer count : Arrays.asList(3, null, 1)) {
			Foods food = new Foods();
			food.setUsed_count(count);
			foods.add(food);
		}
		// Sorting uses the compareTo of Foods; a null count must not throw and must come before 1.
		Collections.sort(foods);
		assertEquals(Arrays.asList(null, 1, 3), Arrays.asList(foods.get(0).getUsed_count(),
				foods.get(1).getUsed_count(), foods.get(2).getUsed_count()));
	}
}
