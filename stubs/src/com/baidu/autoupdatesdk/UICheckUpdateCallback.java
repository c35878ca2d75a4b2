// Stand-in for the Baidu auto-update SDK (not served by any registry): the check's listener.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
    void onNoUpdateFound();

    void onCheckComplete();
}
