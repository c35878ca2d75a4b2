// Stand-in for the MobTech SMS SDK (not served by any registry): the listener of SMS events.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
