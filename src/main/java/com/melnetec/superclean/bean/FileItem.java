/*
 * Serializable record of a found file. mFileSize is text, so callers must parse it before doing
 * arithmetic.
 */
package com.melnetec.superclean.bean;

import java.io.Serializable;

/**
 * A file found on storage; the size is kept as a decimal string of bytes.
 */
public class FileItem implements Serializable {
    public int mFileId;
    public String mFileName;
    public String mFilePath;
    public String mFileSize;
}
