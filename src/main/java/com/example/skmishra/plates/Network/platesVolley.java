package com.example.skmishra.plates.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.skmishra.plates.Data.getUrl;
import com.example.skmishra.plates.Interface.FileUploadListener;
import com.example.skmishra.plates.Interface.VolleyRespImage;
import com.example.skmishra.plates.Interface.VolleyResponse;
import com.example.skmishra.plates.Library.IoUtills;
import com.example.skmishra.plates.PlatesApplication;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

/**
 * HTTP helper over one Volley queue: string requests (GET, form POST, multipart upload with
 * progress) and image requests. Every callback arrives on the main looper.
 */
public class platesVolley {

    private static final String TAG = "platesVolley";

    /** The next makeRequest is a user search; it is kept so the next keystroke can cancel it. */
    public boolean isSearch = false;
    /** The next makeRequest is a plate search; it is kept so the next keystroke can cancel it. */
    public boolean isPlatesSerch = false;
    /** Requests poll for notifications, so they never answer from the cache. */
    public boolean isNots = false;

    private static RequestQueue sQueue;
    private static Context sQueueContext;

    private static synchronized RequestQueue getQueue() {
        Context context = PlatesApplication.getAppContext();
        if (sQueue == null || sQueueContext != context) {
            if (sQueue != null) sQueue.stop();
            sQueue = Volley.newRequestQueue(context, new ProgressHurlStack());
            sQueueContext = context;
        }
        return sQueue;
    }

    public void makeRequest(String url, final VolleyResponse callback) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                callback::onSuccess,
                error -> {
                    Log.e(TAG, "Request failed " + url + " " + error);
                    callback.onError();
                });
        if (isSearch) PlatesApplication.setUserSearchRequest(request);
        if (isPlatesSerch) PlatesApplication.setPlateSearchRequest(request);
        if (isNots) request.setShouldCache(false);
        getQueue().add(request);
    }

    public void makePostRequest(final Map<String, String> params, String url, final VolleyResponse callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                callback::onSuccess,
                error -> {
                    Log.e(TAG, "Post failed " + url + " " + error);
                    callback.onError();
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getQueue().add(request);
    }

    /**
     * Sends params as form fields and each file as a "files[]" part. onProgress gets the bytes
     * sent so far and the size of the whole body.
     */
    public void makeMultipartRequest(Map<String, String> params, ArrayList<String> files, String url,
                                     final FileUploadListener listener) {
        MultipartRequest request = new MultipartRequest(url, params, files, listener);
        // An upload takes longer than a query, and sending it twice would store the files twice.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getQueue().add(request);
    }

    public void makeImageRequest(String url, final VolleyRespImage callback) {
        ImageRequest request = new ImageRequest(url, callback::onSuccess, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888,
                error -> Log.e(TAG, "Image failed " + url + " " + error));
        getQueue().add(request);
    }

    public void makeImageRequest(String url, final ImageView imageView) {
        makeImageRequest(url, imageView::setImageBitmap);
    }

    /** The view keeps the picture it shows until the new one arrives (callers read it as a BitmapDrawable). */
    public void picassoImageLoad(ImageView imageView, String url) {
        Picasso.get().load(url).noPlaceholder().into(imageView);
    }

    /**
     * Media links take the scheme of the app's server: from an https server an http link is
     * read over https. Links are left as they are when the server itself is plain http.
     */
    public String replaceHttpWithHttps(String url) {
        if (!new getUrl().returnBase().startsWith("https:")) return url;
        return url.startsWith("http:") ? "https:" + url.substring(5) : url;
    }

    private static class MultipartRequest extends StringRequest {
        private final String boundary = "plates" + System.currentTimeMillis();
        private final Map<String, String> params;
        private final ArrayList<String> files;
        private final FileUploadListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        MultipartRequest(String url, Map<String, String> params, ArrayList<String> files, FileUploadListener listener) {
            super(Method.POST, url, listener::onSuccess, error -> {
                Log.e(TAG, "Upload failed " + url + " " + error);
                listener.onError();
            });
            this.params = params;
            this.files = files;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                            + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n");
                }
                for (String path : files) {
                    File file = new File(path);
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"files[]\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: "
                            + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                    // Closing body too does nothing: a ByteArrayOutputStream stays writable.
                    IoUtills.copy(new FileInputStream(file), body);
                    write(body, "\r\n");
                }
                write(body, "--" + boundary + "--\r\n");
            } catch (IOException e) {
                // Volley turns this into an error response, so the listener hears onError.
                throw new RuntimeException(e);
            }
            return body.toByteArray();
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes("UTF-8"));
        }

        void progress(long sent, long total) {
            mainHandler.post(() -> listener.onProgress(sent, total));
        }
    }

    /**
     * Streams an upload's body in pieces and reports each piece sent.
     */
    private static class ProgressHurlStack extends HurlStack {
        @Override
        protected OutputStream createOutputStream(Request<?> request, HttpURLConnection connection, int length) throws IOException {
            if (!(request instanceof MultipartRequest)) {
                return super.createOutputStream(request, connection, length);
            }
            final MultipartRequest upload = (MultipartRequest) request;
            connection.setFixedLengthStreamingMode(length);
            return new FilterOutputStream(super.createOutputStream(request, connection, length)) {
                long sent = 0;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    while (len > 0) {
                        int piece = Math.min(len, 16384);
                        out.write(b, off, piece);
                        off += piece;
                        len -= piece;
                        sent += piece;
                        upload.progress(sent, length);
                    }
                }
            };
        }
    }
}
