/*
 * Turns each public method into one form POST. form() merges the caller's name/value pairs with
 * four session fields from SharedPrefHelper, url() appends the endpoint name to the configured
 * base URL, and post() wraps both in a Volley StringRequest. The callback's declared type argument
 * decides how the body is parsed. The callback kind decides where results go: ApiCallBack2 gets
 * onSuccess, onMsgFailure or onError2, ApiCallBack gets onSuccess or onError, and both end with
 * onFinish. onStart runs on the main thread before the request is queued.
 */
package com.obsalia.framwork.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.obsalia.SoftApplication;
import com.obsalia.framwork.bean.Msg;
import com.obsalia.framwork.datehelper.share.SharedPrefHelper;
import com.obsalia.framwork.network.callback.ApiCallBack;
import com.obsalia.framwork.network.callback.ApiCallBack2;
import com.obsalia.framwork.network.utils.ReturnStatus;
import com.obsalia.framwork.utils.ApiResult;
import com.obsalia.framwork.bean.CGOrderListModel;
import com.obsalia.ui.bean.AddressItemModel;
import com.obsalia.ui.bean.AllFRModel;
import com.obsalia.ui.bean.BankModel;
import com.obsalia.ui.bean.BlaModel;
import com.obsalia.ui.bean.CashSeeModel;
import com.obsalia.ui.bean.CGAddressModel;
import com.obsalia.ui.bean.CGModel;
import com.obsalia.ui.bean.CGShopDetailModel;
import com.obsalia.ui.bean.CGShopInfoModel;
import com.obsalia.ui.bean.ClerkModel;
import com.obsalia.ui.bean.CZModel;
import com.obsalia.ui.bean.FenScoreModel;
import com.obsalia.ui.bean.GoodItemModel;
import com.obsalia.ui.bean.GoodsTypeModel;
import com.obsalia.ui.bean.HDDetailModel;
import com.obsalia.ui.bean.HDItemModel;
import com.obsalia.ui.bean.ImgTypeModel;
import com.obsalia.ui.bean.LoginModel;
import com.obsalia.ui.bean.LSModel;
import com.obsalia.ui.bean.MessageModel;
import com.obsalia.ui.bean.MsgNumModel;
import com.obsalia.ui.bean.newPayYLModel;
import com.obsalia.ui.bean.NowMonthXSLModel;
import com.obsalia.ui.bean.OrderMessageModel;
import com.obsalia.ui.bean.OrderModel;
import com.obsalia.ui.bean.OrderNumModel;
import com.obsalia.ui.bean.OrderZModel;
import com.obsalia.ui.bean.PayByYlModel;
import com.obsalia.ui.bean.PhoneModel;
import com.obsalia.ui.bean.RegisterBean;
import com.obsalia.ui.bean.SalesModel;
import com.obsalia.ui.bean.ScoreModel;
import com.obsalia.ui.bean.SDJModel;
import com.obsalia.ui.bean.ShopSearchModel;
import com.obsalia.ui.bean.SMModel;
import com.obsalia.ui.bean.SJOrderModel;
import com.obsalia.ui.bean.StoreItemModel;
import com.obsalia.ui.bean.StoreModel;
import com.obsalia.ui.bean.StoreTypeModel;
import com.obsalia.ui.bean.TXModel;
import com.obsalia.ui.bean.UpdateInfo;
import com.obsalia.ui.bean.UserInfoModel;
import com.obsalia.ui.bean.UserNameYesData;
import com.obsalia.ui.bean.XSEModel;
import com.obsalia.ui.bean.YGModel;
import com.obsalia.ui.bean.ZDModel;
import com.obsalia.ui.bean.PayModel;
import com.obsalia.ui.bean.WXPayModel;
import com.obsalia.ui.bean.newPayWXMode;
import com.obsalia.ui.bean.newPayZFBModel;
import com.obsalia.ui.bean.OrderCreateModel;
import com.obsalia.volley.api.RequestManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有接口请求：方法名即接口名，表单提交到 base_url + 方法名，并带上登录会话（user_id、Token1、user_mid、Shop）。
 * 应答为 Msg：回调的类型是 Msg 时按 createBySimpleMsgStr 解析，否则按 Msg&lt;T&gt; 解析出 data。
 */
public class BusinessRequest {
    /**
     * 表单字段：接口参数（名、值交替）加上会话字段
     */
    public static Map<String, String> form(String... nameValues) {
        // Session fields go in first, so a caller pair with the same name, such as "Shop",
        // replaces the stored value.
        SharedPrefHelper sh = SharedPrefHelper.getInstance();
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("user_id", sh.getUserId());
        fields.put("Token1", sh.getUserToken());
        fields.put("user_mid", sh.getUserMid());
        fields.put("Shop", sh.getUserShopId());
        // Reads arguments as name, value pairs; a trailing name without a value is dropped because
        // i + 1 must stay below the length. Example: form("shopid", null) adds shopid="" next to
        // the four session fields.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            fields.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        return fields;
    }

    /**
     * Plain concatenation: url("Login") is the base URL followed directly by Login.
     */
    public static String url(String method) {
        return SoftApplication.softApplication.getAppInfo().baseUrl + method;
    }

    /**
     * 回调声明的 T（如 ApiCallBack2&lt;LoginModel&gt; 中的 LoginModel）；原始类型的回调按 Msg 处理
     */
    private static Type resultType(Object callBack) {
        // By default the type argument comes from the callback class's generic superclass, as for
        // an anonymous ApiCallBack2 subclass. For an ApiCallBack it comes from the first interface
        // the class implements.
        Type type = callBack.getClass().getGenericSuperclass();
        if (callBack instanceof ApiCallBack) {
            type = callBack.getClass().getGenericInterfaces()[0];
        }
        // A class with no type argument there, for example one extending raw ApiCallBack2, yields
        // Msg.class and so the plain Msg parse.
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Msg.class;
    }

    @SuppressWarnings("rawtypes")
    private static ApiResult parse(String body, Type type) {
        // Msg and any Msg<X> use the simple parse. Any other T is wrapped instead:
        // List<GoodItemModel> becomes Msg<List<GoodItemModel>>, and data is read as that list.
        if (type == Msg.class || (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Msg.class)) {
            return ApiResult.createBySimpleMsgStr(body);
        }
        return ApiResult.createByMsgWithList(body, TypeToken.getParameterized(Msg.class, type));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void post(final String method, final Map<String, String> fields, final Object callBack) {
        // When the callback is an ApiCallBack2, every branch below uses that path, even if it also
        // implements ApiCallBack.
        final ApiCallBack2 cb2 = callBack instanceof ApiCallBack2 ? (ApiCallBack2) callBack : null;
        final ApiCallBack cb = callBack instanceof ApiCallBack ? (ApiCallBack) callBack : null;
        // Resolved once before sending, so the response listener reuses the same type.
        final Type type = resultType(callBack);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url(method),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        ApiResult result;
                        try {
                            // Any RuntimeException from parsing becomes an error with status 200
                            // and a fixed message, so a bad body never escapes the listener.
                            result = parse(body, type);
                        } catch (RuntimeException e) {
                            fail(new ReturnStatus(200, "数据解析失败"));
                            return;
                        }
                        // ApiCallBack2 receives a server-side failure through onMsgFailure with
                        // the server's message, and gets onFinish in both cases.
                        if (cb2 != null) {
                            if (result.isSuccess()) {
                                cb2.onSuccess(result);
                            } else {
                                cb2.onMsgFailure(result.getErrMsg());
                            }
                            cb2.onFinish();
                        } else if (result.isSuccess()) {
                            cb.onSuccess(result);
                            cb.onFinish();
                        } else {
                            // ApiCallBack has no message-failure hook, so a failed result reaches
                            // onError with status 200 and the result's error message.
                            fail(new ReturnStatus(200, result.getErrMsg()));
                        }
                    }

                    private void fail(ReturnStatus status) {
                        deliverError(cb, cb2, status);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        // Status is the HTTP code when a response arrived, otherwise -1, as when
                        // no response came back at all. The shown message is the same in every
                        // case.
                        deliverError(cb, cb2, new ReturnStatus(response == null ? -1 : response.statusCode, "网络连接失败，请稍后重试"));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }
        };
        // 15 second timeout, zero retries and a backoff multiplier of 1, so each call is attempted
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // Responses are never taken from the cache, so every call reaches the server.
        request.setShouldCache(false);
        // The request is added only after onStart has run on the main thread, so onStart precedes
        // every other callback of this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb2 != null) {
                    cb2.onStart();
                } else {
                    cb.onStart();
                }
                RequestManager.getRequestQueue().add(request);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void deliverError(ApiCallBack cb, ApiCallBack2 cb2, ReturnStatus status) {
        // Every error path calls onFinish after the error hook, as the success paths do.
        if (cb2 != null) {
            cb2.onError2(status);
            cb2.onFinish();
        } else {
            cb.onError(status);
            cb.onFinish();
        }
    }

    /* * 检查本机登录是否仍然有效 */
    public static void checkLogin(ApiCallBack2<Msg> callBack) {
        // Sends only the four session fields; the Msg callback sends the body through
        // createBySimpleMsgStr.
        post("checkLogin", form(), callBack);
    }

    /**
     * The four arguments go out as mobile, password, deviceId and device beside the session
     * fields; data is parsed as one LoginModel.
     */
    public static void Login(String mobile, String password, String deviceId, String device, ApiCallBack2<LoginModel> callBack) {
        post("Login", form("mobile", mobile, "password", password, "deviceId", deviceId, "device", device), callBack);
    }

    /* * 检查新版本 */
    public static void updata(ApiCallBack2<UpdateInfo> callBack) {
        // Only session fields are sent; the data object is parsed into UpdateInfo.
        post("updata", form(), callBack);
    }

    public static void getStoreList(ApiCallBack2<List<StoreItemModel>> callBack) {
        // The List type argument makes the data parse as Msg<List<StoreItemModel>>.
        post("getStoreList", form(), callBack);
    }

    public static void getShop(String shopid, ApiCallBack2<StoreModel> callBack) {
        // A null shopid is sent as an empty string by form().
        post("getShop", form("shopid", shopid), callBack);
    }

    /* * 店铺类型 */
    public static void getStoreType(ApiCallBack2<List<StoreTypeModel>> callBack) {
        // Data is read as a list of StoreTypeModel.
        post("getStoreType", form(), callBack);
    }

    /* * 可选的店长 */
    public static void getShopownerkList(ApiCallBack2<List<ClerkModel>> callBack) {
        // Parses ClerkModel entries, the same model getClerkList and getDPList use.
        post("getShopownerkList", form(), callBack);
    }

    /* * 可选的店员 */
    public static void getClerkList(ApiCallBack2<List<ClerkModel>> callBack) {
        // Same request shape as getShopownerkList; only the endpoint name differs.
        post("getClerkList", form(), callBack);
    }

    /* * 商家资料 */
    public static void getUserInfo(ApiCallBack2<UserInfoModel> callBack) {
        // Parsed into a single UserInfoModel, not a list.
        post("getUserInfo", form(), callBack);
    }

    /* * 实名认证资料 */
    public static void getNameYes(ApiCallBack2<UserNameYesData> callBack) {
        // Parsed into one UserNameYesData.
        post("getNameYes", form(), callBack);
    }

    /* * 注册验证码 */
    public static void getZCYZM(String mobile, ApiCallBack2 callBack) {
        // The raw callback type means the body is parsed as plain Msg unless the caller's class
        // declares a type argument.
        post("getZCYZM", form("mobile", mobile), callBack);
    }

    public static void ShopRegister(String mobile, String pwd, String cardid, String uname, String captchacode, String device,
                                    String deviceId, ApiCallBack2<RegisterBean> callBack) {
        // Seven fields plus the session ones; the pwd argument is sent under the name password.
        post("ShopRegister", form("mobile", mobile, "password", pwd, "cardid", cardid, "uname", uname, "captchacode", captchacode,
                "device", device, "deviceId", deviceId), callBack);
    }

    /* * 找回、修改密码的验证码 */
    public static void sendVerifyCode(String mobile, ApiCallBack2<Msg> callBack) {
        // Only mobile is added, and the reply is read as plain Msg, so no data model is built.
        post("sendVerifyCode", form("mobile", mobile), callBack);
    }

    /* * 找回密码 */
    public static void editPwd(String newPwd, String phone, String idNumber, String code, ApiCallBack2<Msg> callBack) {
        // All four values are always sent; nulls become empty strings rather than being left out.
        post("editPwd", form("newPwd", newPwd, "phone", phone, "idNumber", idNumber, "code", code), callBack);
    }

    public static void addActivity(String shopid, String aid, ApiCallBack2<Msg> callBack) {
        // Sends shopid and aid; success carries only the Msg status.
        post("addActivity", form("shopid", shopid, "aid", aid), callBack);
    }

    public static void addBankCard(String cardid, String certifId, String bank, String name, String mobile, ApiCallBack2<Msg> callBack) {
        // Five fields are sent under the same names as the arguments, certifId included.
        post("addBankCard", form("cardid", cardid, "certifId", certifId, "bank", bank, "name", name, "mobile", mobile), callBack);
    }

    public static void addCGaddress(String name, String mobile, String address, String location, ApiCallBack2<Msg> callBack) {
        // Sends name, mobile, address and location; the reply is plain Msg.
        post("addCGaddress", form("name", name, "mobile", mobile, "address", address, "location", location), callBack);
    }

    public static void addGoodToStore(String shopid, String ids, ApiCallBack2<Msg> callBack) {
        // ids is one string passed through as is, so any joining of several ids happens in the
        // caller.
        post("addGoodToStore", form("shopid", shopid, "ids", ids), callBack);
    }

    public static void cancleOrder(String deviceId, String reason, String orderId, ApiCallBack2<Msg> callBack) {
        // The endpoint is cancleOrder exactly, since url() appends the name unchanged.
        post("cancleOrder", form("deviceId", deviceId, "reason", reason, "orderId", orderId), callBack);
    }

    public static void CGSearch(String key, String addressid, ApiCallBack2<List<CGModel>> callBack) {
        // Sends the search key and addressid; data parses into a list of CGModel.
        post("CGSearch", form("key", key, "addressid", addressid), callBack);
    }

    public static void ckOrderByPhone(String mobile, ApiCallBack2<List<OrderModel>> callBack) {
        // Looks up by mobile; data is a list of OrderModel, the same model as the first
        // getOrderList overload.
        post("ckOrderByPhone", form("mobile", mobile), callBack);
    }

    public static void delCGAddress(String aid, ApiCallBack2<Msg> callBack) {
        // Sends the single aid field and reads only a Msg status; deleBankCard and deleOrder do
        // the same with cid and oid.
        post("delCGAddress", form("aid", aid), callBack);
    }

    public static void deleBankCard(String cid, ApiCallBack2<Msg> callBack) {
        post("deleBankCard", form("cid", cid), callBack);
    }

    public static void deleOrder(String oid, ApiCallBack2<Msg> callBack) {
        post("deleOrder", form("oid", oid), callBack);
    }

    public static void downGoods(String status, String shopchildid, String ids, ApiCallBack2<Msg> callBack) {
        // status, shopchildid and ids are all strings, with nulls sent as empty.
        post("downGoods", form("status", status, "shopchildid", shopchildid, "ids", ids), callBack);
    }

    public static void editInfo(String shopid, String price, String status, String mobile, ApiCallBack2<Msg> callBack) {
        // Sends shopid, price, status and mobile together in one form.
        post("editInfo", form("shopid", shopid, "price", price, "status", status, "mobile", mobile), callBack);
    }

    public static void editYGDetail(String uid, String mobile, String name, String password, String role, String shopid, String enabled, ApiCallBack2<Msg> callBack) {
        // Sends seven fields; role and enabled travel as whatever strings the caller supplies.
        post("editYGDetail", form("uid", uid, "mobile", mobile, "name", name, "password", password, "role", role, "shopid", shopid, "enabled", enabled), callBack);
    }

    public static void endActivity(String aid, ApiCallBack2<Msg> callBack) {
        // aid is the only added field; the reply is plain Msg.
        post("endActivity", form("aid", aid), callBack);
    }

    public static void exitUser(ApiCallBack2<Msg> callBack) {
        // Sends only session fields; nothing here clears the stored session.
        post("exitUser", form(), callBack);
    }

    public static void getAllFR(String page, String pageSize, ApiCallBack2<AllFRModel> callBack) {
        // page and pageSize are already strings and are sent unchanged.
        post("getAllFR", form("page", page, "pageSize", pageSize), callBack);
    }

    public static void getAllMsg(String menu, ApiCallBack2<Msg> callBack) {
        // With a Msg callback, any data in the reply is not mapped to a model.
        post("getAllMsg", form("menu", menu), callBack);
    }

    public static void getBank(ApiCallBack2<List<BankModel>> callBack) {
        // Data is a list of BankModel.
        post("getBank", form(), callBack);
    }

    public static void getBlaList(String page, String pageSize, ApiCallBack2<BlaModel> callBack) {
        // Parsed into one BlaModel rather than a list.
        post("getBlaList", form("page", page, "pageSize", pageSize), callBack);
    }

    public static void getCarAddrss(ApiCallBack2<CGAddressModel> callBack) {
        // The endpoint is getCarAddrss as written; data parses into one CGAddressModel, while
        // getCGAdressList returns a list of the same model.
        post("getCarAddrss", form(), callBack);
    }

    public static void getCashOut(String shopid, ApiCallBack2<Msg> callBack) {
        // shopid is the only added field; the reply is plain Msg.
        post("getCashOut", form("shopid", shopid), callBack);
    }

    public static void getCashSeeList(String shopid, ApiCallBack2<CashSeeModel> callBack) {
        // Data is one CashSeeModel.
        post("getCashSeeList", form("shopid", shopid), callBack);
    }

    public static void getCGAdressList(ApiCallBack2<List<CGAddressModel>> callBack) {
        post("getCGAdressList", form(), callBack);
    }

    public static void getCGDetail(ApiCallBack2<CGShopDetailModel> callBack) {
        // Only session fields; data is one CGShopDetailModel.
        post("getCGDetail", form(), callBack);
    }

    public static void getCgGoodsById(int page, String shopid, String catid, int pageSize, ApiCallBack2<List<GoodItemModel>> callBack) {
        // The ints become decimal text, so page 2 and pageSize 20 are sent as "2" and "20".
        post("getCgGoodsById", form("page", String.valueOf(page), "shopid", shopid, "catid", catid, "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getCGList(String addressid, int page, int pageSize, int order, ApiCallBack2<List<CGModel>> callBack) {
        // order is an int sent as text alongside paging; for example, order 1 becomes "1".
        post("getCGList", form("addressid", addressid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize), "order", String.valueOf(order)), callBack);
    }

    public static void getCGOrderList(int status, int page, int pageSize, ApiCallBack2<List<CGOrderListModel>> callBack) {
        // status is an int here, unlike the string status of getGoods; all three values become
        // text.
        post("getCGOrderList", form("status", String.valueOf(status), "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getCGShopInfo(String shopid, ApiCallBack2<CGShopInfoModel> callBack) {
        // Sends shopid; data is one CGShopInfoModel.
        post("getCGShopInfo", form("shopid", shopid), callBack);
    }

    public static void getCharge(String montyStr, String type, String source, String remark, String mmdid, ApiCallBack2<CZModel> callBack) {
        // The amount travels as the string montyStr exactly as given; data is one CZModel.
        post("getCharge", form("montyStr", montyStr, "type", type, "source", source, "remark", remark, "mmdid", mmdid), callBack);
    }

    public static void getCollention(String addressid, int page, int pageSize, ApiCallBack2<List<CGModel>> callBack) {
        // Same paging as getCGList without order; data is a list of CGModel.
        post("getCollention", form("addressid", addressid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getDDMsg(int page, int pageSize, ApiCallBack2<OrderMessageModel> callBack) {
        // getDDMsg, getHDMsg, getXTMsg and getZDMsg all page into the same OrderMessageModel and
        // differ only in endpoint.
        post("getDDMsg", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getDPList(ApiCallBack2<List<ClerkModel>> callBack) {
        // Only session fields; data is a list of ClerkModel.
        post("getDPList", form(), callBack);
    }

    public static void getGoodName(String key, String shopid, ApiCallBack2<List<String>> callBack) {
        // Data parses as a list of plain strings.
        post("getGoodName", form("key", key, "shopid", shopid), callBack);
    }

    public static void getGoods(int page, String shopchildid, String status, int pageSize, ApiCallBack2<GoodsTypeModel> callBack) {
        // Parses one GoodsTypeModel per page, not a list.
        post("getGoods", form("page", String.valueOf(page), "shopchildid", shopchildid, "status", status, "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getGoodsById(String status, int page, String id, String catid, int pageSize, ApiCallBack2<List<GoodItemModel>> callBack) {
        // Data parses as a list of GoodItemModel, the model GoodsListData.addData stores.
        post("getGoodsById", form("status", status, "page", String.valueOf(page), "id", id, "catid", catid, "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getGoodsBySDJK(String shopid, String key, int page, int pageSize, ApiCallBack2<List<SDJModel>> callBack) {
        // Data is a list of SDJModel.
        post("getGoodsBySDJK", form("shopid", shopid, "key", key, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getHDDetail(ApiCallBack<HDDetailModel> callBack) {
        // Takes ApiCallBack, so a failed result arrives through onError with status 200 rather
        // than a message-failure hook.
        post("getHDDetail", form(), callBack);
    }

    public static void getHdList(String shopid, int page, int pageSize, ApiCallBack2<List<HDItemModel>> callBack) {
        // Data is a list of HDItemModel.
        post("getHdList", form("shopid", shopid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getHDMsg(int page, int pageSize, ApiCallBack2<OrderMessageModel> callBack) {
        post("getHDMsg", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getImgsById(String id, int page, String catid, int pageSize, ApiCallBack2<List<GoodItemModel>> callBack) {
        // Sends id before page, with both ints converted to text.
        post("getImgsById", form("id", id, "page", String.valueOf(page), "catid", catid, "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getJEList(String type, String status, int page, int pageSize, ApiCallBack2<ZDModel> callBack) {
        // Data is one ZDModel, the same model getZDList returns.
        post("getJEList", form("type", type, "status", status, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getLSFR(String page, String pageSize, ApiCallBack2<List<LSModel>> callBack) {
        // Paging strings pass through unchanged; data is a list of LSModel.
        post("getLSFR", form("page", page, "pageSize", pageSize), callBack);
    }

    public static void getMessage(ApiCallBack2<List<MessageModel>> callBack) {
        // Only session fields; data is a list of MessageModel.
        post("getMessage", form(), callBack);
    }

    public static void getMessageNum(ApiCallBack2<MsgNumModel> callBack) {
        // Data is one MsgNumModel.
        post("getMessageNum", form(), callBack);
    }

    public static void getMobile(String mobile, ApiCallBack2<PhoneModel> callBack) {
        // Data is one PhoneModel.
        post("getMobile", form("mobile", mobile), callBack);
    }

    public static void getMoney(ApiCallBack2<Msg> callBack) {
        // Same getMoney endpoint as the overload below, but with only session fields.
        post("getMoney", form(), callBack);
    }

    public static void getMoney(String money, String bankid, String password, ApiCallBack2<Msg> callBack) {
        // Adds money, bankid and password to the same endpoint as the overload above.
        post("getMoney", form("money", money, "bankid", bankid, "password", password), callBack);
    }

    public static void getMonth(String shopid, int page, int pageSize, ApiCallBack2<SalesModel> callBack) {
        // Data is one SalesModel.
        post("getMonth", form("shopid", shopid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getMonthFR(String page, String pageSize, String time, ApiCallBack2<AllFRModel> callBack) {
        // time is sent however the caller formats it.
        post("getMonthFR", form("page", page, "pageSize", pageSize, "time", time), callBack);
    }

    public static void getMonthGoods(String month, String shopid, int page, int pageSize, ApiCallBack2<NowMonthXSLModel> callBack) {
        // getMonthGoods adds month to what getNowMonth sends; both parse NowMonthXSLModel.
        post("getMonthGoods", form("month", month, "shopid", shopid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getNowMonth(String shopid, int page, int pageSize, ApiCallBack2<NowMonthXSLModel> callBack) {
        post("getNowMonth", form("shopid", shopid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static <T> void getOrderDetail(String id, ApiCallBack2<T> callBack) {
        // T comes from the caller's callback class, so one endpoint can be parsed into different
        // models. A Msg type argument takes the simple path.
        post("getOrderDetail", form("id", id), callBack);
    }

    public static void getOrderList(int page, int pageSize, String userId, String status, String createTime, String endTime, String x, ApiCallBack2<List<OrderModel>> callBack) {
        // Shares its endpoint with the overload below; this one sends user and time filters and
        // parses a list of OrderModel.
        post("getOrderList", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize), "userId", userId, "status", status, "createTime", createTime, "endTime", endTime, "x", x), callBack);
    }

    public static void getOrderList(int pageSize, String shopid, String type, String createTime, int page, ApiCallBack2<List<SJOrderModel>> callBack) {
        // Same endpoint with a shop filter, parsed into a list of SJOrderModel. The overloads
        // differ in parameter order, so each call resolves to exactly one.
        post("getOrderList", form("pageSize", String.valueOf(pageSize), "shopid", shopid, "type", type, "createTime", createTime, "page", String.valueOf(page)), callBack);
    }

    public static void getOrderNum(String shopId, ApiCallBack2<OrderNumModel> callBack) {
        // The field is sent as shopId, unlike the shopid used by other calls.
        post("getOrderNum", form("shopId", shopId), callBack);
    }

    /* * 按条形码查商品库（扫码添加） */
    public static void getSMGood(String code, String shopid, ApiCallBack2<SMModel> callBack) {
        // Data is one SMModel.
        post("getSMGood", form("code", code, "shopid", shopid), callBack);
    }

    public static void getSysHdList(String shopid, int page, int pageSize, ApiCallBack2<List<HDItemModel>> callBack) {
        // Same fields as getHdList but a different endpoint; both parse HDItemModel lists.
        post("getSysHdList", form("shopid", shopid, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getTKGoods(int page, String shopid, String showgoods, int pageSize, ApiCallBack2<ImgTypeModel> callBack) {
        // showgoods is passed as a string; data is one ImgTypeModel.
        post("getTKGoods", form("page", String.valueOf(page), "shopid", shopid, "showgoods", showgoods, "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getTXED(ApiCallBack2<TXModel> callBack) {
        // Only session fields; data is one TXModel.
        post("getTXED", form(), callBack);
    }

    public static void getXSEList(int pageSize, String shopCode, String type, String creatTime, int page, ApiCallBack2<List<XSEModel>> callBack) {
        // Fields go out as shopCode and creatTime exactly; data is a list of XSEModel.
        post("getXSEList", form("pageSize", String.valueOf(pageSize), "shopCode", shopCode, "type", type, "creatTime", creatTime, "page", String.valueOf(page)), callBack);
    }

    public static void getXSEList1(int pageSize, String shopChainId, String type, String createtime, int page, ApiCallBack2<OrderZModel> callBack) {
        // Unlike getXSEList, this sends shopChainId and createtime and parses one OrderZModel.
        post("getXSEList1", form("pageSize", String.valueOf(pageSize), "shopChainId", shopChainId, "type", type, "createtime", createtime, "page", String.valueOf(page)), callBack);
    }

    public static void getXTMsg(int page, int pageSize, ApiCallBack2<OrderMessageModel> callBack) {
        post("getXTMsg", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getYGDetail(String uid, ApiCallBack2<YGModel> callBack) {
        // uid is the only added field; data is one YGModel.
        post("getYGDetail", form("uid", uid), callBack);
    }

    public static void getYGList(String type, int page, int pageSize, ApiCallBack2<List<YGModel>> callBack) {
        // Same model as getYGDetail, but as a list.
        post("getYGList", form("type", type, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getZDList(String btype, String type, int page, int pageSize, ApiCallBack2<ZDModel> callBack) {
        // Sends btype and type before paging; data is one ZDModel.
        post("getZDList", form("btype", btype, "type", type, "page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void getZDMsg(int page, int pageSize, ApiCallBack2<OrderMessageModel> callBack) {
        post("getZDMsg", form("page", String.valueOf(page), "pageSize", String.valueOf(pageSize)), callBack);
    }

    public static void jdMessage(String oid, String reason, String deviceId, ApiCallBack2<Msg> callBack) {
        // Sends oid, reason and deviceId; the reply is plain Msg.
        post("jdMessage", form("oid", oid, "reason", reason, "deviceId", deviceId), callBack);
    }

    public static void modifyCGAddress(String aid, String name, String mobile, String address, String location, ApiCallBack2<Msg> callBack) {
        // Same fields as addCGaddress plus aid to pick the entry.
        post("modifyCGAddress", form("aid", aid, "name", name, "mobile", mobile, "address", address, "location", location), callBack);
    }

    public static void ModifyMsg(String mid, String type, ApiCallBack2<Msg> callBack) {
        // Sends mid and type; the reply is plain Msg.
        post("ModifyMsg", form("mid", mid, "type", type), callBack);
    }

    public static void ModifyPwd(String password, String newpassword, String phone, String code, ApiCallBack2<Msg> callBack) {
        // Sends the old and new password with phone and code.
        post("ModifyPwd", form("password", password, "newpassword", newpassword, "phone", phone, "code", code), callBack);
    }

    public static void newYEPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid, ApiCallBack2<newPayYLModel> callBack) {
        // newYEPayBZJ and newYLPayBZJ send identical fields and both parse newPayYLModel; only the
        // endpoint differs.
        post("newYEPayBZJ", form("money", money, "code", code, "source", source, "shopid", shopid, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void newYLPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid, ApiCallBack2<newPayYLModel> callBack) {
        post("newYLPayBZJ", form("money", money, "code", code, "source", source, "shopid", shopid, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void payMoneyByYl(String id, String source, String terminal, String mmdid, ApiCallBack2<PayByYlModel> callBack) {
        // Data is one PayByYlModel.
        post("payMoneyByYl", form("id", id, "source", source, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void SC(String shopid, ApiCallBack2<Msg> callBack) {
        // The endpoint name is just SC; shopid is the only added field.
        post("SC", form("shopid", shopid), callBack);
    }

    public static void searchCity(String q, String region, ApiCallBack2<List<AddressItemModel>> callBack) {
        // Data is a list of AddressItemModel.
        post("searchCity", form("q", q, "region", region), callBack);
    }

    public static void searchStoreGoods(String shopid, String key, int page, ApiCallBack2<List<GoodItemModel>> callBack) {
        // Only page is sent here, with no pageSize.
        post("searchStoreGoods", form("shopid", shopid, "key", key, "page", String.valueOf(page)), callBack);
    }

    public static void sendMsg(String content, ApiCallBack2<Msg> callBack) {
        // content is the only added field.
        post("sendMsg", form("content", content), callBack);
    }

    public static void setOrderState(String orderId, String status, ApiCallBack2<Msg> callBack) {
        // Sends orderId and status as given strings.
        post("setOrderState", form("orderId", orderId, "status", status), callBack);
    }

    public static void ShopSearch(String shopid, String content, String page, String pageSize, ApiCallBack2<List<ShopSearchModel>> callBack) {
        // Paging values arrive as strings and are sent unchanged.
        post("ShopSearch", form("shopid", shopid, "content", content, "page", page, "pageSize", pageSize), callBack);
    }

    public static void StoreSorce(String page, String pageSize, ApiCallBack2<List<ScoreModel>> callBack) {
        // StoreSorce and StoreSorce1 take the same paging strings but parse ScoreModel and
        // FenScoreModel lists.
        post("StoreSorce", form("page", page, "pageSize", pageSize), callBack);
    }

    public static void StoreSorce1(String page, String pageSize, ApiCallBack2<List<FenScoreModel>> callBack) {
        post("StoreSorce1", form("page", page, "pageSize", pageSize), callBack);
    }

    public static void sureOrder(String oid, ApiCallBack2<Msg> callBack) {
        post("sureOrder", form("oid", oid), callBack);
    }

    public static void tkGoodsToStore(String shopchildid, String ids, ApiCallBack2<Msg> callBack) {
        // shopchildid and ids are sent as strings; the reply is plain Msg.
        post("tkGoodsToStore", form("shopchildid", shopchildid, "ids", ids), callBack);
    }

    public static void updateBZJZD(String bid, String appStatus, String object, String terminal, String deviceid, ApiCallBack2<Msg> callBack) {
        // appStatus and object pass through as strings, here with terminal and deviceid.
        post("updateBZJZD", form("bid", bid, "appStatus", appStatus, "object", object, "terminal", terminal, "deviceid", deviceid), callBack);
    }

    public static void updateCharge(String oid, String appStatus, String object, String sourceid, String deviceid, ApiCallBack2<Msg> callBack) {
        // Same pattern as updateBZJZD, with oid and sourceid in place of bid and terminal.
        post("updateCharge", form("oid", oid, "appStatus", appStatus, "object", object, "sourceid", sourceid, "deviceid", deviceid), callBack);
    }

    public static void updateHD(String content, ApiCallBack<Msg> callBack) {
        // Like createHD, this is an ApiCallBack<Msg>: success goes to onSuccess, and failure goes
        // to onError with status 200.
        post("updateHD", form("content", content), callBack);
    }

    public static void updateZD(String oid, String appStatus, String object, ApiCallBack2<Msg> callBack) {
        // Sends oid, appStatus and object only.
        post("updateZD", form("oid", oid, "appStatus", appStatus, "object", object), callBack);
    }

    public static void payMoney(String id, String source, String terminal, String mmdid, ApiCallBack2<PayModel> callBack) {
        // payMoney, payMoneyByWX and payMoneyByYl send the same four fields; only the endpoint and
        // result model differ.
        post("payMoney", form("id", id, "source", source, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void payMoneyByWX(String id, String source, String terminal, String mmdid, ApiCallBack2<WXPayModel> callBack) {
        post("payMoneyByWX", form("id", id, "source", source, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void newPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid, ApiCallBack2<newPayZFBModel> callBack) {
        // newPayBZJ and newWXPayBZJ send the same six fields as newYLPayBZJ but parse their own
        // models.
        post("newPayBZJ", form("money", money, "code", code, "source", source, "shopid", shopid, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void newWXPayBZJ(String money, String code, String source, String shopid, String terminal, String mmdid, ApiCallBack2<newPayWXMode> callBack) {
        post("newWXPayBZJ", form("money", money, "code", code, "source", source, "shopid", shopid, "terminal", terminal, "mmdid", mmdid), callBack);
    }

    public static void submitOrder(String shopid, String money, String json, String address, String remark, String deviceid, ApiCallBack2<OrderCreateModel> callBack) {
        // json is sent as one form field, not as a request body, because post() always sends a
        // form.
        post("submitOrder", form("shopid", shopid, "money", money, "json", json, "address", address, "remark", remark, "deviceid", deviceid), callBack);
    }

    public static void createHD(String content, ApiCallBack<Msg> callBack) {
        // Uses ApiCallBack<Msg>, so there is no onMsgFailure; a failed result arrives through
        // onError.
        post("createHD", form("content", content), callBack);
    }

    public static void updateYHHD(String id, String content, String startTime, String endTime, ApiCallBack2<Msg> callBack) {
        // Sends id and content with both times as the caller's strings.
        post("updateYHHD", form("id", id, "content", content, "startTime", startTime, "endTime", endTime), callBack);
    }
}
