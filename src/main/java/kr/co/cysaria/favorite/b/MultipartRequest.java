package kr.co.cysaria.favorite.b;

import e.a0;
import e.t;
import e.u;
import e.y;
import e.z;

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

        u.a_2 multipartBuilder = new u.a_2();
        multipartBuilder.a(u.f_4);
        multipartBuilder.a("device", "100");

        //- single
        if (params != null) {
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                multipartBuilder.a(key, params.get(key));
            }
        }

        //- multi
        if (files != null) {
            Map<String, File> data = new TreeMap<String, File>(files);
            Set<String> mapKeys = data.keySet();

            for (String key : mapKeys) {
                File file = data.get(key);

                if (file == null) {
                    multipartBuilder.a(key, "", z.a(
                            t.a("multipart/form-data"), new byte[0]));
                } else if (file.exists()) {
                    z requestFile = z.a(
                        t.a("multipart/form-data"), file);
                    multipartBuilder.a(key, file.getName(), requestFile);
                }
            }
        }

        u requestBody = multipartBuilder.a();

        y.a_2 requestBuilder = new y.a_2();
        requestBuilder.b(this.url);
        requestBuilder.a(requestBody);
        y request = requestBuilder.a();

        a0 httpResponse = null;
        try {
            httpResponse = client.client.a(request).c();

            if (httpResponse != null && httpResponse.n()) {
                String responseBody = httpResponse.c().l().toString();

                if (!CommonUtil.nullToEmpty(responseBody).equals("")) {
                    result = new JSONObject(responseBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpResponse != null) {
            httpResponse.close();
        }

        return result;
    }
}
