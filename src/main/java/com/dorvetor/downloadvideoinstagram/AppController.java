/*
 * Holds the process-wide application object. onCreate runs once per process: it stores this
 * instance in static fields, runs app-wide setup, builds the dependency component and starts the
 * ad manager. Other code then reaches the context, content resolver, component or the shared
 * Volley queue through the static accessors, and each of these relies on onCreate having run
 * first.
 */
package com.dorvetor.downloadvideoinstagram;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.StrictMode;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import unnamed.AdManager;
import unnamed.AppComponent;
import unnamed.AppInitializer;
import unnamed.AppModule;
import unnamed.DaggerAppComponent;

public class AppController extends Application {

    public static final String logTag = "AppController";

    private RequestQueue requestQueue;

    private AppComponent appComponent;
    private static AppController appInstance;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the VM policy with one that has no detections or penalties enabled, and does so
        // before any other setup runs.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        appInstance = this;
        appContext = this;
        AppInitializer.init();
        initAppComponent();
        AdManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ContentResolver getAppContentResolver() {
        return appContext.getContentResolver();
    }

    public static AppController getAppInstance() {
        // Gets the instance through the stored context's getApplicationContext. Like getInstance,
        // it is usable only after onCreate has set appContext.
        return (AppController) AppController.getAppContext().getApplicationContext();
    }

    public static synchronized AppController getInstance() {
        return appInstance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built lazily from the application context and then reused for every
            // later request. The instagram.url setting, when set, points the Instagram host elsewhere.
            String instagramUrl = System.getProperty("instagram.url");
            // The property is read only on this first call, so changing it later does not affect
            // the cached queue. The pattern is anchored with ^, so a URL is rewritten only if it
            // starts with the Instagram prefix, which is swapped for the property value; any other
            // URL passes through unchanged.
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(url -> instagramUrl == null
                    ? url : url.replaceFirst("^https://www\\.instagram\\.com/", instagramUrl)));
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request gets the same tag, so all requests sent through here can be cancelled
        // together by that tag.
        request.setTag(logTag);
        getRequestQueue().add(request);
    }

    public void initAppComponent() {
        // Builds the component around a module that holds this application, then injects into it.
        // getAppComponent returns null until this has run.
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        appComponent.inject(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

}
