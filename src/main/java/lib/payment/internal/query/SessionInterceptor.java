/*
 * An OkHttp interceptor that passes each request on unchanged and logs its URL with the response
 * code at debug level.
 */
package lib.payment.internal.query;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each session request's URL and response code.
 */
public class SessionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging happens after proceed so that the code is known; if proceed throws, the
        // exception goes up and nothing is logged.
        Response response = chain.proceed(request);
        Log.d("SessionInterceptor", request.url() + " " + response.code());
        return response;
    }
}
