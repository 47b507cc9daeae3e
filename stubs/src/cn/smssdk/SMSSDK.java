/*
 * Stand-in for the Mob SMS verification service. getVerificationCode issues a random code for the
 * number and logs it as the SMS would arrive; submitVerificationCode accepts only that code. The
 * registered handlers hear each outcome on a background thread, as the service's do.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final Set<EventHandler> handlers = new LinkedHashSet<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    /**
     * The context, appKey and appSecret are ignored here; the real SDK sets itself up for the app
     * with them.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + phone, code);
        }
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": verification code " + code);
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    /**
     * The code is checked only against the one kept in this process's map, while the real SDK
     * verifies it with Mob's server.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        String sent;
        synchronized (SMSSDK.class) {
            sent = codes.get(country + phone);
        }
        if (sent != null && sent.equals(code)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
        }
    }

    private static void notifyHandlers(final int event, final int result, final Object data) {
        final List<EventHandler> current;
        synchronized (SMSSDK.class) {
            current = new ArrayList<EventHandler>(handlers);
        }
        new Thread() {
            @Override
            public void run() {
                for (EventHandler handler : current) {
                    handler.afterEvent(event, result, data);
                }
            }
        }.start();
    }
}
