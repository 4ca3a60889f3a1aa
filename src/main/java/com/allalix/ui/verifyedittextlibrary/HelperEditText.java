/*
 * Edit text whose input connection turns soft-keyboard deletions into DEL key events. It reports
 * every key event sent through that connection to an optional OnKeyListener before passing the
 * event on.
 */
package com.allalix.ui.verifyedittextlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class HelperEditText extends AppCompatEditText {

  public HelperEditText(Context context) {
    super(context);
  }

  public HelperEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HelperEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public View.OnKeyListener deleteEventListener;

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // Wraps the default connection so all input-method calls pass through MyInputConnection.
    return new MyInputConnection(super.onCreateInputConnection(outAttrs), true);
  }

  public void setDeleteEventListener(View.OnKeyListener deleteEventListener) {
    this.deleteEventListener = deleteEventListener;
  }

  public class MyInputConnection extends InputConnectionWrapper {

    public MyInputConnection(InputConnection target, boolean mutable) {
      super(target, mutable);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
      // Any call with beforeLength 1 or 0, or afterLength 0, becomes a single DEL press. For
      // example, (1,0) or (5,0) sends DOWN then UP, while (3,2) passes through unchanged. The &&
      // skips UP if sending DOWN returns false.
      if (beforeLength == 1 || afterLength == 0 || beforeLength == 0) {
        // backspace
        return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
      }else {

      return super.deleteSurroundingText(beforeLength, afterLength);
      }

    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
      // The listener's return value is ignored; the event is always forwarded to the wrapped
      // connection.
      if (getDeleteEventListener(HelperEditText.this) != null) {
        getDeleteEventListener(HelperEditText.this).onKey(HelperEditText.this, event.getKeyCode(), event);
      }
      return super.sendKeyEvent(event);
    }
  }

  /**
   * 获取监听删除键的事件监听器
   */
  public static View.OnKeyListener getDeleteEventListener(HelperEditText button) {
    return button.deleteEventListener;
  }

}
