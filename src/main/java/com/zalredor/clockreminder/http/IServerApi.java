/*
 * Declares the server's HTTP endpoints for Retrofit: each method's annotation gives a path
 * resolved against the base URL chosen in RetrofitUtils, and its parameters become form fields,
 * query parameters or the access_token header. Callers get this interface from
 * RetrofitUtils.getSererApi, whose proxy makes every returned Observable run the request on an io
 * thread, fail with ResponseException when the reply's code is not SUCCESS, and deliver on the
 * Android main thread. The token is passed per call as a header argument rather than added by an
 * interceptor, so methods without that parameter send no token at all.
 */
package com.zalredor.clockreminder.http;

import com.zalredor.clockreminder.bean.AliOrderBean;
import com.zalredor.clockreminder.bean.AppConfiguration;
import com.zalredor.clockreminder.bean.BaseListBean;
import com.zalredor.clockreminder.bean.BaseObjectBean;
import com.zalredor.clockreminder.bean.DeductBean;
import com.zalredor.clockreminder.bean.InviterBean;
import com.zalredor.clockreminder.bean.ProbationBean;
import com.zalredor.clockreminder.bean.ProductBean;
import com.zalredor.clockreminder.bean.RemindEventBean;
import com.zalredor.clockreminder.bean.ShareConfigBean;
import com.zalredor.clockreminder.bean.UpgradeConfig;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.bean.WXOrderBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IServerApi {

    /**
     * 发送短信验证码
     * @param phone
     * @param imei 手机唯一标识
     * @return
     */
    @FormUrlEncoded
    @POST("sendSMS")
    Observable<BaseObjectBean<String>> sendSMS(@Field("telephone") String phone,
                                               @Field("user_imei") String imei);

    /**
     * 判断用户是否注册
     * @param phone
     */
    @FormUrlEncoded
    @POST("checkRegister")
    Observable<BaseObjectBean<Boolean>> isRegister(@Field("phone") String phone);

    /**
     * 使用短信验证码登陆
     * @param phone
     * @param code 短信验证码
     * @param serialNumber 短信验证码ID
     * @param imei
     * @param cid
     * @return
     */
    @FormUrlEncoded
    @POST("signInsendSMS")
    Observable<BaseObjectBean<String>> loginSMS(@Field("telephone") String phone,
                                                @Field("auth_code") String code,
                                                @Field("serial_number") String serialNumber,
                                                @Field("user_imei") String imei,
                                                @Field("cid") String cid);

    /**
     * 登陆
     * @param phone
     * @param password
     * @param imei
     * @param cid
     * @return
     */
    @FormUrlEncoded
    @POST("signInPhone")
    Observable<BaseObjectBean<String>> login(@Field("telephone") String phone,
                                             @Field("users_pass") String password,
                                             @Field("user_imei") String imei,
                                             @Field("cid") String cid);
    /**
     * 绑定手机号
     * @param token
     * @param phone
     * @param serialNumber 短信验证码ID
     * @param code 短信验证码
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/BindTelephone")
    Observable<BaseObjectBean<Boolean>> bindTelephone(@Header("access_token") String token,
                                                      @Field("telephone") String phone,
                                                      @Field("serial_number") String serialNumber,
                                                      @Field("auth_code") String code);
    /**
     * 上传修改后的用户信息
     * @param token
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/changuserParameter")
    Observable<BaseObjectBean<Object>> modifyUserInfo(@Header("access_token") String token,
                                                    @FieldMap Map<String,String> params);
    /**
     * 获取用户信息
     * @param token
     * @return
     */
    @GET("userAPI/getUserInfo")
    Observable<BaseObjectBean<UserInfoBean>> getUserInfo(@Header("access_token") String token);
    /**
     * 获取app的配置
     * @return
     */
    @GET("getApplicationConfig")
    Observable<BaseObjectBean<AppConfiguration>> getAppConfiguration();

    /**
     * 退出登陆
     * @param token
     * @return
     */
    @GET("userAPI/signoutPhone")
    Observable<BaseObjectBean<Object>> logout(@Header("access_token") String token);

    /**
     * 注销用户
     * @param token
     * @return
     */
    @GET("userAPI/dellUser")
    Observable<BaseObjectBean<Object>> deleteUser(@Header("access_token") String token);

    /**
     * 分页获取已邀请的用户
     * @param token
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @GET("userAPI/getInviterUserInfo")
    Observable<BaseObjectBean<InviterBean>> getAllInviter(@Header("access_token") String token,
                                                 @Query("pageNo") int pageNumber,
                                                 @Query("pageSize") int pageSize);

    /**
     * 获取在app内的产品和价格
     * @return
     */
    @POST("getProductInfo")
    Observable<BaseObjectBean<List<ProductBean>>> getProductInfo();
    /**
     * 获取支付宝充值订单
     * @param token
     * @param productId
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/appPay")
    Observable<BaseObjectBean<AliOrderBean>> preorder(@Header("access_token") String token,
                                                      @Field("product_id") String productId,
                                                      @Field("inviteCode") String inviteCode,
                                                      @Field("telephone") String phone);
    /**
     * 获取微信充值订单
     * @param token
     * @param productId
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/appPayWX")
    Observable<BaseObjectBean<WXOrderBean>> preorderWX(@Header("access_token") String token,
                                                      @Field("product_id") String productId,
                                                      @Field("inviteCode") String inviteCode,
                                                      @Field("telephone") String phone);

    /**
     * 请求支付宝回调，确认
     * @param token
     * @return
     */
    @POST("userAPI/appPayback")
    Observable<BaseObjectBean<String>> payCallbackAli(@Header("access_token") String token);

    /**
     * 请求微信回调，确认
     * @param token
     * @return
     */
    @POST("userAPI/appPaybackWX")
    Observable<BaseObjectBean<String>> payCallbackWx(@Header("access_token") String token);

    /**
     * 获取分享给好友的文字描述
     * @return
     */
    @GET("getShareConfig")
    Observable<BaseObjectBean<ShareConfigBean>> getShareConfig();

    /**
     * 获取邀请码拥有者的抽成比例
     * @param token
     * @param code 邀请码
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/getProductInviter")
    Observable<BaseObjectBean<List<DeductBean>>> getInviterDeduct(@Header("access_token") String token,
                                                                  @Field("Inviter") String code);

    /**
     * 获取注册试用
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("probation")
    Observable<BaseObjectBean<ProbationBean>> probation(@Field("user_imei") String imei);

    /**
     * 登陆后获取邀请连接
     * @param token
     * @return
     */
    @POST("userAPI/getInviterURL")
    Observable<BaseObjectBean<String>> getInviteUrl(@Header("access_token") String token);

    /**
     * 已登陆用户绑定微信或QQ
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/youmengAuthBinding")
    Observable<BaseObjectBean<String>> youmengBind(@Header("access_token") String token,
                                                          @Field("openid") String wxUid,
                                                          @Field("qqid") String qqUid,
                                                          @Field("nickname") String nickname);

    /**
     * 用户登陆后，请求取消qq 的绑定
     * @param token
     * @return
     */
    @POST("userAPI/qqAuthRemove")
    Observable<BaseObjectBean<Object>> qqAuthRemove(@Header("access_token") String token);

    /**
     * 用户登陆后，请求取消微信 的绑定
     * @param token
     * @return
     */
    @POST("userAPI/wecahtAuthRemove")
    Observable<BaseObjectBean<Object>> weixinUnbind(@Header("access_token") String token);

    /**
     * 微信或QQ登陆
     * @param wxUid 微信的uid，QQ登陆时为空
     * @param qqUid QQ的uid，微信登陆时为空
     * @param nickname 用户呢称
     * @param imei
     * @return
     */
    @FormUrlEncoded
    @POST("youmengAuthLogin")
    Observable<BaseObjectBean<String>> youmengAuthLogin(@Field("openid") String wxUid,
                                                               @Field("qqid") String qqUid,
                                                               @Field("nickname") String nickname,
                                                               @Field("user_imei") String imei);

    /**
     * 判断手机机型是否有问题
     * @param device
     * @param systemVersion
     * @return
     */
    @GET("phoneDescription")
    Observable<BaseObjectBean<String>>getPhoneDescription(@Query("device") String device,
                                                                 @Query("sytemversion") int systemVersion);

    /**
     * 获取提醒事项
     * @param token
     * @param time
     * @param size
     * @return
     */
    @GET("userAPI/getRemindEvent")
    Observable<BaseListBean<RemindEventBean>>getRemindEvent(@Header("access_token") String token,
                                                                   @Query("start_time") long time,
                                                                   @Query("pageSize") int size);

    /**
     * 提交事件提醒
     * @param token
     * @param id
     * @param title
     * @param content
     * @param triggerTime
     * @return
     */
    @FormUrlEncoded
    @POST("userAPI/insertRemindEvent")
    Observable<BaseObjectBean<Object>>insertRemindEvent(@Header("access_token") String token,
                                                               @Field("id") String id,
                                                               @Field("title") String title,
                                                               @Field("content") String content,
                                                               @Field("triggerTime") long triggerTime);

    /**
     * Fetches the upgrade configuration with versionType as a query parameter and sends no
     * access_token. Like every other method here, a reply whose code is not 1 reaches the
     * subscriber's onError as a ResponseException, and a code of 2 still logs out the local user.
     */
    @GET("getVersionControl")
    Observable<BaseObjectBean<UpgradeConfig>> checkUpgrade(@Query("versionType") int type);

}
