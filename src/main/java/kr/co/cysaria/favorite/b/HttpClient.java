/*
 * Holds one shared OkHttpClient for the whole process, built once with 15-second connect, read and
 * write timeouts and a retrying interceptor; callers reach it as HttpClient.getInstance().client.
 * The interceptor sends each request up to three times and stops at the first 2xx response. An
 * unsuccessful response is closed only when another attempt follows, so the last one reaches the
 * caller still open. An IOException reaches the caller only if the final attempt threw it.
 */
package kr.co.cysaria.favorite.b;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    public OkHttpClient client;

    /**
     * Created eagerly when the class loads, so every caller shares the same connection pool and
     * settings.
     */
    private static HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    private HttpClient() {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.interceptors()
            .add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                // This counts attempts, not retries, so there are three calls at most.
                final int REQUEST_RETRY = 3;
                Response response = null;
                IOException error = null;
                Request request = chain.request();

                boolean hasResponse = false;
                int retryCount = 0;

                // retry until a successful response or the retry limit is reached
                while (!hasResponse && retryCount < REQUEST_RETRY) {

                    try {
                        response = chain.proceed(request);
                        // isSuccessful is true only for codes 200 to 299. For example, 503, 503,
                        // 200 returns the third response after two closed ones, while three 503s
                        // return the third 503 unclosed.
                        hasResponse = response.isSuccessful();
                        // an unsuccessful answer that is tried again is closed first, so its
                        // connection is released
                        if (!hasResponse && retryCount < REQUEST_RETRY - 1) {
                            response.close();
                        }
                    } catch (IOException e) {
                        // Clearing the response lets a throw on the final attempt win over an
                        // earlier unsuccessful answer, which was already closed on its own pass.
                        response = null;
                        error = e;
                    }
                    retryCount++;
                }

                // when the last try failed, its own error goes to the caller
                if (response == null) {
                    throw error;
                }
                return response;
            }
        });

        this.client = clientBuilder.build();
    }
}
