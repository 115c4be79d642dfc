/*
 * Shows the login part of the user info screen. If CleanManager.isLoginRequired() is false, every
 * login view is hidden. Otherwise the "login_username" preference picks the views: empty shows the
 * login hint and prompt, anything else shows the name and a logout button. Logging in goes through
 * a dialog, and logging out clears the stored name and asks UserRepository for user info again.
 * Saving a user stores it in CleanManager and as JSON under "user_info", then posts
 * RefreshUserInfoEvent.
 */
package com.melnetec.superclean.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.common.android.library_common.http.HttpCallback
import com.common.android.library_common.http.bean.BN_Exception
import com.melnetec.superclean.activity.home.DialogFactory
import com.melnetec.superclean.base.BaseBindingActivity
import com.melnetec.superclean.base.CleanManager
import com.melnetec.superclean.bean.eventtypes.RefreshUserInfoEvent
import com.melnetec.superclean.databinding.ActUserInfoBinding
import com.melnetec.superclean.utils.JsonUtils
import com.common.android.library_common.util_common.SpHelper
import com.melnetec.superclean.utils.setOnClick
import app.config.UserEntity
import org.greenrobot.eventbus.EventBus
import api.UserRepository

class UserInfoActivity : BaseBindingActivity<ActUserInfoBinding>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    override fun inflateBinding(): ActUserInfoBinding {
        return ActUserInfoBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.ivBack.setOnClick { finish() }
        if (CleanManager.isLoginRequired()) {
            binding.settingLoginTv.visibility = View.VISIBLE
            // This sets both the visibility and the click listeners, so it has to run before the
            // user can tap anything.
            updateLoginState()
        } else {
            binding.settingLoginTv.visibility = View.GONE
            binding.settingLoginHint.visibility = View.GONE
            binding.settingUsernameTv.visibility = View.GONE
            binding.settingLogout.visibility = View.GONE
        }
    }

    /**
     * A failed request changes nothing, so after a logout the earlier user stays in memory and in
     * preferences.
     */
    private fun fetchUserInfo() {
        UserRepository.getUserInfo(this, object : HttpCallback<UserEntity?>(this) {
            override fun onSuccess(data: UserEntity?) {
                saveUserInfo(data)
            }

            override fun onFailure(exception: BN_Exception) {
                // 静默
            }
        }, false, null)
    }

    /**
     * This runs again after the login dialog closes and after logout to redraw the views. Each
     * branch only sets the listener for its own view.
     */
    private fun updateLoginState() {
        val username = SpHelper.getInstance().getString("login_username")
        if (username.isEmpty()) {
            binding.settingLoginHint.visibility = View.VISIBLE
            binding.settingUsernameTv.visibility = View.GONE
            binding.settingLogout.visibility = View.GONE
            binding.settingLoginTv.setOnClick {
                // The login listener stays attached after a login succeeds, so it reads the
                // preference again and does nothing once a name is stored.
                if (SpHelper.getInstance().getString("login_username").isEmpty()) {
                    // The callback calls updateLoginState whether or not login succeeded, so the
                    // views are rebuilt either way.
                    DialogFactory.create(this) { success ->
                        if (success) saveUserInfo(CleanManager.copyAsPermanent(CleanManager.getInstance().user))
                        updateLoginState()
                    }.show()
                }
            }
        } else {
            binding.settingLoginHint.visibility = View.GONE
            binding.settingUsernameTv.visibility = View.VISIBLE
            binding.settingLogout.visibility = View.VISIBLE
            binding.settingUsernameTv.text = username
            binding.settingLogout.setOnClick {
                // The empty string is the logged-out marker that updateLoginState checks.
                SpHelper.getInstance().putString("login_username", "")
                // The request is asynchronous, so the next line redraws the views without waiting
                // for its result.
                fetchUserInfo()
                updateLoginState()
            }
        }
    }

    /**
     * A null user is ignored, and then no event is posted.
     */
    private fun saveUserInfo(data: UserEntity?) {
        if (data != null) {
            // The in-memory user is set before the event is posted, so subscribers that read
            // CleanManager get the new value.
            CleanManager.getInstance().user = data
            SpHelper.getInstance().putString("user_info", JsonUtils.toJson(data))
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
    }
}
