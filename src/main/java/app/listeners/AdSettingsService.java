/*
 * Retrofit service: getAdSettings sends a GET to the string passed as appId, used as the URL, and
 * parses the body as a Gson JsonObject.
 */
package app.listeners;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface AdSettingsService {
    @GET
    Call<JsonObject> getAdSettings(@Url String appId);
}
