/*
 * Lazily builds one shared Retrofit instance for ApiService and reuses it for the rest of the
 * process. The OkHttp builder gets long timeouts and the SslHelper socket setup. It is then built
 * into the client, which Retrofit combines with Gson parsing and main-thread callbacks.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    private static Retrofit retrofit;
    private static OkHttpClient.Builder okHttpClient;

    public static Retrofit getRetrofit(){
        if(okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder();
            // Three minutes, that is 180 seconds, for connecting and again for each read.
            okHttpClient.connectTimeout(3, TimeUnit.MINUTES);
            okHttpClient.readTimeout(3, TimeUnit.MINUTES);

            try {
                // On KeyManagementException or NoSuchAlgorithmException, only the stack trace is
                // printed, and the builder keeps OkHttp's default TLS setup.
                okHttpClient.sslSocketFactory(new SslHelper(), SslHelper.getTrustManager());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        if(retrofit == null){
            // The api.base.url system property, or else the built-in default, is read only once,
            // when the instance is first built. The main-looper Handler makes enqueued callbacks
            // run on the UI thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "https://lyrics-api.example/lyrical/"))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(okHttpClient.build())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }

        return retrofit;
    }
}
