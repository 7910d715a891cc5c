// Stand-in for CheckVersionLib's DownloadBuilder: executeMission sends the version request with OkHttp
// off the main thread, hands the answer to the listener on the main thread, and for a returned UIData
// shows an AlertDialog whose OK button opens the download URL (ACTION_VIEW). It downloads nothing
// itself. Not the real library.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final String TAG = "DownloadBuilder";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final RequestVersionBuilder requestBuilder;
    private final RequestVersionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    DownloadBuilder(RequestVersionBuilder requestBuilder, RequestVersionListener listener) {
        this.requestBuilder = requestBuilder;
        this.listener = listener;
    }

    public void executeMission(final Context context) {
        HttpUrl url = requestBuilder.getRequestUrl() == null ? null : HttpUrl.parse(requestBuilder.getRequestUrl());
        if (url == null) {
            mainHandler.post(() -> listener.onRequestVersionFailure("bad url: " + requestBuilder.getRequestUrl()));
            return;
        }
        Request.Builder request = new Request.Builder();
        if (requestBuilder.getRequestMethod() == HttpRequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : requestBuilder.getRequestParams().entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            request.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, Object> param : requestBuilder.getRequestParams().entrySet()) {
                query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            request.url(query.build()).get();
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onRequestVersionFailure(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        final String message = "HTTP " + response.code() + " " + response.message();
                        mainHandler.post(() -> listener.onRequestVersionFailure(message));
                        return;
                    }
                    final String result = body.string();
                    mainHandler.post(() -> {
                        UIData uiData = listener.onRequestVersionSuccess(DownloadBuilder.this, result);
                        if (uiData != null) {
                            showUpdateDialog(context, uiData);
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onRequestVersionFailure(String.valueOf(e)));
                }
            }
        });
    }

    private void showUpdateDialog(final Context context, final UIData uiData) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openDownload(context, uiData.getDownloadUrl()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void openDownload(Context context, String url) {
        if (url == null) {
            return;
        }
        // CheckVersionLib itself downloads the file and offers to install it. This stub only hands
        // the URL to whichever app handles ACTION_VIEW, and it just logs a warning when no app
        // does.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + url);
        }
    }
}
