package kr.co.cysaria.favorite.b;

import e.a0;
import e.s;
import e.v;
import e.y;

import java.util.concurrent.TimeUnit;

public class HttpClient {

    public v client;

    private static HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    private HttpClient() {

        v.b_2 clientBuilder = new v.b_2();

        clientBuilder.a(15L, TimeUnit.SECONDS);
        clientBuilder.b(15L, TimeUnit.SECONDS);
        clientBuilder.c(15L, TimeUnit.SECONDS);
        clientBuilder.a(true);
        clientBuilder.b()
            .add(new s() {
            @Override
            public a0 a(s.a_2 chain) {

                final int REQUEST_RETRY = 3;
                a0 response = null;
                y request = chain.a();

                boolean hasResonse = false;
                int retryCount = 0;

                // retry until a successful response or the retry limit is reached
                while (!hasResonse && retryCount < REQUEST_RETRY) {

                    try {
                        response = chain.a(request);
                        hasResonse = response.n();
                    } catch (Exception e) {
                    }
                    retryCount++;
                }

                return response;
            }
        });

        this.client = clientBuilder.a();
    }
}
