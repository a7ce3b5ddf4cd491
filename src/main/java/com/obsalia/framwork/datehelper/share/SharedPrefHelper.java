/*
 * Wraps one private SharedPreferences file that holds login, user, location, push and first-launch
 * values. getInstance creates the singleton, and its constructor opens the file into a static
 * field. That static field is shared by the instance accessors and by the static login-info and
 * registration-ID methods. Every setter writes one key and commits immediately, and every getter
 * falls back to a fixed default when the key is absent. getLoginUserInfo reads a JSON string saved
 * by setLoginUserInfo and turns it into a JPushModel through getEntityByJsonObject.
 */
package com.obsalia.framwork.datehelper.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.obsalia.SoftApplication;
import com.obsalia.framwork.utils.StringUtil;
import com.obsalia.ui.bean.JPushModel;

public class SharedPrefHelper {
	/**
	 * Assigned only in the private constructor, so the static methods below throw a
	 * NullPointerException unless getInstance has run at least once.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPrefHelper sharedPrefHelper = null;
	private static final String SP_FILE_NAME = "FENQIFU_SHAREDPREFERENCES";

	public synchronized static SharedPrefHelper getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still open the file only
		// once.
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper() {
		// Depends on SoftApplication.softApplication already being non-null when getInstance is
		// first called.
		sharedPreferences = SoftApplication.softApplication
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void clear() {
		// Wipes every key in this file at once; afterwards each getter returns its default, for
		// example isFirstIn() true and getIsLogin() false.
		sharedPreferences.edit().clear().commit();
	}

	public void setImageA(long a) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here, as in every setter below.
		sharedPreferences.edit().putLong("a", a).commit();
	}

	public long getImageA() {
		return sharedPreferences.getLong("a", 0);
	}

	/**
	 * 用户登录账号信息
	 */
	public void setAccount(String account) {
		sharedPreferences.edit().putString("account", account).commit();
	}

	public String getAccount() {
		// String getters in this class return an empty string, not null, when nothing is stored.
		return sharedPreferences.getString("account", "");
	}

	/**
	 * 用户登录密码信息
	 */
	public void setPassword(String password) {
		sharedPreferences.edit().putString("password", password).commit();
	}

	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	public void setMedia(String media) {
		sharedPreferences.edit().putString("media", media).commit();
	}

	public String getMedia() {
		return sharedPreferences.getString("media", "");
	}

	/**
	 * 用户信息
	 */
	public void setUserMid(String user_mid) {
		sharedPreferences.edit().putString("user_mid", user_mid).commit();
	}

	public String getUserMid() {
		return sharedPreferences.getString("user_mid", "");
	}

	/**
	 * 用户信息
	 */
	public void setUserId(String user_id) {
		sharedPreferences.edit().putString("user_id", user_id).commit();
	}

	public String getUserId() {
		return sharedPreferences.getString("user_id", "");
	}

	/**
	 * 用户Token1
	 */
	public void setUserToken(String Token1) {
		sharedPreferences.edit().putString("Token1", Token1).commit();
	}

	public String getUserToken() {
		return sharedPreferences.getString("Token1", "");
	}

	public void setDownLoadApp(int first) {
		// Paired with getDownLoadApp further down, which returns 0 when this key is unset.
		sharedPreferences.edit().putInt("down_load_app", first).commit();
	}

	public void setFirstFJInto(int first) {
		sharedPreferences.edit().putInt("first_fj_id", first).commit();
	}

	public int getFirstFJInto() {
		return sharedPreferences.getInt("first_fj_id", 0);
	}

	public int getDownLoadApp() {
		return sharedPreferences.getInt("down_load_app", 0);
	}

	/**
	 * 店铺id
	 */
	public void setUserShopId(String shop) {
		sharedPreferences.edit().putString("Shop", shop).commit();
	}

	public String getUserShopId() {
		return sharedPreferences.getString("Shop", "");
	}

	/**
	 * 获取定位的地址
	 */
	public void setLocationAddress(String address) {
		sharedPreferences.edit().putString("Address", address).commit();
	}

	public String getLocationAddress() {
		return sharedPreferences.getString("Address", "");
	}

	/**
	 * 获取登陆用户的返回的信息
	 */
	public static JPushModel<JPushModel.JPushInfoOrderModel> getLoginUserInfo() {
		JPushModel<JPushModel.JPushInfoOrderModel> model = null;
		// Holds the raw JSON string saved by setLoginUserInfo.
		String loginUser = sharedPreferences.getString("orderInfo", "");
		// When StringUtil.isNullOrEmpty rejects the stored value, nothing is parsed and null is
		// returned.
		if (!StringUtil.isNullOrEmpty(loginUser)) {
			// The type argument is not checked at runtime, so t holds whichever model class the
			// stored pushtype selects.
			model = getEntityByJsonObject(loginUser);
		}
		return model;
	}

	/**
	 * 设置定位城市的纬度
	 */
	public void setLocationLat(String lat) {
		sharedPreferences.edit().putString("LAT", lat).commit();
	}

	public String getLocationLat() {
		return sharedPreferences.getString("LAT", "");
	}

	/**
	 * 设置定位城市的经度
	 */
	public void setLocationLon(String lon) {
		sharedPreferences.edit().putString("LON", lon).commit();
	}

	public String getLocationLon() {
		return sharedPreferences.getString("LON", "");
	}

	/**
	 * JsonObject转换实体类
	 */
	public static JPushModel getEntityByJsonObject(String extras) {
		JPushModel<Object> mJPushModel = new JPushModel<Object>();
		JSONObject json = JSONObject.parseObject(extras);
		// If parsing yields null, a non-null model is still returned with pushtype and t left
		// unset.
		if (json != null) {
			mJPushModel.pushtype = json.getString("pushtype");
			JSONObject jObject = json.getJSONObject("pushinfo");
			// For example,
			// {"pushtype":"order","pushinfo":{"messageid":"m1","oid":"o9","type":"x"}} gives a
			// JPushInfoOrderModel whose oid is "o9". A pushtype other than order, bills or message
			// leaves t null.
			if (mJPushModel.pushtype.equals("order")) {
				// The inner model classes are non-static, so each needs a throwaway enclosing
				// JPushModel; only the inner object is kept.
				JPushModel.JPushInfoOrderModel mInfoOrderModel = new JPushModel().new JPushInfoOrderModel();
				mInfoOrderModel.messageid = jObject.getString("messageid");
				mInfoOrderModel.oid = jObject.getString("oid");
				mInfoOrderModel.type = jObject.getString("type");
				mJPushModel.t = mInfoOrderModel;
			} else if (mJPushModel.pushtype.equals("bills")) {
				// The bills branch copies six string fields from pushinfo.
				JPushModel.JPushInfoBlanceModel mInfoBlanceModel = new JPushModel().new JPushInfoBlanceModel();
				mInfoBlanceModel.bbid = jObject.getString("bbid");
				mInfoBlanceModel.btype = jObject.getString("btype");
				mInfoBlanceModel.bid = jObject.getString("bid");
				mInfoBlanceModel.messageid = jObject.getString("messageid");
				mInfoBlanceModel.money = jObject.getString("money");
				mInfoBlanceModel.pbid = jObject.getString("pbid");
				mJPushModel.t = mInfoBlanceModel;
			} else if (mJPushModel.pushtype.equals("message")) {
				JPushModel.JPushMessage mJPushMessage = new JPushModel().new JPushMessage();
				mJPushMessage.messageid = jObject.getString("messageid");
				mJPushMessage.mid = jObject.getString("mid");
				mJPushMessage.url = jObject.getString("url");
				mJPushModel.t = mJPushMessage;
			}

		}
		return mJPushModel;
	}

	/**
	 * 设置登陆用户的返回的信息
	 */
	public static void setLoginUserInfo(String model) {
		// The string is stored as given, and getLoginUserInfo parses it again on every read.
		sharedPreferences.edit().putString("orderInfo", model).commit();
	}

	/**
	 * 设置推送提示音开关
	 */
	public void setJPushSound(boolean sound) {
		sharedPreferences.edit().putBoolean("user_sound", sound).commit();
	}

	public boolean getJPushSound() {
		// Defaults to false, so the sound stays off until it is set.
		return sharedPreferences.getBoolean("user_sound", false);
	}

	/**
	 * 设置用户是否首次进入
	 */
	public void setFirstStartInto(int first) {
		sharedPreferences.edit().putInt("first_into", first).commit();
	}

	public int getFirstStartInto() {
		return sharedPreferences.getInt("first_into", 0);
	}

	/**
	 * 设置用户是否第一次进入
	 */
	public void setIsFirstIn(boolean app) {
		sharedPreferences.edit().putBoolean("isFirstIn", app).commit();
	}

	public boolean isFirstIn() {
		// Defaults to true, so a fresh install reads true until setIsFirstIn(false) is stored.
		return sharedPreferences.getBoolean("isFirstIn", true);
	}

	/**
	 * 极光推送用户ID
	 */
	public static void setRegistrationID(String registrationId) {
		sharedPreferences.edit().putString("registrationId", registrationId)
				.commit();
	}

	public static String getRegistrationID() {
		// Static like the setter, so it needs getInstance to have run first.
		return sharedPreferences.getString("registrationId", "");
	}

	/**
	 * 设置用户是否加载过一次头像 true为加载过了 false 没有加载过
	 */
	public void setIsLoadHead(boolean app) {
		sharedPreferences.edit().putBoolean("isLoadHead", app).commit();
	}

	public boolean IsLoadHead() {
		// Defaults to false, meaning no head load has been recorded yet.
		return sharedPreferences.getBoolean("isLoadHead", false);
	}

	public void setFirstGoLoading(int first) {
		sharedPreferences.edit().putInt("first_go_loading", first).commit();
	}

	public int getFirstGoLoading() {
		return sharedPreferences.getInt("first_go_loading", 0);
	}

	public void setFirstInto(int first) {
		sharedPreferences.edit().putInt("first_id", first).commit();
	}

	public int getFirstInto() {
		return sharedPreferences.getInt("first_id", 0);
	}

	public void setIsClick(boolean app) {
		sharedPreferences.edit().putBoolean("isClick", app).commit();
	}

	public boolean isClick() {
		// Defaults to true when the key is absent.
		return sharedPreferences.getBoolean("isClick", true);
	}

	/**
	 * titleHeight的高度
	 */
	public void setTitleHeight(int Height) {
		sharedPreferences.edit().putInt("title_height", Height).commit();
	}

	public int getTitleHeight() {
		return sharedPreferences.getInt("title_height", 0);
	}

	/**
	 * 热搜商品
	 */
	public void setHotSerch(String hot) {
		sharedPreferences.edit().putString("home_hotserch", hot).commit();
	}

	public String getHotSerch() {
		return sharedPreferences.getString("home_hotserch", "");
	}

	/**
	 * 设置消息的条数
	 */
	public void setMessageSize(int size) {
		sharedPreferences.edit().putInt("MessageSize", size).commit();
	}

	public int getMessageSize() {
		return sharedPreferences.getInt("MessageSize", 0);
	}

	/**
	 * 设置登陆状态
	 */
	public void setIsLogin(Boolean isLogin) {
		// The Boolean is unboxed for putBoolean, so a null argument throws a NullPointerException.
		sharedPreferences.edit().putBoolean("Login_islogin", isLogin).commit();
	}

	public Boolean getIsLogin() {
		// The boxed result comes from a primitive getBoolean, so it is never null.
		return sharedPreferences.getBoolean("Login_islogin", false);
	}

	public void setHomeDate(String home_date) {
		// Cached as a raw string; getHomeDate returns an empty string before the first store.
		sharedPreferences.edit().putString("home_date", home_date).commit();
	}

	public String getHomeDate() {
		return sharedPreferences.getString("home_date", "");
	}

	public void setCategoryDate(String category_date) {
		sharedPreferences.edit().putString("category_date", category_date)
				.commit();
	}

	public String getCategoryDate() {
		return sharedPreferences.getString("category_date", "");
	}

	public void setIsJuxinli(Boolean juxinli) {
		sharedPreferences.edit().putBoolean("juxinli_data", juxinli).commit();
	}

	public Boolean getIsJuxinli() {
		return sharedPreferences.getBoolean("juxinli_data", false);
	}

	/**
	 * 个人信息
	 */
	public void setInfoPerson(Boolean InfoPerson) {
		// Like the other Boolean setters, this unboxes its argument, so null fails.
		sharedPreferences.edit().putBoolean("info_person", InfoPerson).commit();
	}

	public Boolean getInfoPerson() {
		return sharedPreferences.getBoolean("info_person", false);
	}

	/**
	 * 学生信息
	 */
	public void setInfoStudent(Boolean InfoStudent) {
		sharedPreferences.edit().putBoolean("info_student", InfoStudent)
				.commit();
	}

	public Boolean getInfoStudent() {
		return sharedPreferences.getBoolean("info_student", false);
	}

	public void setInfoHome(Boolean InfoHome) {
		sharedPreferences.edit().putBoolean("info_home", InfoHome).commit();
	}

	public Boolean getInfoHome() {
		return sharedPreferences.getBoolean("info_home", false);
	}

	/**
	 * 个人电话
	 */
	public void setStoreMobile(String phone) {
		sharedPreferences.edit().putString("store_mobile", phone).commit();
	}

	public String getStoreMobile() {
		return sharedPreferences.getString("store_mobile", "");
	}

	/**
	 * 个人role
	 */
	public void setStoreRole(String role) {
		sharedPreferences.edit().putString("store_role", role).commit();
	}

	public String getStoreRole() {
		return sharedPreferences.getString("store_role", "");
	}

	/**
	 * 个人头像HeadPic
	 */
	public void setHeadPic(String headPic) {
		sharedPreferences.edit().putString("head_Pic", headPic).commit();
	}

	public String getHeadPic() {
		// Returns an empty string when no head_Pic value has been saved.
		return sharedPreferences.getString("head_Pic", "");
	}

}
