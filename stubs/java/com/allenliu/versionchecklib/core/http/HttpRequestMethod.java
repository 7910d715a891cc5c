// Stand-in for CheckVersionLib's HttpRequestMethod: GET sends the parameters as a query, POST as a form
// body; not the real library.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET,
    POST
}
