/*
 * Holds event names for the app's screens and actions and records events only by writing them to
 * the log; nothing is sent from here. Most names alias StatEventNames constants, while the rest
 * are literal strings, so changing one of those strings changes the logged name. The three record
 * methods differ only in how they append their extra data to the log line.
 */
package com.melnetec.superclean.utils;

import com.common.android.library_common.util_common.LogUtil;
import com.melnetec.superclean.application.StatEventNames;

import java.util.Map;

/** Analytics façade: events are logged. Names known to StatEventNames come from there. */
public class StatisticsUtil {

    public static final String EVENT_PRIVACY_AGREE = StatEventNames.PRIVACY_POLICY_AGREE_CLICK;
    public static final String EVENT_MAIN_PAGE = StatEventNames.HOME_PAGE;
    public static final String EVENT_BOX_PAGE = StatEventNames.BAIBAOXIANG_PAGE;
    public static final String EVENT_MINE_PAGE = StatEventNames.MY_PAGE;
    /**
     * A literal name, not taken from StatEventNames.
     */
    public static final String EVENT_CONFIRM_QUIT = "one_clean_confirm_quit";
    public static final String EVENT_GO_CLEAN = StatEventNames.ONE_CLEAN_RUBBISH_CLICK;
    public static final String EVENT_CLEAN_ANIMATION_SHOW = "one_clean_animation_show";
    public static final String NET_SPEED_CLICK = StatEventNames.NETWORK_ACCELERATION_CLICK;
    public static final String WECHAT_CLEAN_CLICK = StatEventNames.WECHAT_CLEAN_CLICK;
    public static final String BATTERY_CAPACITY_CLICK = StatEventNames.PHONE_STATUS_BATTERY_CAPACITY_CLICK;
    public static final String POWER_SAVING_CLICK = StatEventNames.POWER_SAVING_CLICK;
    public static final String BATTERY_TEMPERATURE_CLICK = StatEventNames.PHONE_STATUS_BATTERY_TEMPERATURE_CLICK;
    public static final String PHONE_BOOST_CLICK = StatEventNames.ONE_ACCELERATE_CLICK;
    public static final String RAM_STATUS_CLICK = StatEventNames.PHONE_STATUS_RAM_CLICK;
    public static final String RUBBISH_CLEAN_EVENT = StatEventNames.ONE_CLEAN_RUBBISH_RESULT;
    public static final String ONE_CLICK_CLEAR_EVENT = "one_clean_result_back";
    public static final String CLEAN_RESULT_CARD_CLICK = "one_clean_result_card_click";

    public static void onEvent(String eventId) {
        LogUtil.log("event: " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        // The parameters print through Map.toString, as in "event: x {k=v}".
        LogUtil.log("event: " + eventId + " " + params);
    }

    public static void onEventWithValue(String eventId, String value) {
        // The value follows " = ", as in "event: x = 3".
        LogUtil.log("event: " + eventId + " = " + value);
    }
}
