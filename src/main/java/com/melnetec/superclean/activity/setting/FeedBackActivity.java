/*
 * Builds a tick box for each suggestion tag read from the remote config, and shows the
 * customer-service line when one is configured. On submit, it turns the ticked tags, the text and
 * the contact into a mail handed to a mail app through ACTION_SENDTO. The page closes only after a
 * mail app has been found.
 */
package com.melnetec.superclean.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.library_common.util_common.GlobalConfig;
import com.common.android.library_common.util_common.ToastUtil;
import com.melnetec.superclean.R;
import com.melnetec.superclean.base.BaseActivity;
import com.melnetec.superclean.base.CleanManager;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.TreeMap;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Feedback and customer service: tags from the config's suggestionTags, a text and a contact,
 * sent as a mail to the customer-service address of the app config.
 */
public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.ll_tags)
    LinearLayout llTags;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.tv_service)
    TextView tvService;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_feedback;
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.lib_tv_title)).setText(R.string.menu_feedback);
        findViewById(R.id.lib_iv_back).setOnClickListener(v -> finish());
        // Boxes are added in TreeMap key order, which is string order: keys t1, t2 and t10 come
        // out as t1, t10, t2.
        for (String tag : suggestionTags().values()) {
            CheckBox box = new CheckBox(this);
            box.setText(tag);
            llTags.addView(box);
        }
        // TextUtils.isEmpty covers both null and an empty value, hiding the service line in either
        // case.
        if (TextUtils.isEmpty(GlobalConfig.customerService)) {
            tvService.setVisibility(View.GONE);
        } else {
            tvService.setText(getString(R.string.settings_feedback_service, GlobalConfig.customerService));
        }
    }

    /** suggestionTags of the remote config (itself a JSON string), in key order t1, t2, ... */
    private TreeMap<String, String> suggestionTags() {
        TreeMap<String, String> tags = new TreeMap<>();
        try {
            // suggestionTags is stored as a JSON string, so it is parsed a second time. A missing
            // key yields "{}" and therefore no tags.
            JSONObject json = new JSONObject(new JSONObject(CleanManager.getInstance().getConfigJson()).optString("suggestionTags", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, json.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tags;
    }

    @OnClick(R.id.tv_submit)
    void submit() {
        String text = etContent.getText().toString().trim();
        // The text is trimmed first, so whitespace alone counts as empty and nothing is sent.
        if (text.isEmpty()) {
            ToastUtil.show(this, getString(R.string.settings_feedback_empty));
            return;
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < llTags.getChildCount(); i++) {
            CheckBox box = (CheckBox) llTags.getChildAt(i);
            if (box.isChecked()) {
                // Each ticked tag becomes a bracketed prefix: tags A and B with the text hi give
                // "[A][B]hi", followed by the contact line.
                body.append('[').append(box.getText()).append(']');
            }
        }
        body.append(text).append("\n联系方式：").append(etContact.getText().toString().trim());
        // ACTION_SENDTO with a mailto URI targets mail apps only; a null GlobalConfig.email leaves
        // the address part blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (GlobalConfig.email == null ? "" : GlobalConfig.email)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + getString(R.string.menu_feedback))
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            startActivity(intent);
            // Finishes only after the mail app has started. When no mail app exists, the exception
            // keeps the page open with the typed text.
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, getString(R.string.settings_feedback_no_mail));
        }
    }
}
