/*
 * Sends one form-encoded POST to baseUrl plus path through a shared OkHttp client and parses the
 * whole response body as one JSON object. A non-2xx status becomes an IOException, and a body that
 * is not a JSON object raises a JSONException.
 */
package com.tencent.cloud.huiyansdkface.facelight.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The verification service: form POSTs answered by JSON with "code" ("0" = ok) and "msg".
 */
public final class FaceApi {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private FaceApi() {
    }

    /** Blocking; call off the main thread. */
    public static JSONObject post(String baseUrl, String path, Map<String, String> form, long timeoutSeconds)
            throws IOException, JSONException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Entries with null values are skipped, so the field is left out of the form rather
            // than sent empty.
            if (e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        // A positive timeout builds a derived client whose call timeout covers the whole call.
        // Zero or less keeps the shared client with its 15-second connect limit and 30-second read
        // limit.
        OkHttpClient client = timeoutSeconds > 0
                ? CLIENT.newBuilder().callTimeout(timeoutSeconds, TimeUnit.SECONDS).build() : CLIENT;
        Request request = new Request.Builder().url(baseUrl + path).post(body.build()).build();
        // try-with-resources closes the response on every path, including the error throw, which
        // releases its connection.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }
}
