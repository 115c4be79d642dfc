/*
 * Base activity that inflates a subclass's ViewBinding, sets it as the content view, registers
 * with EventBus and styles the status bar. initView runs last. Subclasses implement inflateBinding
 * and initView and may override beforeCreate, which runs before inflation. Font scaling is pinned
 * and orientation requests are ignored.
 */
package com.melnetec.superclean.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.common.android.library_common.util_ui.AC_BaseActionBar
import com.melnetec.superclean.R
import com.melnetec.superclean.bean.eventtypes.ET_Clean
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础Activity（ViewBinding版本）
 */
abstract class BaseBindingActivity<T : ViewBinding> : AC_BaseActionBar() {
    /**
     * This is lateinit, so reading binding before onCreate inflates it throws.
     */
    private lateinit var _binding: T
    private var titleView: TextView? = null
    private var toolbar: Toolbar? = null
    protected val binding: T
        get() = _binding

    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        // When the system font scale is anything other than 1, for example 1.3, resources come
        // from a fresh default Configuration instead, so text ignores the user's font size.
        if (config.fontScale != 1f) {
            //设置默认的大小
            val newConfig = Configuration()
            newConfig.setToDefaults()
            return createConfigurationContext(newConfig).resources
        }
        return res
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeCreate()
        _binding = inflateBinding()
        setContentView(binding.root)
        // EventBus throws if the same object is registered twice, so the check guards a repeated
        // onCreate path.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ImmersionBar.with(this)
            .statusBarColor(R.color.ColorPrimary)
            .fitsSystemWindows(true).init()
        initView(savedInstanceState)
    }

    protected abstract fun inflateBinding(): T

    protected abstract fun initView(savedInstanceState: Bundle?)

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The empty body drops every orientation request, including calls from subclasses.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // forbid
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(eventTypes: ET_Clean?) {
    }

    /**
     * 在创建之前要做的事情
     */
    protected open fun beforeCreate() {
    }
}
