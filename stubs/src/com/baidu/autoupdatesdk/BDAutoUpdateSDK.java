// Stand-in for the Baidu auto-update SDK (not served by any registry), an outside update service:
// there is no update channel here, so every check answers "no update".
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {
    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
        // Both run before this call returns; the SDK answers after a network check.
        callback.onNoUpdateFound();
        callback.onCheckComplete();
    }
}
