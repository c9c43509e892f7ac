/*
 * Opens the system share chooser for plain text, a link, or an image with optional text. Each
 * public method builds an ACTION_SEND intent and ends in start, which adds the title as subject
 * and logs any launch failure. join merges content and link into one text.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 调起系统分享面板
 */
public class ShareUtil {

    public static void shareText(Activity activity, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        start(activity, intent, title);
    }

    public static void shareLink(Activity activity, String title, String content, String link) {
        shareText(activity, title, join(content, link));
    }

    public static void shareImage(Activity activity, String title, Uri uri, String content, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String text = join(content, link);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Gives the receiving app read access to the content uri so it can open the image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, title);
    }

    private static String join(String content, String link) {
        if (TextUtils.isEmpty(link)) {
            return content;
        }
        // Content "Hi" and link "x" give "Hi x"; empty content gives just the link; an empty link
        // returns content unchanged, even when it is null.
        return TextUtils.isEmpty(content) ? link : content + " " + link;
    }

    private static void start(Activity activity, Intent intent, String title) {
        // A null activity drops the share without a log.
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        try {
            // The same title is used for the chooser; any exception while launching is logged and
            // not rethrown.
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            Logger.e("share failed: " + e.getMessage());
        }
    }
}
