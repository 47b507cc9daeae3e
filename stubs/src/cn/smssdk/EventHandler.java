/* Stand-in for the Mob SMS service's event handler (see SMSSDK). */
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
