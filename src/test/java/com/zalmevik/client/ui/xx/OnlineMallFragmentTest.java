package com.zalmevik.client.ui.xx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.client.ui.R;
import com.zalmevik.client.ui.common.SlidFragActivity;

public class OnlineMallFragmentTest extends AfterSaleTestSupport {

	private void assertOpens(String url) {
		Intent intent = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void mallPageShowsTheBannerAndProductRowsAndATapOpensTheProduct() {
		click(openHome(), R.id.rl_online_mall);
		SlidFragActivity mall = follow(SlidFragActivity.class);
		idle();
		assertEquals(str(R.string.online_mall), ((TextView) mall.findViewById(R.id.tx_title_center)).getText());
		ListView list = (ListView) mall.findViewById(R.id.mallList);
		assertEquals(3, list.getAdapter().getCount());

		View banner = showRow(list, 0);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.online_top_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertOpens("http://shop.example/");

		View hisense = showRow(list, 1);
		assertEquals(str(R.string.hisense_fm), ((TextView) hisense.findViewById(R.id.mall_item_name)).getText());
		hisense.findViewById(R.id.img_online_mall02).performClick();
		assertOpens("http://item.jd.com/823125.html");

		View ronshen = showRow(list, 2);
		assertEquals(str(R.string.rongsheng_fm), ((TextView) ronshen.findViewById(R.id.mall_item_name)).getText());
		ronshen.findViewById(R.id.img_online_mall05_rs).performClick();
		assertOpens("http://item.jd.com/1242735.html");
	}
}
