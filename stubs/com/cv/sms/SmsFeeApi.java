/* Stand-in for the operator's SMS billing API that Sim extends; not the operator's code, only the
 * members its callers use. It answers unpaid: every sendSms throws, so nothing is ever charged, and
 * no start option, property or class of the program can change that. Only a test may make it paid,
 * by setting the private field paid by reflection. */
package com.cv.sms;

public abstract class SmsFeeApi extends SmsApiMIDlet {
	/** Written by no code of the program: only a test sets it. */
	private static boolean paid;

	public String GetVERSION() {
		return "billing stand-in";
	}

	/** The price of a fee point in yuan, as text: 3 (YI_YUAN) 1 yuan, 6 (WU_YUAN) 5 yuan. */
	public static String GetPrice(int feePoint) {
		switch (feePoint) {
		case 0: // the score upload; its price is this stand-in's choice
			return "0.1";
		case 3:
			return "1";
		case 6:
			return "5";
		default:
			return "";
		}
	}

	public void sendSms(String code, int feePoint) throws Exception {
		sendSms(code, "", "", feePoint);
	}

	public void sendSms(String code, String command, String data, int feePoint) throws Exception {
		if (!paid) {
			throw new Exception("unpaid: fee point " + feePoint + ", code " + code);
		}
	}
}
