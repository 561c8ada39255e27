package com.zalmevik.client.utils.xx.httppost;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;

import com.zalmevik.client.ui.xx.AfterSaleTestSupport;

public class PostHttpAfterSaleTest extends AfterSaleTestSupport {

	/** A post the server answers with an error status (404: a path it does not serve) has failed. */
	@Test
	public void aPostAnsweredWithAnErrorStatusFails() throws Exception {
		PostHttpAfterSale poster = new PostHttpAfterSale();
		// upLoad returns 1 for a failed post. An empty form is enough, since only the status
		// decides.
		assertEquals(1, poster.upLoad("http://aftersale.example:9000/nosuchreport", new ArrayList<NameValuePair>()));
		poster.setmDeviceId("FG0000000000001");
		// The same server answers the optimize report, and it fails the same way.
		assertEquals(1, poster.postOptimazeInfo());
	}
}
