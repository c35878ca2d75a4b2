package com.ralbedor.service.Public;

/**
 * Keys of the values that PublicMethod.saveObject keeps, request codes, and the servers' base
 * URLs (settings: tests and the start command point them at the stand-in server).
 */
public class PublicData {
	/**
	 * The tag used for this app's log lines.
	 */
	public static final String TAG = "DaoZhen";

	public static final String HEADSTRING = "HeadString"; // 登录令牌
	public static final String USER = "User";
	public static final String HOSPITAL = "Hospital";
	public static final String HOSPITALS = "Hospitals";
	public static final String HOSPITAL_XQ = "Hospital_XQ";
	public static final String IS_REG = "IsReg";
	public static final String LOCATIONDEPT = "LocationDept";
	public static final String MAKE_OPPOINTMENT = "Make_Oppointment";
	public static final String MUB = "Mub";
	public static final String NOWCITY = "NowCity";
	public static final String SPNAME = "SPName";

	public static final int REQUEST_CODE_1 = 1;
	/**
	 * Peoples_List reloads only when its REQUEST_CODE_1 screen returns this code. WeiXinPay
	 * returns it on every close.
	 */
	public static final int RESULT_CODE_1 = 1;

	// 推送通道号（此处没有推送服务）
	public static String channelId = "";

	// 服务器地址（以 / 结尾）
	public static String WebCenterUrl = "http://localhost:8086/";
	/**
	 * DaoZhenService appends method paths directly to these, so the trailing / is required.
	 */
	public static String NewsUrl = "http://localhost:8086/";
}
