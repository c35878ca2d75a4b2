// Stand-in for the MobTech SMS SDK (not served by any registry), an outside SMS service: it sends
// nothing, and answers a well-formed mainland number (11 digits starting with 1) with
// RESULT_COMPLETE and anything else with an error, on a background thread as the SDK does.
package cn.smssdk;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, final String phone) {
        // Only "86" numbers can succeed here; the SDK also sends codes to other countries.
        final boolean valid = "86".equals(country) && phone != null && phone.matches("1\\d{10}");
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<EventHandler>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : targets) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, valid ? RESULT_COMPLETE : RESULT_ERROR,
                            valid ? Boolean.TRUE : new Throwable("invalid phone number"));
                }
            }
        }).start();
    }
}
