package com.melnetec.superclean.utils;

import com.common.android.library_common.util_common.LogUtil;

import java.util.Map;

/** Analytics façade: events are logged. */
public class StatisticsUtil {

    public static final String EVENT_PRIVACY_AGREE = "privacy_policy_agree_click";
    public static final String EVENT_MAIN_PAGE = "home_page";
    public static final String EVENT_BOX_PAGE = "baibaoxiang_page";
    public static final String EVENT_MINE_PAGE = "my_page";
    public static final String EVENT_CONFIRM_QUIT = "one_clean_confirm_quit";
    public static final String EVENT_GO_CLEAN = "one_clean_rubbish_click";
    public static final String EVENT_CLEAN_ANIMATION_SHOW = "one_clean_animation_show";
    public static final String NET_SPEED_CLICK = "network_acceleration_click";
    public static final String WECHAT_CLEAN_CLICK = "wechat_clean_click";
    public static final String BATTERY_CAPACITY_CLICK = "phone_status_battery_capacity_click";
    public static final String POWER_SAVING_CLICK = "power_saving_click";
    public static final String BATTERY_TEMPERATURE_CLICK = "phone_status_battery_temperature_click";
    public static final String PHONE_BOOST_CLICK = "one_accelerate_click";
    public static final String RAM_STATUS_CLICK = "phone_status_ram_click";
    public static final String RUBBISH_CLEAN_EVENT = "one_clean_rubbish_result";
    public static final String ONE_CLICK_CLEAR_EVENT = "one_clean_result_back";
    public static final String CLEAN_RESULT_CARD_CLICK = "one_clean_result_card_click";

    public static void onEvent(String eventId) {
        LogUtil.log("event: " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        LogUtil.log("event: " + eventId + " " + params);
    }

    public static void onEventWithValue(String eventId, String value) {
        LogUtil.log("event: " + eventId + " = " + value);
    }
}
