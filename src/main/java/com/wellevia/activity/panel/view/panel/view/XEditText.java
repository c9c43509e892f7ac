/*
 * Routes every backspace, from a hardware key or a soft keyboard, to an OnDelKeyEventListener and
 * swallows it, so the owner decides what to delete. With no listener set, deletion behaves
 * normally. Hardware presses arrive through onKeyDown. Soft keyboards reach the wrapped
 * InputConnection, either as a KEYCODE_DEL key event or as a one-character deleteSurroundingText
 * call, and both paths are caught.
 */
package com.wellevia.activity.panel.view.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * EditText that reports the delete key (hardware or soft keyboard) to a listener instead of
 * deleting, so the owner can remove a whole emoticon code.
 */
public class XEditText extends EditText {
    private OnDelKeyEventListener delKeyEventListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        this.delKeyEventListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the stock connection keeps normal typing working while the two delete calls
        // below are intercepted.
        return new InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                if (handleDel(event)) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Only one character before the cursor is intercepted; for example (1, 0) from a
                // backspace goes to the listener, but (2, 0) or (0, 1) still delete normally.
                if (beforeLength == 1 && afterLength == 0 && delKeyEventListener != null) {
                    delKeyEventListener.onDeleteKey();
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleDel(event) || super.onKeyDown(keyCode, event);
    }

    private boolean handleDel(KeyEvent event) {
        // Only ACTION_DOWN is consumed, so one press calls onDeleteKey once and the matching
        // ACTION_UP passes on untouched.
        if (delKeyEventListener != null && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            delKeyEventListener.onDeleteKey();
            return true;
        }
        return false;
    }

    public interface OnDelKeyEventListener {
        void onDeleteKey();
    }
}
