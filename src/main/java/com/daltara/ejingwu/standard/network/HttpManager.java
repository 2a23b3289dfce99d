/*
 * Builds Retrofit API services over OkHttp and runs their Observables, turning results and errors
 * into ApiCallback calls. One shared instance lazily creates a default ApiService on a fixed base
 * URL, while createApiService builds a separate one for any given URL. execute runs each request
 * on the RxJava io scheduler and delivers to the callback on the Android main thread. Failures
 * become a localized message and a code, and code 10001 also logs the user out and sends a
 * token-expiry broadcast.
 */
package com.daltara.ejingwu.standard.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ParseException;

import retrofit2.Retrofit;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.system.ExpiredTokenHandler;
import com.daltara.ejingwu.standard.system.DaltaraApplicationLike;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 网络请求管理类，负责网络请求以及请求结果的转换，并在此对请求结果进行统一的预处理
 * <br>
 */
public class HttpManager {
  private static HttpManager instance;
  private ApiService apiService;
  private Retrofit   retrofit;

  /**
   * Checks for null again inside the class lock, so two first callers do not both construct an
   * instance.
   */
  public static HttpManager getInstance() {
    if (instance == null) {
      synchronized (HttpManager.class) {
        if (instance == null) {
          instance = new HttpManager();
        }
      }
    }
    return instance;
  }

  /**
   * Built once from the default Retrofit and reused by all later callers.
   */
  public ApiService getApiService() {
    if (apiService == null) {
      apiService = buildRetrofit().create(ApiService.class);
    }
    return apiService;
  }

  private Retrofit buildRetrofit() {
    if (retrofit == null) {
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      // GsonConverterFactory is not imported here, so it resolves to the class in this package,
      // whereas createRetrofit names Retrofit's own Gson converter.
      retrofit = retrofitBuilder.baseUrl("https://api.example/api/")
          .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
          .addConverterFactory(GsonConverterFactory.create())
          .client(buildHttpClient())
          .build();
    }
    return retrofit;
  }

  /**
   * Creates a new Retrofit and OkHttpClient on every call; nothing is cached for the given base
   * URL.
   */
  public ApiService createApiService(String baseUrl) {
    return createRetrofit(baseUrl).create(ApiService.class);
  }

  private Retrofit createRetrofit(String baseUrl) {
    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
    return retrofitBuilder.baseUrl(baseUrl)
        .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
        .client(buildHttpClient())
        .build();
  }

  /**
   * Each call builds a fresh client; the logging interceptor is set to BODY level in debuggable builds only.
   */
  private OkHttpClient buildHttpClient() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    boolean debuggable = (DaltaraApplicationLike.getInstance().getAppContext().getApplicationInfo().flags
        & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    // Each timeout is ten seconds and failed connections are not retried. OkHttp runs the
    // interceptors in the order added, so the logger sees the request after ServerSetting and
    // HeaderInterceptor.
    return new OkHttpClient.Builder()
        .connectTimeout(10000L, TimeUnit.MILLISECONDS)
        .readTimeout(10000L, TimeUnit.MILLISECONDS)
        .writeTimeout(10000L, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(false)
        .addInterceptor(new ServerSetting())
        .addInterceptor(new HeaderInterceptor())
        .addInterceptor(loggingInterceptor)
        .build();
  }

  /**
   * 执行网络请求
   */
  public <T> void execute(Observable<T> apiObservable, final RequestType requestType, final ApiCallback<T> callback) {
    // Work runs on the io scheduler and results come back on the main thread, so callbacks may
    // touch views.
    apiObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<T>() {
          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable d) {

          }

          @Override
          public void onNext(T t) {
            // A null callback or a null item is dropped without any call.
            if (callback != null && t != null) {
              callback.onSuccess(requestType, t);
            }
          }

          @Override
          public void onError(Throwable e) {
            String errorMsg = resolveErrorMessage(e);

            // Stays -1 for any error that is not an ApiException, such as a timeout.
            int errorCode = -1;
            if (e instanceof ApiException) {
              errorCode = ((ApiException) e).getCode();
            }
            // The callback hears of the failure before the logout below runs.
            if (callback != null) {
              callback.onFailure(requestType, errorMsg, errorCode);
            }
            // 登录凭证过期
            if (errorCode == 10001) {
              // The broadcast is sent only if logoutAndRedirect returns normally; a failure in
              // either step is printed and not rethrown.
              try {
                ExpiredTokenHandler.getInstance().logoutAndRedirect(DaltaraApplicationLike.getInstance().getAppContext());
                Intent intent = new Intent("com.daltara.ejingwu.common.token.expire");
                DaltaraApplicationLike.getInstance().getAppContext().sendBroadcast(intent);
              } catch (Exception e2) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e2);
              }
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Picks a message by exception type, and the first match wins. An ApiException keeps its server
   * message, while null-pointer and parse errors share one data message.
   */
  private String resolveErrorMessage(Throwable e) {
    Context context = DaltaraApplicationLike.getInstance().getAppContext();
    String errorMessage;
    if (e instanceof UnknownHostException) {
      errorMessage = context.getString(R.string.network_connection_faile);
    } else if (e instanceof SocketTimeoutException) {
      errorMessage = context.getString(R.string.network_connection_time_out);
    } else if (e instanceof ConnectException) {
      errorMessage = context.getString(R.string.network_connection_time_out);
    } else if (e instanceof retrofit2.HttpException) {
      int httpCode = ((retrofit2.HttpException) e).code();
      // Example: 404 gives the URL error, 503 the busy message, and 418 or 302 the general
      // connection message.
      if (httpCode >= 400 && httpCode <= 417) {
        errorMessage = context.getString(R.string.common_url_error);
      } else if (httpCode >= 500 && httpCode <= 505) {
        errorMessage = context.getString(R.string.network_connection_busy);
      } else {
        errorMessage = context.getString(R.string.network_connection_exception);
      }
    } else if (e instanceof ApiException) {
      errorMessage = ((ApiException) e).getErrorMessage();
    } else if (e instanceof com.google.gson.JsonParseException || e instanceof JSONException || e instanceof ParseException || e instanceof NullPointerException) {
      errorMessage = context.getString(R.string.common_data_exception);
    } else {
      errorMessage = context.getString(R.string.common_unknown_error);
    }
    return errorMessage;
  }
}
