// Stand-in for CheckVersionLib's RequestVersionBuilder: the version request's method, parameters and
// URL; request(listener) makes the DownloadBuilder that sends it. Not the real library.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    private HttpParams requestParams = new HttpParams();
    private String requestUrl;

    public RequestVersionBuilder setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public RequestVersionBuilder setRequestParams(HttpParams requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(this, listener);
    }

    HttpRequestMethod getRequestMethod() {
        return requestMethod;
    }

    HttpParams getRequestParams() {
        return requestParams;
    }

    String getRequestUrl() {
        return requestUrl;
    }
}
