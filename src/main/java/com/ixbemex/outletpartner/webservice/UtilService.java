/*
 * Static helpers that call the remote util service, covering image uploads, default-image and
 * gallery updates, version checks, sign-up, outlet groups and SMS code confirmation. Each upload
 * builds a MultiPartPost, starts it at once and returns it. Every other method builds a
 * RequestGSonBodyJSon and adds it to the shared ConnectionManager queue. Authenticated calls read
 * the stored "TOKEN" preference, turn it into headers with AuthUtil and add the target ids as
 * extra headers. Results reach the caller only through the IResponse callback, and failed requests
 * go to an ErrorListener built with that same callback.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.interfaces.IUpload;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.MOutletGroup;
import com.ixbemex.outletpartner.model.Register;
import com.ixbemex.outletpartner.model.UploadResult;
import com.ixbemex.outletpartner.model.Version;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.MultiPartPost;
import com.ixbemex.outletpartner.utils.Utils;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own, so each call builds its headers and request from scratch and calls
 * never affect one another.
 */
public final class UtilService {

    /**
     * Tag passed to LogUtils by the upload methods and the default-image methods.
     */
    public static final String TAG = UtilService.class.getSimpleName();

    /**
     * Result is delivered asynchronously through callback. If the response is not valid JSON,
     * callback receives null instead of an exception. Gson also returns null for a null or empty
     * response, so callers must null-check in both cases.
     */
    public static MultiPartPost uploadUserFile(final Context context, final int userId, String filename, final IResponse<UploadResult> callback) {
        Preferences preferences = new Preferences(context);
        // With no stored token the empty-string default is passed to AuthUtil, and the upload
        // still goes out.
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        // The id travels as a header rather than in the multipart body; for example, userId 42
        // becomes the header user_id = "42". This put needs AuthUtil to return a mutable map.
        headers.put("user_id", String.valueOf(userId));

        MultiPartPost mpp = new MultiPartPost(headers, "https://api.outlethub.example/utilservice/user_uploadfile",  Utils.getImageToUpload(context, filename), new IUpload() {
            @Override
            public void complete(String response) {
                LogUtils.i(TAG, "uploadUserFile", response);
                UploadResult uploadResult = null;
                try {
                    // Parse failures are caught here, so uploadResult stays null and the callback
                    // below still runs exactly once.
                    uploadResult = new Gson().fromJson(response, UploadResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(TAG, "uploadUserFile", e);
                }
                callback.onResponse(uploadResult);
            }
        });
        // The upload is started before it is returned, so callers must not call execute again; the
        // returned object only lets them keep a reference to the running upload.
        mpp.execute();
        return mpp;
    }

    /**
     * Same flow as uploadUserFile, but the id goes in a program_id header and the file goes to the
     * program upload path.
     */
    public static MultiPartPost uploadProgramFile(final Context context, final int programId, String filename, final IResponse<UploadResult> callback) {
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("program_id", String.valueOf(programId));

        MultiPartPost mpp = new MultiPartPost(headers, "https://api.outlethub.example/utilservice/program_uploadfile",  Utils.getImageToUpload(context, filename), new IUpload() {
            @Override
            public void complete(String response) {
                LogUtils.i(TAG, "uploadProgramFile", response);
                UploadResult uploadResult = null;
                try {
                    uploadResult = new Gson().fromJson(response, UploadResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(TAG, "uploadProgramFile", e);
                }
                callback.onResponse(uploadResult);
            }
        });
        mpp.execute();
        return mpp;
    }

    /**
     * Upload an outlet image
     */
    public static MultiPartPost uploadOutletFile(final Context context, final int outletId, String filename, final IResponse<UploadResult> callback) {
        // Same flow as uploadUserFile, with the id sent as outlet_id to the outlet upload path.
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("outlet_id", String.valueOf(outletId));

        MultiPartPost mpp = new MultiPartPost(headers, "https://api.outlethub.example/utilservice/outlet_uploadfile",  Utils.getImageToUpload(context, filename), new IUpload() {
            @Override
            public void complete(String response) {
                LogUtils.i(TAG, "uploadOutletFile", response);
                UploadResult uploadResult = null;
                try {
                    uploadResult = new Gson().fromJson(response, UploadResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(TAG, "uploadOutletFile", e);
                }
                callback.onResponse(uploadResult);
            }
        });
        mpp.execute();
        return mpp;
    }

    /**
     * Same flow as uploadUserFile, with the id sent as product_id to the product upload path.
     */
    public static MultiPartPost uploadProductFile(final Context context, final int productId, String filename, final IResponse<UploadResult> callback) {
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("product_id", String.valueOf(productId));

        MultiPartPost mpp = new MultiPartPost(headers, "https://api.outlethub.example/utilservice/product_uploadfile",  Utils.getImageToUpload(context, filename), new IUpload() {
            @Override
            public void complete(String response) {
                LogUtils.i(TAG, "uploadProductFile", response);
                UploadResult uploadResult = null;
                try {
                    uploadResult = new Gson().fromJson(response, UploadResult.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.e(TAG, "uploadProductFile", e);
                }
                callback.onResponse(uploadResult);
            }
        });
        mpp.execute();
        return mpp;
    }

    /**
     * Set a new default image on outlet
     */
    public static void setOutletDefaultImage(Context context, int outletId, int imageId, final IResponse<Generic> callback) {
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("outlet_id", String.valueOf(outletId));
        // Both ids are sent as headers and the request body is null, so these headers carry every
        // parameter.
        headers.put("image_id", String.valueOf(imageId));

        // The response is parsed as a JSON array of Generic, and only its first element is passed
        // on.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, "https://api.outlethub.example/utilservice/image_set_default", Generic[].class, headers, null, new Response.Listener<Generic[]>() {
            @Override
            public void onResponse(Generic[] response) {
                Generic first = null;
                try {
                    // A null or empty array makes this index throw. The catch below turns that
                    // into a null result, so the callback always fires.
                    first = response[0];
                } catch (Exception e) {
                    LogUtils.e(TAG, "setProductDefaultImage", e);
                }
                callback.onResponse(first);
            }
        }
                ,new ErrorListener(context, callback));

        // Returns as soon as the request is queued; the callback runs later, from the listener or
        // from ErrorListener.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Set a new default image on product
     */
    public static void setProductDefaultImage(Context context, int productId, int imageId, final IResponse<Generic> callback) {
        // Mirrors setOutletDefaultImage and posts to the same endpoint; only the id header,
        // product_id instead of outlet_id, tells the two apart.
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("product_id", String.valueOf(productId));
        headers.put("image_id", String.valueOf(imageId));

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, "https://api.outlethub.example/utilservice/image_set_default", Generic[].class, headers, null, new Response.Listener<Generic[]>() {
            @Override
            public void onResponse(Generic[] response) {
                Generic first = null;
                try {
                    // An empty or null array is caught below and reported to the callback as null.
                    first = response[0];
                } catch (Exception e) {
                    LogUtils.e(TAG, "setProductDefaultImage", e);
                }
                callback.onResponse(first);
            }
        }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }


    /**
     * Update the outlet image gallery
     */
    public static void updateOutletGallery(Context context, int outletId, String images, final IResponse<Generic> callback) {
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("outlet_id", String.valueOf(outletId));
        // The images string is sent unchanged as a header, so its format is whatever the caller
        // builds. Nothing here validates or encodes it.
        headers.put("images", images);

        // Unlike the default-image calls, the response is a single Generic object, passed straight
        // through, possibly null.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, "https://api.outlethub.example/utilservice/gallery_update", Generic.class, headers, null, new Response.Listener<Generic>() {
            @Override
            public void onResponse(Generic response) {
                callback.onResponse(response);
            }
        }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Update the product image gallery
     */
    public static void updateProductGallery(Context context, int productId, String images, final IResponse<Generic> callback) {
        // Same request as updateOutletGallery on the same endpoint, except that the id is sent as
        // product_id.
        Preferences preferences = new Preferences(context);
        String token = preferences.getStringValue("TOKEN", "");
        Map<String, String> headers = AuthUtil.getTokenAuth(token);
        headers.put("product_id", String.valueOf(productId));
        headers.put("images", images);

        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, "https://api.outlethub.example/utilservice/gallery_update", Generic.class, headers, null, new Response.Listener<Generic>() {
                    @Override
                    public void onResponse(Generic response) {
                        callback.onResponse(response);
                    }
                }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Check the last version of application in server
     */
    public static void checkVersion(Context context, String version, String app, final IResponse<Version> callback ) {
        // A plain HashMap with no token, so only the version and app headers are sent; the check
        // works without a stored login.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("version", version);
        headers.put("app", app);

        // A GET request, so all inputs travel as headers and the parsed Version object is handed
        // to the callback unchanged.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET, "https://api.outlethub.example/utilservice/check_version", Version.class, headers, null, new Response.Listener<Version>() {
            @Override
            public void onResponse(Version response) {
                callback.onResponse(response);
            }
        }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    public static void signUp(Context context, Register post, final IResponse<Generic> callback) {
        // Sends no headers. It uses the constructor form that takes a body string, here the
        // Register object serialized to JSON by Gson.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST, "https://api.outlethub.example/utilservice/set_sms_outlet_register", Generic.class, null, null, new Gson().toJson(post), new Response.Listener<Generic>() {
            @Override
            public void onResponse(Generic response) {
                // Passes on the server's Generic reply as is; any HTTP failure goes to
                // ErrorListener.
                callback.onResponse(response);
            }
        }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Recupera valores de filiais
     */
    public static void get_outlet_group(Context context, final IResponse<List<MOutletGroup>> callback)
    {
        // Sends no headers and no body. The response is expected to be a JSON array of
        // MOutletGroup.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.GET,"https://api.outlethub.example/UtilService.svc/get_outlet_group", MOutletGroup[].class, null, null, null, new Response.Listener<MOutletGroup[]>() {
            @Override
            public void onResponse(MOutletGroup[] response) {
                // Copies the array into a LinkedList because Arrays.asList alone gives a
                // fixed-size list; three groups in the array become a modifiable three-element
                // list in the same order. A null response stays null.
                callback.onResponse(response == null ? null : new LinkedList<>(Arrays.asList(response)));
            }
        }
                ,new ErrorListener(context, callback));

        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }

    /**
     * Sends the phone number and SMS code to confirm an outlet registration
     */
    public static void set_sms_client_activity_register(Context context,String phone, String code, final IResponse<Generic> callback)
    {
        // Phone and code are sent as plain headers without the auth token, since this step runs
        // before registration is confirmed.
        Map<String, String> headers = new HashMap<>();
        headers.put("phone", phone);
        headers.put("code", code);
        // The POST has a null body, so the two headers above carry the whole request.
        RequestGSonBodyJSon requestGsonHelper = new RequestGSonBodyJSon<>(Request.Method.POST,"https://api.outlethub.example/UtilService.svc/set_code_outlet_register", Generic.class, headers, null, null, new Response.Listener<Generic>() {
            @Override
            public void onResponse(Generic response) {
                callback.onResponse(response);
            }
        }
                ,new ErrorListener(context, callback));

        // Queued like the other calls; the callback gets the parsed Generic or, on failure,
        // whatever ErrorListener reports.
        ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
    }
}
