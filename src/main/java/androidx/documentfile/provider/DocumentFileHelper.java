/*
 * Wraps a tree document URI in a DocumentFile directly, skipping the provider lookup that
 * DocumentFile.fromTreeUri makes.
 */
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;

/**
 * DocumentFile.fromTreeUri resolves a tree URI to a document only when the document provider is
 * known to the package manager; this returns a DocumentFile for the given tree document URI as it
 * is. It sits in this package to reach the package-private TreeDocumentFile.
 */
public class DocumentFileHelper {
    public static DocumentFile fromTreeUri(Context context, Uri documentUri) {
        // No parent is given, so getParentFile on the result returns null.
        return new TreeDocumentFile(null, context, documentUri);
    }
}
