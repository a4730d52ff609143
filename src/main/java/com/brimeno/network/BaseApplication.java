/*
 * Holds process-wide state in static fields that onCreate fills: the application context, the
 * default SharedPreferences and the install check result. Both static getters return null before
 * onCreate has run, and getComponent needs the context, so it must not be called earlier. The
 * requery store and the Retrofit component are built lazily on first use. ApiService posts form
 * fields to "verify" under the base URL read from resources.
 */
package com.brimeno.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.brimeno.network.model.IAP;
import com.brimeno.network.model.Models;
import com.jaredrummler.cyanea.Cyanea;

import io.requery.android.sqlite.DatabaseSource;
import io.requery.sql.EntityDataStore;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import okhttp3.OkHttpClient;

public class BaseApplication extends Application {
    private static final String PACKAGE = "com.brimeno.network";
    private static Context context;
    private static SharedPreferences preferences;
    private static Component component;
    /**
     * Kept only in memory: null until setPreferenceValue is called, and gone after a process
     * restart.
     */
    private static String savedItems;
    /** 1 until onCreate found this install to be the app's own package. */
    private static int installState = 1;
    /**
     * An instance field, built on the first getDataSource call; that method is synchronized, so
     * concurrent first calls share one store.
     */
    private EntityDataStore<Object> dataSource;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Cyanea.init(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        installState = checkInstall();
    }

    /** Runs under the app's package name and the system knows the package. */
    private int checkInstall() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Yields 0 only when both the running package name and the name the PackageManager
            // returns equal PACKAGE; any exception, such as NameNotFoundException, yields 1.
            return PACKAGE.equals(getPackageName()) && PACKAGE.equals(info.packageName) ? 0 : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /** The one store of usage records. */
    public synchronized EntityDataStore<Object> getDataSource() {
        if (dataSource == null) {
            // Opens "network_usage.db" with schema version 1 for the Models.DEFAULT entities.
            dataSource = new EntityDataStore<Object>(new DatabaseSource(this, Models.DEFAULT, "network_usage.db", 1).getConfiguration());
        }
        return dataSource;
    }

    public static Context getContext() {
        return context;
    }

    /** Install check of onCreate: 1 = failed, 0 = passed. */
    public static int version() {
        return installState;
    }

    public static void setPreferenceValue(String value) {
        savedItems = value;
    }

    public static String getSavedItems() {
        return savedItems;
    }

    public static synchronized Component getComponent() {
        if (component == null) {
            // Built once, with the context that onCreate captured.
            component = new Component(context);
        }
        return component;
    }

    public static class Component {
        private final ApiService apiService;

        Component(Context context) {
            // Every request of this client passes through the PurchaseVerificationServer
            // interceptor.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new PurchaseVerificationServer()).build();
            apiService = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.api_base_url))
                    .client(client)
                    // answers reach the callers on the main thread, as Retrofit does on the phone itself
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }

        public ApiService getApiService() {
            return apiService;
        }
    }

    /** Purchase verification on the app's server. */
    public interface ApiService {
        /**
         * The fields are sent form-encoded, and Gson parses the response body into an IAP.
         */
        @FormUrlEncoded
        @POST("verify")
        Call<IAP> verifyPurchase(@Field("id") String id, @Field("package") String packageName,
                @Field("data") String purchaseData, @Field("signature") String signature, @Field("payload") String payloadId);
    }
}
