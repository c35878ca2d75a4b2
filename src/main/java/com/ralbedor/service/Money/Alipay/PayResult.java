package com.ralbedor.service.Money.Alipay;

/**
 * The Alipay SDK's result string, "resultStatus={9000};memo={...};result={...}", split into its
 * parts. 9000 is paid, 8000 still being confirmed, anything else not paid.
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		// With null input, both parts stay "".
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result, because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
	}

	/** The text between the braces of key={...}. */
	private static String value(String part, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps inner braces. For example, "result={a={1}}" gives "a={1}".
		return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
