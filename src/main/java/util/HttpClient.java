package util;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/** The app's HTTP client (OkHttp) and the one web service it asks: the phone's external IP. */
public class HttpClient {

    /** Address of the external-IP service: the first commit does not hold it. */
    private static String ipInfoUrl = "";

    private static HttpClient instance;

    /** Points the external-IP request at another service. */
    public static synchronized void setIpInfoUrl(String url) {
        ipInfoUrl = url;
        instance = null;
    }

    private final Service service;

    HttpClient(OkHttpClient client, String ipInfoUrl) {
        service = new Service(client, ipInfoUrl);
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient(new OkHttpClient(), ipInfoUrl);
        }
        return instance;
    }

    public Service getService() {
        return service;
    }

    public static class Service {
        private final OkHttpClient client;
        private final String ipInfoUrl;

        Service(OkHttpClient client, String ipInfoUrl) {
            this.client = client;
            this.ipInfoUrl = ipInfoUrl;
        }

        /** The body is the external IP as text. */
        public ApiCall<ResponseBody> getIpInfo() {
            return new ApiCall<>(client, ipInfoUrl);
        }
    }
}
