// Stand-in for CheckVersionLib's HttpParams: the request's parameters, in the order put; not the real
// library.
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
