/*
 * Builds the app's single shared IServerApi client, plus a factory for unwrapped service clients.
 * getSererApi lazily creates, under the class lock, a Retrofit service on an OkHttp client that
 * logs each call and stamps common app headers. It then wraps that service in a dynamic proxy, so
 * every returned Observable subscribes on an io thread, passes through CommonHandleResponse and is
 * observed on the Android main thread. Both paths share one Gson and take the base URL from the
 * SERVER_URL_PROPERTY system property when it is set, otherwise from the built-in default.
 */
package com.zalredor.clockreminder.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.utils.DoubleDefaultZeroAdapter;
import com.zalredor.clockreminder.utils.HttpLogInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit2工具类
 *
 */

public class RetrofitUtils {



    //服务器baseurl
    private static final String BASE_URL_SERVER = "https://api.service.example/common/";

    // 设置此系统属性可替换服务器地址（如指向本机的替身服务器），须在首次getSererApi前设置
    public static final String SERVER_URL_PROPERTY = "clockreminder.server.url";



    private static final String CLASS_NAME="RetrofitUtils";

    /**
     * volatile makes the double-checked locking in getSererApi sound: a thread that sees a
     * non-null value also sees the fully built proxy.
     */
    private static volatile IServerApi sServerApi;

    /**
     * Cached by buildGson on first use and then shared by every Retrofit instance built here, so
     * its adapter applies to both getSererApi and create.
     */
    private static Gson gson;

    private RetrofitUtils() {
    }

    public static IServerApi getSererApi(){
        if (sServerApi == null) {
            synchronized (RetrofitUtils.class) {
                if (sServerApi == null) {
                    // The property is read only here, once; changing it after the first
                    // getSererApi call has no effect on the cached client.
                    IServerApi retrofitApi =
                            newInstance(IServerApi.class,System.getProperty(SERVER_URL_PROPERTY, BASE_URL_SERVER));

                    // Retrofit's create returns a JDK proxy implementing IServerApi, so
                    // getInterfaces() on it yields IServerApi and the unchecked (T) cast in
                    // newProxyInstance holds.
                    sServerApi =  new ServerApiProxy<IServerApi>().newProxyInstance(retrofitApi);
                }
            }
        }
        return sServerApi;
    }

    /**
     * Converter order matters: Retrofit tries factories in the order they were added, so the
     * scalars converter takes String and primitive bodies and Gson takes everything else,
     * including the BaseObjectBean and BaseListBean replies.
     */
    private static <T> T newInstance(Class<T> cls, String baseUrl) {
        // The logger is an application interceptor, so it sees each call once, before the network
        // interceptor adds the common headers. Those headers are applied again on every network
        // attempt, including redirects and connection retries.
        OkHttpClient client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)//是否自动重试
                .addInterceptor(createLoggingInterceptor())//打印日志
                .addNetworkInterceptor(createHeaderInterceptor())//添加公共http头部
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        return builder.client(client)
                .baseUrl(baseUrl)
                //增加返回值为String的支持
                .addConverterFactory(ScalarsConverterFactory.create())
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(cls);
    }

    /**
     * Each call builds a new client with no logging or header interceptors, no proxy and no
     * scalars converter. Its Observables therefore run on the subscribing thread, are not checked
     * by CommonHandleResponse, and String replies go through Gson.
     */
    public static synchronized <T> T create(Class<T> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        Retrofit.Builder builder = new Retrofit.Builder();
        return builder.client(client)
                .baseUrl(System.getProperty(SERVER_URL_PROPERTY, BASE_URL_SERVER))
                //增加返回值为Gson的支持(以实体类返回)
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(serviceClass);
    }

    /**
     * The adapter is registered for primitive double only, so Double fields keep Gson's default
     * handling.
     */
    public static Gson buildGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(double.class, new DoubleDefaultZeroAdapter())
                    .create();
        }
        return gson;
    }


    private static Interceptor createRetryInterceptor(){
        return new Interceptor() {

            private final int MAX_RETRY_COUNT =3;//最多重试3次

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = null;
                Request request = chain.request();
                //以post请求，不重试

                //非post请求
                if (!request.method().equals("POST")){
                    response = doProceed(chain,request);
                    for (int retryCount = 0; response == null&&retryCount<MAX_RETRY_COUNT ; retryCount++) {
                        //retry.
                        response = doProceed(chain,request);
                    }

                }

                if (response == null) {
                    response = chain.proceed(request);
                }

                return response;
            }
        };
    }

    private static Response doProceed(Interceptor.Chain chain,Request request){
        Response response = null;
        try {
            response = chain.proceed(request);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 日志拦截器
     * @return
     */
    private static HttpLogInterceptor createLoggingInterceptor() {
        HttpLogInterceptor logInterceptor = new HttpLogInterceptor();
        logInterceptor.setLevel(HttpLogInterceptor.Level.BASIC);
        return logInterceptor;
    }

    /**
     * 公共头部拦截器
     * @return
     */
    private static Interceptor createHeaderInterceptor(){
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // header() replaces any existing header of the same name, so these values override
                // anything a caller set, while the access_token header from IServerApi is left
                // untouched. The signature is read from MyApplication on every request.
                Request.Builder builder = originalRequest.newBuilder();
                //设备类型 1表示安卓
                builder.header("app_type","1");
                //设备系统类型
                builder.header("system_type","android");
                //app版本编号
                builder.header("version_code", "135");
                //app版本名称
                builder.header("version_name", "1.3.5");
                //app签名
                builder.header("si", MyApplication.getInstance().getSignature());
                Request newRequest = builder.build();
                return chain.proceed(newRequest);
            }
        };
    }

    /**
     *使用动态代理监测和处理Apiservice的数据
     * @param <T>
     */
    private static class ServerApiProxy<T> implements InvocationHandler {
        /**
         * The Retrofit-built implementation that every proxied call is forwarded to; set by
         * newProxyInstance.
         */
        private T target;

        public T newProxyInstance(T target) {
            this.target = target;
            return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                    target.getClass().getInterfaces(),this);
        }
        @Override
        public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
            // subscribeOn moves the HTTP call onto an io thread. Because it sits upstream of
            // compose, the CommonHandleResponse checks also run there, including the token-invalid
            // logout. observeOn then delivers results and errors on the main thread. Results that
            // are not Observable, such as from toString, are returned as they are.
            Object result = method.invoke(target,param);
            //返回值为Observable时统一处理
            if (result != null&&result instanceof Observable){
                //改变返回的 Subscriber 的默认运行线程，默认 IO 线程
                result = ((Observable) result).subscribeOn(Schedulers.io())
                        .compose(new CommonHandleResponse())
                        .observeOn(AndroidSchedulers.mainThread());
            }
            return result;
        }
    }
}
