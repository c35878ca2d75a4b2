// Stand-in for the ActivityRouter library (not served by any registry): opens "mandala://NAME"
// by starting the manifest activity whose @Router lists NAME.
package com.github.mzule.activityrouter.router;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.github.mzule.activityrouter.annotation.Router;

public class Routers {

    /** Starts the activity routed as the url's host; false when no manifest activity has that route. */
    public static boolean open(Context context, String url) {
        // Only the host is matched; scheme, path and query are ignored here, unlike
        // ActivityRouter's mapped route patterns.
        String name = Uri.parse(url).getHost();
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class<?> type;
                try {
                    type = Class.forName(info.name);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Router router = type.getAnnotation(Router.class);
                if (router == null) {
                    continue;
                }
                for (String route : router.value()) {
                    if (route.equals(name)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setComponent(new ComponentName(context.getPackageName(), info.name));
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
