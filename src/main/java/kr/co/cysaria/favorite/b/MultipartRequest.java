/*
 * Sends a multipart/form-data POST built from string fields and optional files through the shared
 * HttpClient, and returns the reply parsed as a JSONObject. post() runs the call synchronously, so
 * it blocks its caller through up to three attempts by the interceptor. A non-2xx final answer, an
 * empty body, any exception or a body that is not a JSON object all yield null rather than an
 * error.
 */
package kr.co.cysaria.favorite.b;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kr.co.cysaria.favorite.util.CommonUtil;

import org.json.JSONObject;

public class MultipartRequest {

    private HttpClient client = HttpClient.getInstance();
    private HashMap<String, String> params;
    private HashMap<String, File> files;
    private String url;

    public MultipartRequest(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public JSONObject post() {

        JSONObject result = null;

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // Added before the caller's fields, so a params key named device adds a second part
        // instead of replacing this one.
        multipartBuilder.addFormDataPart("device", "100");

        //- single
        if (params != null) {
            // HashMap iteration order applies, so the order of these parts is not fixed.
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                multipartBuilder.addFormDataPart(key, params.get(key));
            }
        }

        //- multi
        if (files != null) {
            // Copying into a TreeMap sends the file parts in key order.
            Map<String, File> data = new TreeMap<String, File>(files);
            Set<String> mapKeys = data.keySet();

            for (String key : mapKeys) {
                File file = data.get(key);

                if (file == null) {
                    // A null file still sends its key, as an empty part with an empty file name.
                    multipartBuilder.addFormDataPart(key, "", RequestBody.create(
                            MediaType.parse("multipart/form-data"), new byte[0]));
                } else if (file.exists()) {
                    RequestBody requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"), file);
                    multipartBuilder.addFormDataPart(key, file.getName(), requestFile);
                }
            }
        }

        MultipartBody requestBody = multipartBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();

        Response httpResponse = null;
        try {
            httpResponse = client.client.newCall(request).execute();

            if (httpResponse != null && httpResponse.isSuccessful()) {
                // Reads the whole body into memory as one string.
                String responseBody = httpResponse.body().string();

                // JSONObject would throw on an empty string, so an empty body leaves result null.
                if (!CommonUtil.nullToEmpty(responseBody).equals("")) {
                    result = new JSONObject(responseBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing outside the try releases the connection on both the success path and the failure
        // path.
        if (httpResponse != null) {
            httpResponse.close();
        }

        return result;
    }
}
