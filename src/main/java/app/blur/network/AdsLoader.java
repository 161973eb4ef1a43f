/*
 * Each call builds a new Retrofit client and sends one asynchronous GET of promo.json, resolved
 * against AdsApiClient.baseUrl. Gson turns the body into a PromoList.
 */
package app.blur.network;

import android.os.Handler;
import android.os.Looper;

import app.blur.model.PromoList;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import sdk.media.kit.network.AdsApiClient;

/**
 * Fetches the promo list from the ad data host (AdsApiClient.baseUrl); the callback runs on the
 * main thread.
 */
public class AdsLoader {
    public interface PromoService {
        @GET("promo.json")
        Call<PromoList> getPromoList();
    }

    public static void loadPromoList(Callback<PromoList> callback) {
        new Retrofit.Builder()
                .baseUrl(AdsApiClient.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(PromoService.class)
                .getPromoList()
                .enqueue(callback);
    }
}
