// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.manager

object FileInfoManager {
    fun getTipText(content: String): String = ""
}
