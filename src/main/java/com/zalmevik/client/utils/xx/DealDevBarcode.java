/*
 * Maps scanned appliance barcodes to model-type indices by comparing their first 12 characters
 * with prefix constants from DeviceCodeBarsCom. The fridge checks get that prefix from
 * getPreBarcode, which accepts only codes exactly lengthBarcode characters long.
 * matchWasherBarcode cuts its own prefix from any code of at least 12 characters. Results are
 * plain ints: -1 for no match, and the fridge constants 0 to 2 and washer constants 3 to 5 do not
 * overlap, so one int can carry either kind.
 */
package com.zalmevik.client.utils.xx;

import com.zalmevik.client.utils.fridge.DeviceCodeBarsCom;

public class DealDevBarcode {

	/**
	 * Filled lazily by getInstance; it is public, so callers can also read or replace it directly.
	 */
	public static DealDevBarcode instance = null;
	
	
	/**
	 * Full code length that both fridge checks demand through getPreBarcode; a 22- or 24-character
	 * code yields an empty prefix and so no match.
	 */
	private int lengthBarcode = 23;

	public static final int MODEL_INDEX_DEFAULT = 0;
	public static final int MODEL_INDEX_ONE = 1; 
	public static final int MODEL_INDEX_TWO = 2;
	
	public static final int WASH_MODEL_INDEX_FIRST_DEFAULT = 3;
	public static final int WASH_MODEL_INDEX_SECOND = 4;
	public static final int WASH_MODEL_INDEX_THIRT = 5;


	/**
	 * Creates the shared object on the first call and returns that same object on each later call,
	 * as long as the field is not changed from outside.
	 */
	public static DealDevBarcode getInstance() {
		if (instance == null) {
			instance = new DealDevBarcode();
		}
		return instance;
	}

	/**
	 * Returns characters 0 to 11 of a 23-character code, or an empty string for null, empty or any
	 * other length, so callers test for emptiness rather than null.
	 */
	public String getPreBarcode(String barCodeStr) {

		String barcodePre12 = "";

		if (null == barCodeStr || barCodeStr.equals("")
				|| barCodeStr.length() != lengthBarcode) {
			return barcodePre12;

		} else {
			barcodePre12 = barCodeStr.substring(0, 12);
			LogUtil.d("get bacodeStr :" + barCodeStr + "   barcodePre12 :"
					+ barcodePre12);
		}
		return barcodePre12;
	}






	/**
	 * Gives -1 for a null, empty or wrong-length code. Otherwise it upper-cases the prefix, so
	 * lower-case letters in a scan still match, and returns MODEL_INDEX_ONE for the four prefixes
	 * in the second test and MODEL_INDEX_TWO for every other prefix, including the two in the
	 * first test.
	 */
	public int matchFMBarcode(String barCodeStr) {

		int modelType = -1;
		String barcodePre12 = null;

		if (barCodeStr != null && !barCodeStr.equals("")) {
			barcodePre12 = getPreBarcode(barCodeStr).toUpperCase();
		}

		if (null != barcodePre12 && !barcodePre12.equals("")) {

            if (barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD610WTGVBP_STR) || barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD620WTGVBP_STR)) {
                LogUtil.d("INTO 2222222222222222222222222");
                modelType = MODEL_INDEX_TWO;

            } else if (barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR) || barcodePre12.equals(DeviceCodeBarsCom.RS_FRIDGE_BCD439WKK2FAK_STR) ||
                    barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD612WKK1HPC_STR)  || barcodePre12.equals(DeviceCodeBarsCom.HIS_FRIDGE_BCD440WDGBPET_STR)) {
                LogUtil.d("INTO 11111111111111111111111111111");
                modelType = MODEL_INDEX_ONE;

            } else {
                LogUtil.d("INTO 0000000000000000000000");
                modelType = MODEL_INDEX_TWO;
            }
		}
		return modelType;
	}

    /**
     * True only for a 23-character code whose upper-cased prefix is one of two constants. The
     * BCD618WKK1HPC prefix accepted here falls into the MODEL_INDEX_ONE group of matchFMBarcode,
     * so the two methods group codes differently.
     */
    public boolean isFrRightBarcode(String barCodeStr) {

        String barcodePre12 = null;
        boolean res = false;

        if (barCodeStr.length() == lengthBarcode) {
            barcodePre12 = getPreBarcode(barCodeStr).toUpperCase();
            if (barcodePre12 != null && !barcodePre12.equals("")) {

                if (barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD620WTGVBP_STR) || barcodePre12.equals(DeviceCodeBarsCom.HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR)) {

                    res = true;

                }else {
                    res = false;
                }
            }
        }
        return res;
    }


	/**
	 * Unlike matchFMBarcode this takes the prefix of any code of 12 or more characters; a shorter
	 * code or an unknown prefix returns -1.
	 */
	public int matchWasherBarcode(String barCodeStr) {

		int modelType = -1;
		String barcodePre12 = null;

		if (barCodeStr == null || barCodeStr.length() < 12) {

		} else {
			barcodePre12 = barCodeStr.substring(0, 12);
			LogUtil.d("del bacodeStr :" + barCodeStr + "   barcodePre12 :"
					+ barcodePre12);

		}

		if (null != barcodePre12 && !barcodePre12.equals("")) {

			// Each prefix maps to its own index: FPCI to 3, 1202FP to 5, 1402FPC to 4. No case
			// change is applied first, so these matches are case-sensitive.
			if (barcodePre12.equals(DeviceCodeBarsCom.WASH_XQG80B1402FPCI_STR)) {
				modelType = WASH_MODEL_INDEX_FIRST_DEFAULT;
				LogUtil.d(" into wash first! ");
			} else if (barcodePre12
					.equals(DeviceCodeBarsCom.WASH_XQG80B1202FP_STR)) {
				modelType = WASH_MODEL_INDEX_THIRT;
				LogUtil.d(" into wash third ");
			} else if (barcodePre12
					.equals(DeviceCodeBarsCom.WASH_XQG80B1402FPC_STR)) {
				modelType = WASH_MODEL_INDEX_SECOND;
				LogUtil.d(" into wash second! ");
			}
		}
		return modelType;
	}
}
