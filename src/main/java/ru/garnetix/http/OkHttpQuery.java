/*
 * Runs one form POST and hands the outcome back on the main thread. execute shows the optional
 * dialog, then enqueues the request on RetrofitManager's client. Each OkHttp callback path ends in
 * deliver, which posts to the main looper, dismisses the dialog and calls the listener unless the
 * activity is finishing or destroyed.
 */
package ru.garnetix.http;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.garnetix.listener.HttpResponseListener;
import ru.garnetix.migration.data.network.RetrofitManager;

/**
 * POSTs a form to a legacy URL. A reply {"error": null, ...} goes whole to onAnswerReceived, a reply whose error has
 * a code goes to onError(message, code); failures give onError(message, -1). Answers arrive on the main thread and
 * are dropped once the activity is finishing. With a progress text, a dialog shows it while the query runs.
 */
public class OkHttpQuery {

    private final String url;
    private final AppCompatActivity activity;
    private final HttpResponseListener listener;
    private final RequestBody body;
    private final String progressText;
    /**
     * Set only when a progress text was given. deliver dismisses it before the finishing check, so
     * it closes even when the answer is dropped.
     */
    private AlertDialog progress;

    public OkHttpQuery(String url, AppCompatActivity activity, HttpResponseListener listener, RequestBody body) {
        this(url, activity, listener, body, null);
    }

    public OkHttpQuery(String url, AppCompatActivity activity, HttpResponseListener listener, RequestBody body, String progressText) {
        this.url = url;
        this.activity = activity;
        this.listener = listener;
        this.body = body;
        this.progressText = progressText;
    }

    public void execute() {
        if (progressText != null) {
            progress = new AlertDialog.Builder(activity).setMessage(progressText).setCancelable(false).show();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        RetrofitManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, String.valueOf(e.getMessage()), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the response and its connection on every path, the early return included.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // E.g. status 500 becomes message "HTTP 500" with code 500, and the body
                        // is not read.
                        deliver(null, "HTTP " + r.code(), r.code());
                        return;
                    }
                    JSONObject json = new JSONObject(r.body().string());
                    JSONObject error = json.optJSONObject("error");
                    // optInt gives 0 for a missing code, so an error object with code 0 or no code
                    // counts as success.
                    if (error != null && error.optInt("code") != 0) {
                        deliver(null, error.optString("message"), error.optInt("code"));
                    } else {
                        deliver(json, null, 0);
                    }
                } catch (Exception e) {
                    // Also reached when the body is not a JSON object. A null exception message
                    // becomes the text "null".
                    deliver(null, String.valueOf(e.getMessage()), -1);
                }
            }
        });
    }

    private void deliver(JSONObject json, String error, int code) {
        // OkHttp calls back on its own thread, so posting here lets the dialog and listener touch
        // the UI.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progress != null) progress.dismiss();
            if (activity.isFinishing() || activity.isDestroyed()) return;
            if (json != null) listener.onAnswerReceived(json);
            else listener.onError(error, code);
        });
    }
}
