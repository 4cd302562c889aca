/*
 * Retrofit endpoint that POSTs a request body to get.php and returns the raw reply.
 */
package app.ads.adkey;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdsKeyApi {
    @POST("get.php")
    Call<ResponseBody> fetchKey(@Body RequestBody request);
}
