package lib.payment.internal.query;

import com.selvetia.integratedpaymentsolution.query.SessionInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The payment API's session endpoint, relative to the API URL.
 */
public interface SessionURL {
    /**
     * The path has no leading slash, so it resolves under the API URL's path. For example, the API
     * URL plus session id AL0001 becomes .../session/AL0001. A null mode leaves the query
     * parameter out.
     */
    @GET("session/{sessionId}")
    Call<SessionInfo> getSessionInfo(@Path("sessionId") String sessionId, @Query("mode") String mode);
}
