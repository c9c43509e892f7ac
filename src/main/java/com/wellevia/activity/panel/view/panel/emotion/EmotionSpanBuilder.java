/*
 * Turns plain text into a Spannable in which each "{:name:}" token that EmotionRegistry resolves
 * is drawn as a 20dp-square image through an EmotionDrawableSpan. A lookup result is either a
 * drawable resource id or an EmotionItemInfo that holds a bitmap or a file path. Tokens with no
 * lookup result, or whose image cannot be loaded, stay as plain text.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.wellevia.activity.panel.view.panel.util.DensityUtils;
import com.wellevia.activity.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanBuilder {
    /**
     * Matches letters, digits or underscores between "{:" and ":}", such as "{:smile_1:}"; "{::}"
     * and "{:a b:}" do not match.
     */
    private static Pattern emotionPattern = Pattern.compile("\\{:[A-Za-z0-9_]+:\\}");

    public static Spannable buildEmotionSpannable(Context context, String text) {
        Matcher matcher = emotionPattern.matcher(text);
        SpannableString spannable = new SpannableString(text);
        while (matcher.find()) {
            Logger.d("KeyBoardResourceManager", "buildEmotionSpannable");
            String key = matcher.group();
            // The whole token, braces included, is the lookup key.
            Object obj = EmotionRegistry.find(key);
            if (obj != null) {
                int start = matcher.start();
                Drawable drawable=null;
                if(obj instanceof Integer){
                	  drawable = context.getResources().getDrawable((int) obj);
                }else if(obj instanceof EmotionItemInfo){
                	EmotionItemInfo emotionItemInfo=(EmotionItemInfo)obj;
                    // A bitmap already held in memory is used first; otherwise the file is decoded
                    // on every call, and decodeFile returns null for an unreadable file, which
                    // leaves the token as text.
                    if(emotionItemInfo.bitmap!=null) {
                        drawable = new BitmapDrawable(emotionItemInfo.  bitmap);
                    }else if(emotionItemInfo.localPath!=null){
                        Bitmap temp = BitmapFactory.decodeFile(emotionItemInfo.localPath);
                        if(temp!=null) {
                            drawable = new BitmapDrawable(temp);
                        }
                    }
                }
                if(drawable!=null) {
                    // Every image is sized to the same 20dp square whatever its source size.
                    drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 20f), DensityUtils.dpToPx(context, 20f));
                    EmotionDrawableSpan span = new EmotionDrawableSpan(drawable);
                    // The span covers exactly the token, e.g. "{:ok:}" found at 4 spans 4 to 10;
                    // with EXCLUSIVE_EXCLUSIVE, text typed at either edge does not join the span.
                    spannable.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        return spannable;
    }
}
