/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", replacing the current
 * clip.
 */
package com.wc.wemewprint;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtils {

    /** 复制到粘贴板 */
    public static void copy(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
