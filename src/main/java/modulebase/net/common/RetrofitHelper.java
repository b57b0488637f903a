/*
 * Keeps one Retrofit per base url in a static map, built on first use and returned on later calls.
 * The lock on getRetrofit stops two threads from building two instances for the same url.
 * getHeaders returns a new map on every call, so a caller may change it without affecting others.
 */
package modulebase.net.common;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    /** One Retrofit per base url, posting and reading JSON. */
    public static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }
}
