// Stand-in for the MobTech SDK's initialisation (not served by any registry): nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }
}
