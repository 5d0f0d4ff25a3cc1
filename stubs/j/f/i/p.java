// Stand-in for the RxHttp library (not served by any registry): the request builder entry with the server base URL.
package j.f.i;

public final class p {
    private static String baseUrl = "";

    private p() {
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
    public static r n(String path) {
        return new r(baseUrl + path);
    }
}
