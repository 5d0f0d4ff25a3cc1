// Stand-in for the RxHttp library (not served by any registry): the request builder entry with the server base URL.
package rxhttp.wrapper.param;

public final class RxHttp {
    private static String baseUrl = "";

    private RxHttp() {
    }

    /**
     * Set once at start-up; every request path is appended to it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * A form (POST) request to the base URL plus the given path.
     */
    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(baseUrl + path);
    }
}
