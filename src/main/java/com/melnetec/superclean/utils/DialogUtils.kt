/*
 * Builds and shows modal, immersive dialogs from data-binding layouts: file deletion
 * confirmations, a big-file notice, a VIP payment success notice and an unsubscribe success
 * notice. Every show method follows the same order. It inflates the binding, wraps its root in an
 * AlertDialog with DialogTheme, fills in text and click listeners, and blocks back and outside-tap
 * cancelling. It then shows the dialog inside a not-focusable, immersive, refocus sequence.
 * Callers only learn about button taps through the lambdas they pass, and no state is kept between
 * calls. Errors while building or showing are printed and swallowed, but binding inflation happens
 * before the try, and click lambdas run later, outside it.
 */
package com.melnetec.superclean.utils

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.melnetec.superclean.R
import com.melnetec.superclean.activity.order.OrderManageActivity
import com.melnetec.superclean.base.CleanManager
import com.melnetec.superclean.databinding.DialogBigFileDelTipsBinding
import com.melnetec.superclean.databinding.DialogFileDelTips2Binding
import com.melnetec.superclean.databinding.DialogFileDelTips3Binding
import com.melnetec.superclean.databinding.DialogFileDelTipsBinding
import com.melnetec.superclean.databinding.DialogUnsubscribeSuccessBinding
import com.melnetec.superclean.databinding.DialogVipPaySuccessBinding
import app.config.UserEntity

object DialogUtils {

    /**
     * Asks the user to confirm deleting one item. content feeds both the HTML tip text and the
     * plain file-name row, and size follows a fixed label. Confirm dismisses and then calls
     * onSure; cancel only dismisses.
     */
    fun showFileDelTips(context: Context, content: String, size: String, onSure: () -> Unit) {
        // Inflation sits outside the try, so a failure here reaches the caller instead of being
        // printed.
        val binding = DialogFileDelTipsBinding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            // The resource string is a format pattern whose placeholder receives
            // FileInfoManager.getTipText(content). Formatting happens before HTML parsing in
            // legacy mode, so markup in the inserted text is rendered as well.
            binding.tvContent.text = HtmlCompat.fromHtml(
                String.format(
                    context.resources.getString(R.string.del_file_tips_content),
                    com.melnetec.superclean.manager.FileInfoManager.getTipText(content)
                ),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.tvSize.text = "大小: ${size}"
            binding.tvFileName.text = content

            binding.tvCancel.setOnClickListener { alertDialog.dismiss() }

            // The dialog is dismissed before onSure runs. An exception thrown by onSure is not
            // caught by the surrounding try, because the listener fires after this method has
            // returned.
            binding.tvSure.setOnClickListener {
                alertDialog.dismiss()
                onSure()
            }

            // With back and outside taps both disabled, the buttons are the only way to close the
            // dialog.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            // A window flagged not focusable does not take input focus when it is added, so
            // showing it leaves the activity's hidden system bars hidden. The decor view then
            // receives the same immersive flags, and the flag is cleared so the dialog can take
            // focus and key input.
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            // The window is non-null once show has run. These flags hide the status and navigation
            // bars with sticky immersive behaviour and lay the content out as if the bars were
            // absent.
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // This must stay after show and the visibility flags, so the window is unfocusable for
            // the whole time it appears.
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            // Any failure while building or showing is only printed: the caller gets no signal and
            // onSure is never called.
            e.printStackTrace()
        }
    }

    /**
     * Takes a FragmentActivity because its lifecycle drives the button animation and it is used to
     * start OrderManageActivity. user decides which order rows appear and supplies the expiry date
     * text.
     */
    fun showVipPaySuccess(context: FragmentActivity, user: UserEntity, onSure: () -> Unit) {
        val binding = DialogVipPaySuccessBinding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            // Close only dismisses, so onSure runs only through the confirm button.
            binding.ivClose.setOnClickListener {
                alertDialog.dismiss()
            }

            // Subscribed users see the order tips and a detail link. The link reports a click
            // event, dismisses the dialog and opens OrderManageActivity. Exactly one of the two
            // show events is reported per build, and this happens before show, so the event is
            // sent even if show later throws.
            if (user.isSubscribed) {
                binding.tvOrderTips.visibility = View.VISIBLE
                binding.tvOrderDetail.visibility = View.VISIBLE
                binding.tvOrderDetail.setOnClickListener {
                    UmengEventReporter.onEvent("order_popup_yes_detail_click")
                    alertDialog.dismiss()
                    context.startActivity(Intent(context, OrderManageActivity::class.java))
                }
                UmengEventReporter.onEvent("order_popup_yes_show")
            } else {
                UmengEventReporter.onEvent("order_popup_no_show")
                binding.tvOrderTips.visibility = View.GONE
                binding.tvOrderDetail.visibility = View.GONE
            }

            // payAmount is read from the CleanManager singleton when the dialog is built.
            // MoneyUtils.format receives it with 2, and the result fills the money_unit_text
            // pattern. A later change to payAmount does not update a dialog already on screen.
            binding.tvMoney.text = String.format(
                context.getString(R.string.money_unit_text),
                MoneyUtils.format(CleanManager.getInstance().payAmount, 2)
            )
            // endDateTime is inserted through a string template after a fixed prefix, so it
            // appears exactly as its string form.
            binding.tvValidDate.text = "超级会员有效期至${user.endDateTime}"

            binding.tvSure.setOnClickListener {
                alertDialog.dismiss()
                onSure()
            }
            // The animation is bound to the activity lifecycle rather than to the dialog, so it
            // follows the activity even after the dialog is dismissed.
            com.melnetec.superclean.utils.Animtors.startButtonAnimation(context.lifecycle, binding.tvSure)

            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A single-button notice: confirm dismisses the dialog and then calls onSure.
     */
    fun showUnsubscribeSuccess(context: Context, onSure: () -> Unit) {
        val binding = DialogUnsubscribeSuccessBinding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            binding.tvSure.setOnClickListener {
                alertDialog.dismiss()
                onSure()
            }

            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // This is reported only after show and the window flags succeed. If any step above
            // throws, the catch skips the event.
            UmengEventReporter.onEvent("order_renew_success_show")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike showFileDelTips, both buttons here call the caller's lambda before dismissing. The
     * callback therefore runs while the dialog is still showing, and if it throws, dismiss is
     * never reached.
     */
    fun showFileDelTips2(context: Context, onSure: () -> Unit, onCancel: () -> Unit) {
        val binding = DialogFileDelTips2Binding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            // A fixed HTML resource with no format arguments, rendered in legacy mode.
            binding.tvContent.text = HtmlCompat.fromHtml(
                context.resources.getString(R.string.del_big_file_tips_content2),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.tvCancel.setOnClickListener {
                onCancel()
                alertDialog.dismiss()
            }
            binding.tvSure.setOnClickListener {
                onSure()
                alertDialog.dismiss()
            }

            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same flow as showFileDelTips2 with the third layout and content resource, including the
     * callback-before-dismiss order on both buttons.
     */
    fun showFileDelTips3(context: Context, onSure: () -> Unit, onCancel: () -> Unit) {
        val binding = DialogFileDelTips3Binding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            binding.tvContent.text = HtmlCompat.fromHtml(
                context.resources.getString(R.string.del_big_file_tips_content3),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.tvCancel.setOnClickListener {
                onCancel()
                alertDialog.dismiss()
            }
            binding.tvSure.setOnClickListener {
                onSure()
                alertDialog.dismiss()
            }

            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Information only: confirm just dismisses, and there is no callback, so the caller cannot
     * tell when the dialog closes.
     */
    fun showBigFileDelTips(context: Context) {
        val binding = DialogBigFileDelTipsBinding.inflate(LayoutInflater.from(context))
        try {
            val alertDialog =
                AlertDialog.Builder(context, R.style.DialogTheme).setView(binding.root).create()

            binding.tvContent.text = HtmlCompat.fromHtml(
                context.resources.getString(R.string.del_big_file_tips_content),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.tvConfirm.setOnClickListener {
                alertDialog.dismiss()
            }

            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            alertDialog.show()
            alertDialog.window!!.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each of these two interfaces pairs its action with an onShow hook that receives the Dialog.
     */
    interface SureCallback {

        fun onSure()

        fun onShow(dialog: Dialog)
    }

    interface CancelCallback {

        fun onCancel()

        fun onShow(dialog: Dialog)
    }
}
