package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker;

import android.app.AppComponentFactory;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.MyApplication;

import org.robolectric.shadows.ShadowContentResolver;

/** The app as the tests start its process (named in robolectric.properties). */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Android creates the manifest's providers (e.g. the one starting ProcessLifecycleOwner) as the
        // process starts, before Application.onCreate; Robolectric would only on first use.
        try {
            // Every provider in the manifest is created and attached as the platform does at
            // process start.
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                ContentProvider provider = new AppComponentFactory().instantiateProvider(getClassLoader(), info.name);
                provider.attachInfo(this, info);
                // An authority attribute may list several names separated by ';'; each maps to the
                // same instance.
                for (String authority : info.authority.split(";")) {
                    ShadowContentResolver.registerProviderInternal(authority, provider);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // Fail the start at once rather than let lifecycle tests fail later, far from the
            // cause.
            throw new IllegalStateException(e);
        }
        // Runs after the providers, as on a device, so the app's onCreate can use what they
        // started.
        super.onCreate();
    }
}
