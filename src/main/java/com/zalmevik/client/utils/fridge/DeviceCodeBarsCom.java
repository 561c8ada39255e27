package com.zalmevik.client.utils.fridge;

/**
 * All common values collected here, such as the fridge device's barcode
 * 
 */
public class DeviceCodeBarsCom {
	/** Fridge BCD-440WDGBPET device's code */
	public static String HIS_FRIDGE_BCD440WDGBPET_STR = "1B0440004010";	
	
	/** Fridge BCD-439WKK2FAK device's code */
	public static String RS_FRIDGE_BCD439WKK2FAK_STR = "LB0439005010";
	
	/** Common fridge device's code */
	public static String HIS_FRIDGE_BCD440WDGBPET_STR_LOWER = "1b0440004010";
	
	/**
	 * Mixed-case spellings of the same code, kept so a caller can match input whose letter case
	 * varies.
	 */
	public static String RS_FRIDGE_BCD439WKK2FAK_STR_LOWER_1 = "lb0439005010";
	public static String RS_FRIDGE_BCD439WKK2FAK_STR_LOWER_2 = "lB0439005010";
	public static String RS_FRIDGE_BCD439WKK2FAK_STR_LOWER_3 = "Lb0439005010";
	
	/** Cross fridge device's code list */
	public static String HIS_CROSS_FRIDGE_BCD610WTGVBP_STR = "1B0610001010";
	/**
	 * Each cross fridge code has an upper-case form and a lower-case form; both need updating
	 * together.
	 */
	public static String HIS_CROSS_FRIDGE_BCD610WTGVBP_STR_LOWER = "1b0610001010";
	public static String HIS_CROSS_FRIDGE_BCD612WKK1HPC_STR = "1B0612001010";
	public static String HIS_CROSS_FRIDGE_BCD612WKK1HPC_STR_LOWER = "1b0612001010";
	public static String HIS_CROSS_FRIDGE_BCD620WTGVBP_STR = "1B0620001020";
	public static String HIS_CROSS_FRIDGE_BCD620WTGVBP_STR_LOWER = "1b0620001020";
	/**
	 * The 12-character model code padded to a 24-character barcode with zeros.
	 */
	public static String HIS_CROSS_FRIDGE_BCD620WTGVBP_BARCODE_DEF = "1B0620001020000000000000";
	
	/**
	 * Only the first letter differs from the 610 and 620 codes, so all four case spellings are
	 * listed.
	 */
	public static String HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR = "LB0618001010";
	public static String HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR_LOWER_1 = "lB0618001010";
	public static String HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR_LOWER_2 = "lb0618001010";
	public static String HIS_CROSS_FRIDGE_BCD618WKK1HPC_STR_LOWER_3 = "Lb0618001010";
	
	/** Test the wash device's code */
	/** XQG80-B1402FPCI wash device's code */
	public static String WASH_XQG80B1402FPCI_STR = "123456789987654";
	/** XQG80-B1402FPC wash device's code */
	public static String WASH_XQG80B1402FPC_STR = "987654321123";
	/** XQG80-B1202FP wash device's code */
	public static String WASH_XQG80B1202FP_STR = "147258369963";
}
