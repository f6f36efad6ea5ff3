/*
 * Handles the Retrofit answer to a session query. A successful response with a body goes to the
 * query's callback. An HTTP error, a missing body or a transport failure raises the query's retry
 * count and then asks SessionQuery to retry with a short error text.
 */
package lib.payment.internal.query;

import com.selvetia.integratedpaymentsolution.query.SessionInfo;
import com.selvetia.integratedpaymentsolution.query.SessionQuery;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a session with a body to the query's callback; anything else counts a retry.
 */
public class SessionCallback implements Callback<SessionInfo> {
    private final SessionQuery query;

    public SessionCallback(SessionQuery query) {
        this.query = query;
    }

    @Override
    public void onResponse(Call<SessionInfo> call, Response<SessionInfo> response) {
        if (response.isSuccessful() && response.body() != null) {
            query.callback.onSuccess(response.body());
        } else {
            // For example a 503 answer gives "HTTP 503 " followed by the response message.
            retry("HTTP " + response.code() + " " + response.message());
        }
    }

    @Override
    public void onFailure(Call<SessionInfo> call, Throwable t) {
        retry(String.valueOf(t));
    }

    private void retry(String error) {
        // The count is raised first, so it already includes this failure when retry runs.
        SessionQuery.getAndIncrementRetryCount(query);
        SessionQuery.retry(query, error);
    }
}
