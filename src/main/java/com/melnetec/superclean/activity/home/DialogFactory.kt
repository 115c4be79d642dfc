/*
 * Builds a login dialog that only its two buttons can close, so onResult only ever comes from
 * cancel or from a sign-in that passes CleanManager's verifyName and verifyPassword.
 */
package com.melnetec.superclean.activity.home

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.common.android.library_common.util_common.SpHelper
import com.common.android.library_common.util_common.ToastUtil
import com.melnetec.superclean.R
import com.melnetec.superclean.base.CleanManager

class DialogFactory {

    companion object {
        /**
         * Login dialog for VIP accounts. A name and password that pass CleanManager's checks are stored as
         * "login_username" and reported true; a wrong pair is refused and the dialog stays; cancel reports false.
         */
        fun create(context: Context, onResult: (Boolean) -> Unit): Dialog {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_login, null)
            // setCancelable(false) stops the back key and outside taps from closing the dialog,
            // since either would skip onResult.
            val dialog = AlertDialog.Builder(context, R.style.DialogTheme).setView(view).setCancelable(false).create()
            // Each !! call requires dialog_login to contain that id, and a missing one throws
            // while the dialog is being built.
            val name = view.findViewById<EditText>(R.id.loginNameEt)!!
            val password = view.findViewById<EditText>(R.id.loginPasswordEt)!!
            view.findViewById<View>(R.id.loginCancelTv)!!.setOnClickListener {
                dialog.dismiss()
                onResult(false)
            }
            view.findViewById<View>(R.id.loginSureTv)!!.setOnClickListener {
                // The name is trimmed before it is checked and stored, but the password is checked
                // exactly as typed, spaces included.
                val username = name.text.toString().trim()
                if (CleanManager.verifyName(username) && CleanManager.verifyPassword(password.text.toString())) {
                    SpHelper.getInstance().putString("login_username", username)
                    dialog.dismiss()
                    onResult(true)
                } else {
                    ToastUtil.show(context, context.getString(R.string.pay_login_failed))
                }
            }
            return dialog
        }
    }
}
