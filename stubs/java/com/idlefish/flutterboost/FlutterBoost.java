// Stand-in for FlutterBoost, the Flutter host of the full app (not rebuilt here). It tracks the real
// top activity, and records and logs each Flutter page opened and each event sent to the Dart side.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private final List<Activity> activities = new ArrayList<>();
    /** Flutter pages opened and events sent, in order: "open:&lt;page&gt; &lt;args&gt;" / "event:&lt;key&gt; &lt;args&gt;". */
    public final List<String> records = new ArrayList<>();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void setup(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { activities.remove(a); activities.add(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { activities.remove(a); activities.add(a); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void open(String pageName, Map<String, Object> arguments) {
        record("open:" + pageName + " " + arguments);
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        record("event:" + key + " " + args);
    }

    private void record(String line) {
        records.add(line);
        Log.i("FlutterBoost", line);
    }
}
