// SHELL: placeholder until its issue writes it
package com.melnetec.superclean.activity.wechat;

import java.io.File;

public class FileDeleter {

    public static void delete(File file) {
    }
}
