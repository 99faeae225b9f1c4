/*
 * Uploads one local file as a multipart POST on an AsyncTask background thread and gives the
 * server's response body to an IUpload callback. doInBackground builds the request with the
 * caller's headers and wraps the entity in ProgressiveEntity so bytes written become percentages
 * through publishProgress. It sends the request with a client from getNewHttpClient. onPostExecute
 * passes the result to uploadCallback.complete; the result is null when the path is empty, the
 * file is missing or the request fails.
 */
package com.ixbemex.outletpartner.utils;

import android.os.AsyncTask;

import com.ixbemex.outletpartner.interfaces.IUpload;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class MultiPartPost extends AsyncTask<Void, Integer, String> {
    public static final String TAG = MultiPartPost.class.getSimpleName();
    private String url;
    private String path;
    private Map<String, String> headers;
    private int percent;
    /**
     * Byte size of the upload, used as the denominator for the progress percentage.
     */
    private long totalSize = 0;
    private String serverResponse;
    private IUpload uploadCallback;

    public MultiPartPost(Map<String, String> headers, String url, String path, IUpload uploadCallback) {
        this.uploadCallback = uploadCallback;
        this.headers = headers;
        this.url = url;
        this.path = path;
        LogUtils.d(TAG, "MultiPartPost", url);
        LogUtils.d(TAG, "MultiPartPost", path);
        LogUtils.o(TAG, "MultiPartPost", headers);
    }

    @Override
    protected String doInBackground(Void... params) {
        // A null or empty path, or a missing file, ends the task with null, and onPostExecute
        // still hands that null to the callback.
        if (path == null || "".equalsIgnoreCase(path)) return null;
        serverResponse = null;
        totalSize = 0;
        percent = 0;
        File file = new File(path);
        if (!file.exists()) return null;
        totalSize += file.length();

        HttpClient httpclient = getNewHttpClient();
        HttpPost httpPost = new HttpPost(url);

        // headers must not be null; each entry is added as a request header, so it does not
        // replace an earlier header of the same name.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpPost.addHeader(entry.getKey(), entry.getValue());
        }

        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        FileBody fileBody = new FileBody(file);
        // The server receives the file under the multipart field name File.
        multipartEntityBuilder.addPart("File", fileBody);

        HttpEntity yourEntity = multipartEntityBuilder.build();

        // Wrap the entity so upload progress can be published
        ProgressiveEntity.ProgressListener listener = new ProgressiveEntity.ProgressListener() {

            @Override
            public void transferred(long num) {
                // Example: after 512 of 2048 bytes, 512 / 2048 * 100 gives 25; without the float
                // cast the long division would give 0.
                percent = (int) ((float) num / totalSize * 100);
                // publishProgress delivers the value to onProgressUpdate on the main thread.
                publishProgress(percent);
            }
        };
        ProgressiveEntity progressiveEntity = new ProgressiveEntity(yourEntity, listener);

        httpPost.setEntity(progressiveEntity);

        // Protocol and I/O failures are only logged, so serverResponse stays null and the callback
        // receives null.
        try {
            HttpResponse response = httpclient.execute(httpPost);
            serverResponse = EntityUtils.toString(response.getEntity());
        } catch (ClientProtocolException e) {
            LogUtils.e(TAG, "doInBackground", e);
        } catch (IOException e) {
            LogUtils.e(TAG, "doInBackground", e);
        } finally {
            // Each upload builds its own client, so its connection manager is shut down whether or
            // not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        return serverResponse;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; uploadCallback must be non-null or this throws.
        uploadCallback.complete(result);
        super.onPostExecute(result);
    }

    /**
     * Builds an HTTP/1.1 client with a UTF-8 content charset and a thread-safe connection manager
     * for http on port 80 and https on port 443. If any setup step throws, a default client is
     * returned instead.
     */
    public HttpClient getNewHttpClient() {
        HttpClient client;
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception ex) {
            LogUtils.e(TAG, "getNewHttpClient", ex);
            client = new DefaultHttpClient();
        }
        return client;
    }
}
