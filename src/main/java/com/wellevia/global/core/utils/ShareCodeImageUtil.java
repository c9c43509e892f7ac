/*
 * Renders a share-code card over a decoded background drawable and saves it as a JPEG image
 * through MediaStore, returning whether the write succeeded. Layout is keyed to quarters of the
 * background height. The logo and first caption sit around the 1/4 line, with the outlined code
 * box just below it. The supplied bitmap is centered on the 3/4 line, with a second caption 26dp
 * above it.
 */
package com.wellevia.global.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import com.wellevia.global.base.resource.ResourceUtil;

import java.io.IOException;
import java.io.OutputStream;

public class ShareCodeImageUtil {

    public static boolean saveShareCodeImage(Context context, String shareCode, Bitmap shareCodeLink) {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(),
                ResourceUtil.getDrawableId(context, "global_lib_share_code_bg"));
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                ResourceUtil.getDrawableId(context, "global_lib_login_logo"));

        // A new mutable bitmap is needed because Canvas requires a mutable bitmap, and
        // decodeResource returns an immutable one; the background is then drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inScaled = true;
        opts.outWidth = background.getWidth();
        opts.outHeight = background.getHeight();
        opts.inJustDecodeBounds = false;

        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        canvas.drawBitmap(background, 0, 0, p);

        // The logo is centered horizontally with its bottom 30dp above the quarter line. Example:
        // height 1920 at density 3 with a 300px logo puts the top at 480 - 300 - 90 = 90.
        float logoLeft = (background.getWidth() - logo.getWidth()) / 2.f;
        float logoTop = background.getHeight() / 4.f - logo.getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, context.getResources().getDisplayMetrics());
        canvas.drawBitmap(logo, logoLeft, logoTop, p);

        String text = ResourceUtil.getString(context, "global_lib_share_code_img_text");
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // (bottom - top) / 2 - bottom shifts the baseline so the text's vertical center lands on
        // the quarter line. Example: top -40 and bottom 10 give 15, so the baseline is 495 and the
        // glyphs span 455 to 505 around 480.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + background.getHeight() / 4.f;
        canvas.drawText(text, background.getWidth() / 2.f, baseline, p);

        p.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, context.getResources().getDisplayMetrics()));
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.GRAY);
        // The box is 80dp narrower than the background (40dp each side), 46dp tall and starts 26dp
        // below the quarter line. At density 3 on a 1080x1920 background it spans x 120 to 960 and
        // y 558 to 696.
        float width = background.getWidth() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, context.getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                46, context.getResources().getDisplayMetrics());
        float textLeft = (background.getWidth() - width) / 2.f;
        float textTop = background.getHeight() / 4.f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                26, context.getResources().getDisplayMetrics());
        float textRight = (background.getWidth() + width) / 2.f;
        RectF rectF = new RectF(textLeft, textTop, textRight, textTop + height);
        canvas.drawRect(rectF, p);

        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(8);
        p.setTextSize(50);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));
        Paint.FontMetrics codeFontMetrics = p.getFontMetrics();
        // The same centering formula, applied to the box's center, places the code text in the
        // middle of the outline.
        baseline = (codeFontMetrics.bottom - codeFontMetrics.top) / 2 - codeFontMetrics.bottom + rectF.centerY();
        canvas.drawText(shareCode, rectF.centerX(), baseline, p);

        float qrLeft = (background.getWidth() - shareCodeLink.getWidth()) / 2.f;
        // Centers the supplied bitmap on the 3/4 line, e.g. a 600px bitmap on height 1920 gets top
        // 1440 - 300 = 1140.
        float qrTop = background.getHeight() / 4.f * 3 - shareCodeLink.getHeight() / 2.f;
        canvas.drawBitmap(shareCodeLink, qrLeft, qrTop, new Paint());

        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(8);
        p.setTextSize(50);
        p.setColor(Color.BLACK);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));
        p.setTextAlign(Paint.Align.CENTER);
        text = ResourceUtil.getString(context, "global_lib_share_code_img");
        baseline = qrTop - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                26, context.getResources().getDisplayMetrics());
        // rectF.centerX() equals half the background width because the box is symmetric, so this
        // caption is centered like the rest.
        canvas.drawText(text, rectF.centerX(), baseline, p);

        return saveBitmapToGallery(context, bitmap);
    }

    private static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds followed by "CODE.JPG", so each
        // save inserts a new entry.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "CODE.JPG");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null Uri means the resolver created no entry, and the method reports failure.
        if (uri == null) {
            return false;
        }

        try {
            // Try-with-resources closes the stream. True means it was written at quality 100 and
            // closed without an IOException; an IOException is printed and gives false.
            try (OutputStream outStream = resolver.openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();

        }

        return false;
    }

}
