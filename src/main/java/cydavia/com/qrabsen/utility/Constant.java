/*
 * Holds the web service endpoint URLs, each built at class load from the server address, the
 * service path and a fixed route suffix, plus a reassignable registerID value.
 */
package cydavia.com.qrabsen.utility;

public class Constant {

    public static class Code {

        // The setting qrabsen.server (a system property) points the app at another server.
        public static String SERVER = System.getProperty("qrabsen.server", "http://203.0.113.10:8080/");
        public static String BASE_URL_WS = "acme_qra_ws/";
        public static String BASE_URL_CMS = "acme/";
        public static String KEY_CMS = "bearer YOUR_CMS_TOKEN";

        /**
         * Concatenated once when Code initializes, so reassigning SERVER or BASE_URL_WS afterwards
         * leaves these URLs unchanged.
         */
        public static String LOGIN = SERVER + BASE_URL_WS + "tel/member/create/member/login";
        public static String ABSENT = SERVER + BASE_URL_WS + "tel/absent/create";
        public static String RIWAYAT = SERVER + BASE_URL_WS + "tel/absent/riwayat/";
        public static String URL_IMAGE_MATERI = SERVER + BASE_URL_WS + "materi/";
        public static String MATERI = SERVER + BASE_URL_WS + "tel/materi/list/";

        public static String registerID = "";

    }
}
