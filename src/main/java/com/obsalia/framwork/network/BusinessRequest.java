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
import com.obsalia.ui.bean.ClerkModel;
import com.obsalia.ui.bean.LoginModel;
import com.obsalia.ui.bean.RegisterBean;
import com.obsalia.ui.bean.StoreItemModel;
import com.obsalia.ui.bean.StoreModel;
import com.obsalia.ui.bean.StoreTypeModel;
import com.obsalia.ui.bean.UpdateInfo;
import com.obsalia.ui.bean.UserInfoModel;
import com.obsalia.ui.bean.UserNameYesData;
import com.obsalia.volley.api.RequestManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有接口请求：方法名即接口名，表单提交到 base_url + 方法名，并带上登录会话（uid、token、mid、shop）。
 * 应答为 Msg：回调的类型是 Msg 时按 createBySimpleMsgStr 解析，否则按 Msg&lt;T&gt; 解析出 data。
 */
public class BusinessRequest
{
    /**
     * 表单字段：接口参数（名、值交替）加上会话字段
     */
    public static Map<String, String> form(String... nameValues)
    {
        SharedPrefHelper sh = SharedPrefHelper.getInstance();
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("uid", sh.getUserId());
        fields.put("token", sh.getUserToken());
        fields.put("mid", sh.getUserMid());
        fields.put("shop", sh.getUserShopId());
        for (int i = 0; i + 1 < nameValues.length; i += 2)
        {
            fields.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        return fields;
    }

    public static String url(String method)
    {
        return SoftApplication.softApplication.getAppInfo().baseUrl + method;
    }

    /**
     * 回调声明的 T（如 ApiCallBack2&lt;LoginModel&gt; 中的 LoginModel）；原始类型的回调按 Msg 处理
     */
    private static Type resultType(Object callBack)
    {
        Type type = callBack.getClass().getGenericSuperclass();
        if (callBack instanceof ApiCallBack)
        {
            type = callBack.getClass().getGenericInterfaces()[0];
        }
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Msg.class;
    }

    @SuppressWarnings("rawtypes")
    private static ApiResult parse(String body, Type type)
    {
        if (type == Msg.class || (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Msg.class))
        {
            return ApiResult.createBySimpleMsgStr(body);
        }
        return ApiResult.createByMsgWithList(body, TypeToken.getParameterized(Msg.class, type));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void post(final String method, final Map<String, String> fields, final Object callBack)
    {
        final ApiCallBack2 cb2 = callBack instanceof ApiCallBack2 ? (ApiCallBack2) callBack : null;
        final ApiCallBack cb = callBack instanceof ApiCallBack ? (ApiCallBack) callBack : null;
        final Type type = resultType(callBack);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url(method),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String body)
                    {
                        ApiResult result;
                        try
                        {
                            result = parse(body, type);
                        }
                        catch (RuntimeException e)
                        {
                            fail(new ReturnStatus(200, "数据解析失败"));
                            return;
                        }
                        if (cb2 != null)
                        {
                            if (result.isSuccess())
                            {
                                cb2.onSuccess(result);
                            }
                            else
                            {
                                cb2.onMsgFailure(result.getErrMsg());
                            }
                            cb2.onFinish();
                        }
                        else if (result.isSuccess())
                        {
                            cb.onSuccess(result);
                            cb.onFinish();
                        }
                        else
                        {
                            fail(new ReturnStatus(200, result.getErrMsg()));
                        }
                    }

                    private void fail(ReturnStatus status)
                    {
                        deliverError(cb, cb2, status);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        NetworkResponse response = error.networkResponse;
                        deliverError(cb, cb2, new ReturnStatus(response == null ? -1 : response.statusCode, "网络连接失败，请稍后重试"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()
            {
                return fields;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        request.setShouldCache(false);
        final StringRequest queued = request;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (cb2 != null)
                {
                    cb2.onStart();
                }
                else
                {
                    cb.onStart();
                }
                RequestManager.getRequestQueue().add(queued);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private static void deliverError(ApiCallBack cb, ApiCallBack2 cb2, ReturnStatus status)
    {
        if (cb2 != null)
        {
            cb2.onError2(status);
            cb2.onFinish();
        }
        else
        {
            cb.onError(status);
            cb.onFinish();
        }
    }

    /* * 检查本机登录是否仍然有效 */
    public static void checkLogin(ApiCallBack2<Msg> callBack)
    {
        post("checkLogin", form(), callBack);
    }

    public static void Login(String mobile, String password, String deviceId, String device, ApiCallBack2<LoginModel> callBack)
    {
        post("Login", form("mobile", mobile, "password", password, "deviceId", deviceId, "device", device), callBack);
    }

    /* * 检查新版本 */
    public static void updata(ApiCallBack2<UpdateInfo> callBack)
    {
        post("updata", form(), callBack);
    }

    public static void getStoreList(ApiCallBack2<List<StoreItemModel>> callBack)
    {
        post("getStoreList", form(), callBack);
    }

    public static void getShop(String shopid, ApiCallBack2<StoreModel> callBack)
    {
        post("getShop", form("shopid", shopid), callBack);
    }

    /* * 店铺类型 */
    public static void getStoreType(ApiCallBack2<List<StoreTypeModel>> callBack)
    {
        post("getStoreType", form(), callBack);
    }

    /* * 可选的店长 */
    public static void getShopownerkList(ApiCallBack2<List<ClerkModel>> callBack)
    {
        post("getShopownerkList", form(), callBack);
    }

    /* * 可选的店员 */
    public static void getClerkList(ApiCallBack2<List<ClerkModel>> callBack)
    {
        post("getClerkList", form(), callBack);
    }

    /* * 商家资料 */
    public static void getUserInfo(ApiCallBack2<UserInfoModel> callBack)
    {
        post("getUserInfo", form(), callBack);
    }

    /* * 实名认证资料 */
    public static void getNameYes(ApiCallBack2<UserNameYesData> callBack)
    {
        post("getNameYes", form(), callBack);
    }

    /* * 注册验证码 */
    public static void getZCYZM(String mobile, ApiCallBack2 callBack)
    {
        post("getZCYZM", form("mobile", mobile), callBack);
    }

    public static void ShopRegister(String mobile, String pwd, String cardid, String uname, String captchacode, String device,
                                    String deviceId, ApiCallBack2<RegisterBean> callBack)
    {
        post("ShopRegister", form("mobile", mobile, "password", pwd, "cardid", cardid, "uname", uname, "captchacode", captchacode,
                "device", device, "deviceId", deviceId), callBack);
    }

    /* * 找回、修改密码的验证码 */
    public static void sendVerifyCode(String mobile, ApiCallBack2<Msg> callBack)
    {
        post("sendVerifyCode", form("mobile", mobile), callBack);
    }

    /* * 找回密码 */
    public static void editPwd(String newPwd, String phone, String idNumber, String code, ApiCallBack2<Msg> callBack)
    {
        post("editPwd", form("newPwd", newPwd, "phone", phone, "idNumber", idNumber, "code", code), callBack);
    }
}
