/*
 * BASE_URL is not final, so a new value reaches every later request() call, and each distinct url
 * gets its own cached Retrofit.
 */
package modulebase.net.common;

public class UrlConfig {

    /**
     * The backend every request posts to. It comes from the system property "app.base.url", on this
     * machine by default; tests point it at the stub server they start.
     */
    public static String BASE_URL = System.getProperty("app.base.url", "http://localhost:8090/");
}
