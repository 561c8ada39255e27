package com.zalmevik.client.utils.fridge;

import java.util.Locale;

import android.content.Context;

public class SystemUtil {
	/** "chn" when the phone's language is Chinese, else "en". */
	public String getCurEnvLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// "zh" matches every Chinese locale, whatever the region.
		if (locale != null && "zh".equals(locale.getLanguage())) {
			return "chn";
		}
		return "en";
	}
}
