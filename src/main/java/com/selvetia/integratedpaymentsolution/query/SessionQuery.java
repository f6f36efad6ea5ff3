/*
 * Fetches a payment session's details over HTTP with Retrofit and delivers them to a
 * ResultCallback. getPaymentSessionInfo builds the client and call, then enqueues a clone with
 * SessionCallback as the receiver. retry re-sends while retryCount allows and otherwise reports
 * onFailure. The OkHttp client is static, so all queries share it and its interceptor.
 */
package com.selvetia.integratedpaymentsolution.query;

import lib.payment.internal.query.SessionCallback;
import lib.payment.internal.query.SessionInterceptor;
import lib.payment.internal.query.SessionURL;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SessionQuery {

    public String baseUrl;
    public Retrofit retrofit;
    public Call<SessionInfo> call;
    public boolean mobileMode;
    public ResultCallback callback;

    public SessionQuery(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // <editor-fold defaultstate="collapsed" desc="Result Callback">
    public interface ResultCallback {
        void onSuccess(SessionInfo sessionInfo);
        void onFailure(String error);
    }
    // </editor-fold>

    public static int getAndIncrementRetryCount(SessionQuery query) {
        return query.retryCount++;
    }

    // Re-sends the query while retries remain, otherwise reports the failure
    public static void retry(SessionQuery query, String error) {
        // Allows a re-send while the count is 0 to 3; each send uses a clone because a Retrofit
        // Call can run only once.
        if (query.retryCount <= 3) {
            query.call.clone().enqueue(new SessionCallback(query));
        } else {
            query.callback.onFailure(error);
        }
    }

    public void getPaymentSessionInfo(String sessionId, boolean mobileMode, ResultCallback callback) {
        this.mobileMode = mobileMode;
        this.callback = callback;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());

        // Built once per process and reused, so the timeouts and interceptor set here also hold
        // for later queries.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new SessionInterceptor())
                    .build();
        }

        retrofit = builder
                .client(httpClient)
                .build();
        SessionURL sessionURL = retrofit.create(SessionURL.class);
        // The stored call is the template that every send clones, retries included.
        call = sessionURL.getSessionInfo(sessionId,"MOBILE");
        new Thread(new Runnable() {
            @Override
            public void run() {
                call.clone().enqueue(new SessionCallback(SessionQuery.this));
            }
        }).start();
    }

    public int retryCount = 0;
    public static OkHttpClient httpClient;

}
