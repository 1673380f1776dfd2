package com.smaato.sdk.ad;

import com.smaato.sdk.flow.Flow;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Smaato SDK's beacon tracker: fires each beacon URL as an HTTP GET with OkHttp and
 * does not wait for the answer. A URL that does not parse is skipped.
 */
public class BeaconTracker {
    private static final Callback IGNORE_ANSWER = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    private final OkHttpClient client;

    public BeaconTracker(OkHttpClient client) {
        this.client = client;
    }

    public Flow<Void> track(String url) {
        return Flow.create(emitter -> {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(IGNORE_ANSWER);
            }
            emitter.onComplete();
        });
    }

    public Flow<Void> track(List<String> urls) {
        return Flow.fromIterable(urls).flatMap(this::track);
    }
}
