/*
 * Fills the result page's list of recommended feature cards. A row whose view type is 0 gets an
 * icon, title, description and button text. Tapping that row routes by the card's router type to
 * the matching feature screen, logs statistics and finishes the host activity. Rows of any other
 * view type use the ad layout, and bindItem leaves them unfilled. Only the card at position 0 gets
 * a pulsing button, which is tied to the row's attach and detach events and kept in the row view's
 * tag so a recycled view can shed it.
 */
package com.melnetec.superclean.activity.result;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetec.superclean.R;
import com.melnetec.superclean.activity.apk.PhoneApkManagerActivity;
import com.melnetec.superclean.activity.battery.BatteryScanActivity;
import com.melnetec.superclean.activity.bigfile.PhoneBigFileManagerActivity;
import com.melnetec.superclean.activity.boost.PhoneBoostActivity;
import com.melnetec.superclean.activity.clean.PhoneCleanActivity;
import com.melnetec.superclean.activity.main.MainActivity;
import com.melnetec.superclean.activity.temperature.TemperatureScanActivity;
import com.melnetec.superclean.base.BaseRecyAdapter;
import com.melnetec.superclean.base.BaseViewHolder;
import com.melnetec.superclean.bean.FunctionModuleBean;
import com.melnetec.superclean.manager.CleanManager;
import com.melnetec.superclean.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 结果页推荐功能卡片列表
 */
public class RandomFunctionAdapter extends BaseRecyAdapter<FunctionModuleBean> {
    private Activity activity;
    private String eventSource;
    private int resultAct;
    /**
     * Refers to the same list given to the base adapter, so view-type lookups see the same items
     * as binding.
     */
    List<FunctionModuleBean> items = new ArrayList<>();

    public RandomFunctionAdapter(Activity mContext, List<FunctionModuleBean> mdatas, String eventSource,int resultAct) {
        super(mContext, mdatas);
        // Keeps the caller's list, so changes the caller makes to it show up in getItemViewType.
        items = mdatas;
        activity = mContext;
        this.eventSource = eventSource;
        this.resultAct = resultAct;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, final FunctionModuleBean bean, final int position) {

        if (baseViewHolder.getItemViewType() == 0) {
            baseViewHolder.setImageResource(R.id.iv_func_logo, bean.getImgId());
            ((TextView) (baseViewHolder.getView(R.id.tv_fun_title))).setText(bean.getTitle());
            ((TextView) (baseViewHolder.getView(R.id.tv_fun_desc))).setText(bean.getDesc());
            baseViewHolder.setText(R.id.tv_go_function, bean.getRouterDesc());
            baseViewHolder.setOnClickListener(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRouterAction(bean.getRouterType());
                    // Finishing the host activity right after routing removes the result page from
                    // the back stack behind the new screen.
                    activity.finish();
                }
            });
            // A recycled row may still carry the listener from an earlier bind in its tag.
            // Removing it first stops an old animator from starting when this view is attached
            // again.
            if (baseViewHolder.itemView.getTag() != null) {
                View.OnAttachStateChangeListener listener = (View.OnAttachStateChangeListener) baseViewHolder.itemView.getTag();
                baseViewHolder.itemView.removeOnAttachStateChangeListener(listener);
            }
            // Pulse: scale 0.9 → 1 → 1 → 0.9 every 500 ms, repeating forever.
            PropertyValuesHolder heartScaleDiffusionX1 = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1f, 1f, 0.9f);
            PropertyValuesHolder heartScaleDiffusionY1 = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1f, 1f, 0.9f);
            ObjectAnimator heartScaleAnim = ObjectAnimator.ofPropertyValuesHolder(baseViewHolder.getView(R.id.tv_go_function), heartScaleDiffusionX1, heartScaleDiffusionY1);
            heartScaleAnim.setRepeatCount(ObjectAnimator.INFINITE);
            heartScaleAnim.setDuration(500);
            // Starting on attach and cancelling on detach means the pulse only runs while the row
            // is in a window.
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    heartScaleAnim.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    heartScaleAnim.cancel();
                }
            };
            // Only the first card pulses. Other positions register no listener, so a row recycled
            // from position 0 stops pulsing.
            if (position == 0){
                baseViewHolder.itemView.addOnAttachStateChangeListener(listener);
            } else {
                if (baseViewHolder.itemView.getTag() != null) {
                    View.OnAttachStateChangeListener listenerRemove = (View.OnAttachStateChangeListener) baseViewHolder.itemView.getTag();
                    baseViewHolder.itemView.removeOnAttachStateChangeListener(listenerRemove);
                }
            }
            // The listener is stored even when it was not registered, so the next bind of this
            // view always finds and removes the latest one.
            baseViewHolder.itemView.setTag(listener);
        }
    }
    private void handleRouterAction(int routerType) {
        String eventValue = "";
        // The host activity stops receiving EventBus events before it is finished by the click
        // handler.
        EventBus.getDefault().unregister(activity);
        // Cards clicked on result page 122 log an extra click event, in addition to the per-card
        // events below.
        if (resultAct == 122) {
            StatisticsUtil.onEvent(StatisticsUtil.CLEAN_RESULT_CARD_CLICK);
        }
        // Router codes 122, 121, 112 and 113 set an event name for the source-tagged event at the
        // end. Codes 124, 125, 123 and 111, and any unknown code, leave it empty and skip that
        // event. An unknown code only unregisters the host before it is finished.
        switch (routerType) {
            case 122://清理
                StatisticsUtil.onEventWithValue("user_active_click", "结果页点击垃圾清理卡片");
                StatisticsUtil.onEvent("one_click_clear_card");
                PhoneCleanActivity.launch(activity);
                eventValue = "phone_clean";
                break;
            case 121://加速
                StatisticsUtil.onEventWithValue("user_active_click", "结果页点击加速卡片");
                StatisticsUtil.onEvent("push_to_pass_card");
                PhoneBoostActivity.start(activity);
                eventValue = "phone_to_speed_up";
                break;
            case 112:
                StatisticsUtil.onEventWithValue("user_active_click", "结果页点击耗电卡片");
                StatisticsUtil.onEvent("power_saving_card");
                activity.startActivity(new Intent(activity, BatteryScanActivity.class));
                eventValue = "phone_save_electricity";
                break;
            case 113:
                StatisticsUtil.onEventWithValue("user_active_click", "结果页点击降温卡片");
                StatisticsUtil.onEvent("instant_cooling_card");
                activity.startActivity(new Intent(activity, TemperatureScanActivity.class));
                eventValue = "phone_cooling";
                break;
            case 124://安装包清理
                // When the APK scanner reports a total size above zero, the APK manager opens.
                // Otherwise result page 124 opens directly, since there is nothing to clean.
                if (CleanManager.Companion.getInstance().getApkScanner().getTotalSize() > 0) {
                    PhoneApkManagerActivity.Companion.start(activity);
                } else {
                    //没有检测到无用安装包，则跳转结果页
                    ResultActivity.start(activity, 124, true);
                }
                
                break;
            case 125:
                PhoneBigFileManagerActivity.Companion.start(activity);
                break;
            case 123:
                StatisticsUtil.onEventWithValue("user_active_click", "结果页点击引导设置卡片");
                // This case logs its events but opens no screen, so the click only closes the
                // result page.
                StatisticsUtil.onEvent("viewpager_card_click");
                break;
            case 111:
                Intent intent = new Intent(activity, MainActivity.class);
                // Opens the main screen on the tab with code 1.
                intent.putExtra("tabCode", 1);
                activity.startActivity(intent);
                break;

        }
        // The extra event carries the source given to the constructor. For example, card 121 logs
        // "phone_to_speed_up" with the map {source: eventSource}.
        if (!TextUtils.isEmpty(eventValue)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("source", eventSource);
            StatisticsUtil.onEvent(eventValue, map);
        }
    }

    @Override
    protected int getItemLayout(ViewGroup parent, int typeCode) {
        // View type 0 uses the feature-card layout. Every other type code gets the ad layout.
        if (typeCode == 0) {
            return R.layout.function_module_layout;
        } else {
            return R.layout.ad_layout;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from each bean, so a bean must report 0 to be bound as a clickable
        // feature card.
        return items.get(position).getViewType();
    }
}
