// Stand-in for Firebase Remote Config, a server that is not reached here: the app's defaults XML
// (defaultsMap/entry/key/value) gives the values, and a fetch finds nothing newer.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * Sets the defaults at once; Remote Config returns a task.
     */
    public void setDefaultsAsync(int resourceId) {
        defaults.clear();
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No server answers, so nothing newer than the defaults is activated. */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    public boolean getBoolean(String key) {
        // Only "true" reads true here; Remote Config also accepts "1" and "yes".
        return Boolean.parseBoolean(defaults.get(key));
    }
}
