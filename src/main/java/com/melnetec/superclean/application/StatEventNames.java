/*
 * Holds analytics event names as public string constants, grouped by screen or feature. Each value
 * is its constant's name in lower case. The string value, not the Java name, identifies the event,
 * so a constant can be renamed without effect, while a changed value is reported as a different
 * event.
 */
package com.melnetec.superclean.application;

public class StatEventNames {

    public static final String START_PAGE = "start_page";
    /**
     * A separate string from PRIVACY_POLICY_AGREE_CLICK further down; the start_ prefix keeps the
     * two counts apart.
     */
    public static final String START_PRIVACY_POLICY_AGREE_CLICK = "start_privacy_policy_agree_click";
    public static final String VIP_PAGE = "vip_page";
    public static final String VIP_INTERFACE = "vip_interface";//进入点击vip接口的次数
    public static final String VIP_OPEN_CLICK = "vip_open_click";
    /**
     * VIP_PAGE, VIP_INTERFACE, VIP_OPEN_CLICK and VIP_CLOSE form one group; START_VIP_* and
     * OTHER_VIP_* below are separate strings with their own counts.
     */
    public static final String VIP_CLOSE = "vip_close";
    public static final String HOME_PAGE = "home_page";//首页

    public static final String BAIBAOXIANG_PAGE = "baibaoxiang_page";
    public static final String MY_PAGE = "my_page";
    //home
    public static final String MY_VIP_CLICK = "my_vip_click";
    public static final String HOME_VIP_CLICK = "home_vip_click";
    public static final String ONE_CLEAN_CLICK = "one_clean_click";//一键清理
    public static final String ONE_CLEAN_RUBBISH = "one_clean_rubbish";//一键清理垃圾大小
    /**
     * ONE_CLEAN_RUBBISH and ONE_CLEAN_RUBBISH_CLICK differ only by the _click suffix, so each
     * reports on its own.
     */
    public static final String ONE_CLEAN_RUBBISH_CLICK = "one_clean_rubbish_click";///垃圾清理
    public static final String ONE_CLEAN_RUBBISH_RESULT = "one_clean_rubbish_result";//一键清理展示
    public static final String ONE_ACCELERATE_CLICK = "one_accelerate_click";///手机加速
    /**
     * Separate from ONE_ACCELERATE_CLICK above and from PHONE_ACCELERATE_CLICK further down; the
     * three strings never merge.
     */
    public static final String ONE_ACCELERATE_DETAIL_CLICK = "one_accelerate_detail_click";
    public static final String COOLING_CLICK = "cooling_click";//手机降温
    public static final String POWER_SAVING_CLICK = "power_saving_click";//手机省电
    /**
     * Differs from NETWORK_ACCELERATE_CLICK further down by one word, so the two are reported as
     * separate events.
     */
    public static final String NETWORK_ACCELERATION_CLICK = "network_acceleration_click";//网络加速
    public static final String WECHAT_CLEAN_CLICK = "wechat_clean_click";

    public static final String PHONE_STATUS_RAM_CLICK = "phone_status_ram_click";
    public static final String PHONE_STATUS_STORE_CLICK = "phone_status_store_click";
    public static final String PHONE_STATUS_BATTERY_TEMPERATURE_CLICK = "phone_status_battery_temperature_click";
    public static final String PHONE_STATUS_BATTERY_CAPACITY_CLICK = "phone_status_battery_capacity_click";

    //clean
    public static final String VIDEO_FILE_CLICK = "video_file_click";
    /**
     * VIDEO_FILE_CLICK, VIDEO_CLICK and SPECIAL_VIDEO_CLICK are three distinct strings; a new call
     * site that wants to extend an existing count must reuse that exact value.
     */
    public static final String PHOTO_FILE_CLICK = "photo_file_click";
    public static final String SOUND_FILE_CLICK = "sound_file_click";
    public static final String PAYMENT_SUCCESS = "payment_success";
    public static final String PAYMENT_FAIL = "payment_fail";

    public static final String CLEAN_PROCESS_INFO = "clean_process_info";
    public static final String MY_FEEDBACK_CLICK = "my_feedback_click";

    /**
     * Separate values from PAYMENT_SUCCESS above; the _start and _other suffixes give two further
     * counts of their own.
     */
    public static final String PAYMENT_SUCCESS_START = "payment_success_start";
    public static final String PAYMENT_SUCCESS_OTHER = "payment_success_other";

    public static final String DATA_PAGE = "data_page";
    public static final String DATA_SUCCESS = "data_success";

    /**
     * UNSUBSCRIBE names the attempt; the _fail and _success variants below are the two outcomes.
     */
    public static final String UNSUBSCRIBE = "unsubscribe";
    public static final String UNSUBSCRIBE_FAIL = "unsubscribe_fail";
    public static final String UNSUBSCRIBE_SUCCESS = "unsubscribe_success";

    public static final String PRIVACY_POLICY_AGREE_CLICK = "privacy_policy_agree_click";

    public static final String START_VIP_PAGE = "start_vip_page";
    public static final String START_VIP_BUT_CLICK = "start_vip_but_click";

    public static final String OTHER_VIP_PAGE = "other_vip_page";
    public static final String OTHER_VIP_BUT_CLICK = "other_vip_but_click";

    public static final String STORAGE_SHOW = "storage_show";
    public static final String STORAGE_AGREE_CLICK = "storage_agree_click";

    public static final String PHONE_CLEAN_CLICK = "phone_clean_click";
    public static final String PHONE_ACCELERATE_CLICK = "phone_accelerate_click";
    public static final String BIG_FILE_CLICK = "big_file_click";
    public static final String PACKAGE_CLICK = "package_click";
    public static final String VIDEO_CLICK = "video_click";
    public static final String APP_CLICK = "app_click";

    public static final String INTERNAL_STORAGE_CLICK = "internal_storage_click";
    public static final String STORAGE_CLICK = "storage_click";

    public static final String SPECIAL_VIDEO_CLICK="special_video_click";
    public static final String SPECIAL_PHOTO_CLICK="special_photo_click";
    public static final String SPECIAL_AUDIO_CLICK="special_audio_click";

    /**
     * Each *_LIST_PAGE constant below is paired with a *_LIST_CLICK that shares its prefix.
     */
    public static final String ONE_CLEAN_LIST_PAGE = "one_clean_list_page";
    public static final String ONE_CLEAN_LIST_CLICK = "one_clean_list_click";

    public static final String PHONE_ACCELERATE_LIST_PAGE = "phone_accelerate_list_page";
    public static final String PHONE_ACCELERATE_LIST_CLICK = "phone_accelerate_list_click";

    public static final String BIG_FILE_LIST_PAGE = "big_file_list_page";
    public static final String BIG_FILE_LIST_CLICK = "big_file_list_click";

    public static final String PACKAGE_LIST_PAGE = "package_list_page";
    public static final String PACKAGE_LIST_CLICK = "package_list_click";

    public static final String VIDEO_LIST_PAGE = "video_list_page";
    public static final String VIDEO_LIST_CLICK = "video_list_click";

    public static final String NETWORK_ACCELERATE_CLICK ="network_accelerate_click";

    /**
     * The bare name and its _success and _fail variants are three separate events.
     */
    public static final String START_PULL_USER_INFO ="start_pull_user_info";
    public static final String START_PULL_USER_INFO_SUCCESS ="start_pull_user_info_success";
    public static final String START_PULL_USER_INFO_FAIL ="start_pull_user_info_fail";

    /**
     * ORDER_* names and MY_ORDER_CLICK make up one group; the yes and no popup shows are distinct
     * strings.
     */
    public static final String ORDER_POPUP_YES_SHOW ="order_popup_yes_show";
    public static final String ORDER_POPUP_NO_SHOW ="order_popup_no_show";
    public static final String ORDER_POPUP_YES_DETAIL_CLICK ="order_popup_yes_detail_click";
    public static final String MY_ORDER_CLICK ="my_order_click";
    public static final String ORDER_RENEW_CLICK ="order_renew_click";
    public static final String ORDER_RENEW_CANCEL_CLICK ="order_renew_cancel_click";
    public static final String ORDER_RENEW_SUCCESS_SHOW ="order_renew_success_show";

    //清理失败
    public static final String CLIENT_ATTRIBUTE_TIMEOUT = "client_attribute_timeout";//超时
    /**
     * Like the timeout value above, these use the client_attribute_ prefix with a short suffix;
     * the suffix alone tells the events apart.
     */
    public static final String CLIENT_ATTRIBUTE_ZR = "client_attribute_zr";//主动返回
    public static final String CLIENT_ATTRIBUTE_TG = "client_attribute_tg";//清理无任何提升
}
