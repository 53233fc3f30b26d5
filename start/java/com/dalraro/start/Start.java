/*
 * Runs the app outside any test suite: main fills in missing connection settings, then hands Start
 * to JUnitCore so that RobolectricTestRunner hosts the single start test. That test creates the
 * manifest's content providers, launches SplashActivity, and follows each started activity in
 * turn. It then idles the main looper for about a second and prints the visible texts of the last
 * activity that launch reached.
 */
package com.dalraro.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalraro.options.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way Android does, with Robolectric as the host: SplashActivity (the launcher
 * activity), then each activity it starts; prints the visible texts of the screen that results.
 * The settings (dalraro.api, dalraro.netty.*, smssdk.url) point at the backend stand-in on this
 * machine unless given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        setDefault("dalraro.api", "http://127.0.0.1:18080/");
        setDefault("dalraro.netty.host", "127.0.0.1");
        setDefault("dalraro.netty.port", "10101");
        setDefault("smssdk.url", "http://127.0.0.1:18080/sms");
        // Unlike the settings above, this property is set unconditionally.
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only if the start test passed; each failure's trace is printed
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        // A value passed on the command line with -D is kept; the default fills in only an absent
        // key.
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    @Test
    public void start() throws Exception {
        // The providers are created before the first activity, so they exist when activities use
        // them.
        installManifestProviders();
        Activity activity = launch(SplashActivity.class);
        // 100 passes of idle() with 10 ms sleeps, about one second, let replies from other threads
        // post their work to the main looper and run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** Robolectric creates no manifest providers: create them as the system would. */
    private static void installManifestProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null when the manifest declares none.
        if (providers == null) return;
        for (ProviderInfo info : providers) {
            // create(info) hands each provider its manifest entry, as the system does when it
            // creates one.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** Starts first, then every activity started after it, in order. */
    private static Activity launch(Class<? extends Activity> first) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(first).setup();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Only an activity that has called finish is taken down; otherwise the earlier
            // activity is left as it is.
            if (controller.get().isFinishing()) controller.pause().stop().destroy();
            // An explicit intent names its component; an implicit one is resolved through the
            // package manager.
            ComponentName component = next.getComponent() != null ? next.getComponent()
                    : next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            System.out.println("launch: " + component.flattenToShortString());
            controller = Robolectric.buildActivity(
                    Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
        }
        return controller.get();
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so input boxes still show what they are for.
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) System.out.println(view.getClass().getSimpleName() + ": " + s);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
