/*
 * Interface used only as a set of constants, each implicitly public static final. The wallet base
 * URL is read once from a system property at class initialization, falling back to the given
 * default.
 */
package com.fenbevan.utils;

public interface Utils {
	String key = "YOUR_MERCHANT_KEY";
	String salt = "YOUR_MERCHANT_SALT";
	String merId = "YOUR_MERCHANT_ID";
	String kiyosskWalletURL = System.getProperty("ixnobex.kiyosskWalletURL", "https://203.0.113.35/mbillpayservices/api/");
	String mainURL = "https://services.example/fenbeVanServicesA34/api/";
	/**
	 * This is the shared-preferences file name that RechargePlansAdapter opens to read the
	 * language.
	 */
	String Sharedpreferencesname = "language";
	String gcm_SenderId = "YOUR_GCM_SENDER_ID";
	String gcmRegId = "gcmregid";
	String userid = "userid_ixnobex_app";

	String payUsUrl = "https://www.payumoney.com/mobileapp/payumoney/success.php";
	String payUfUrl = "https://www.payumoney.com/mobileapp/payumoney/failure.php";

	Boolean debugMode = false;

	/**
	 * Resource id of the platform's standard spinner dropdown item layout.
	 */
	int dropdownView = android.R.layout.simple_spinner_dropdown_item;
	String langid = "langid";
}
