/*
 * Builds a row of numeric EditText boxes for a code and moves focus and highlight between them as
 * digits are typed, deleted or tapped. Each box's TextWatcher is created by bindTextWatcher and
 * stored in the box's tag, so the touch handler can detach it, clear the box and bind a fresh one.
 * currentEditText tracks the highlighted box, and three background resources mark selected, empty
 * and filled boxes. A listener hears about each per-box change and receives the joined string once
 * every box holds a digit.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class CaptchaInputView extends LinearLayout {

  /**
   * Boxes in left-to-right order; indexOf on this list gives the index passed to the listener.
   */
  List<EditText> editTexts;
  OnCaptchaInputListener captchaListener;
  /**
   * The box currently drawn with the selected background; it becomes null once the code is
   * complete.
   */
  EditText currentEditText;
  /**
   * Number of boxes that initViews builds; the attribute constructor may replace it before
   * initViews runs.
   */
  private int count = 4;
  int selectedBackgroundRes = R.drawable.captcha_light_select_shape;
  int normalBackgroundRes = R.drawable.captcha_light_white_shape;
  int filledBackgroundRes = R.drawable.captcha_light_yellow_shape;
  private int padding = R.drawable.captcha_light_yellow_shape;
  private int textSize = R.dimen.captcha_edit_text_size;
  private int editWidth = R.dimen.captcha_edit_wh;
  private int editHeight = R.dimen.captcha_edit_wh;
  private int textColor = R.color.white;

  public interface OnCaptchaInputListener {

    /**
     * c is null when the box at index has been cleared.
     */
    void onCharChanged(Character c, int index);

    void onCaptchaComplete(String captcha);
  }

  public CaptchaInputView(Context context) {
    super(context);
    initViews();
  }

  public CaptchaInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Attributes are read by index 0 to 8 within the CaptchaInput styleable, so the order of its
    // entries must match these indexes.
    TypedArray a =
        context.obtainStyledAttributes(attrs, R.styleable.CaptchaInput);
    count = a.getInteger(0, 4);
    selectedBackgroundRes =
        a.getResourceId(1, R.drawable.captcha_light_select_shape);
    normalBackgroundRes =
        a.getResourceId(2, R.drawable.captcha_light_white_shape);
    filledBackgroundRes =
        a.getResourceId(3, R.drawable.captcha_light_yellow_shape);
    padding =
        a.getDimensionPixelSize(4, R.dimen.captcha_padding);
    editWidth = a.getDimensionPixelSize(5, R.dimen.captcha_edit_wh);
    editHeight = a.getDimensionPixelSize(6, R.dimen.captcha_edit_wh);
    textSize = a.getDimensionPixelSize(7, R.dimen.captcha_edit_text_size);
    textColor = a.getColor(8, textColor);
    a.recycle();
    // initViews is called only after every attribute has been read, because it builds the boxes
    // from these fields.
    initViews();
  }

  public void setOnCaptchaInputListener(OnCaptchaInputListener listener) {
    captchaListener = listener;
  }

  public void requestFirstFocus() {
    // Does nothing if called before initViews or when count is 0 or less.
    if (editTexts != null && !editTexts.isEmpty()) {
      editTexts.get(0).requestFocus();
      InputMethodManager inputMethodManager = (InputMethodManager) getContext()
          .getSystemService(getContext().INPUT_METHOD_SERVICE);
      // The keyboard is requested on the first box, which holds focus.
      inputMethodManager.showSoftInput(editTexts.get(0), InputMethodManager.SHOW_FORCED);
    }
  }

  private void initViews() {
    setOrientation(HORIZONTAL);

    editTexts = new ArrayList<>();

    // When count is greater than 1, the first box starts with the selected background.
    for (int i = 0; i < count; i++) {
      final EditText editText =
          (EditText) LayoutInflater.from(getContext()).inflate(R.layout.captcha_edit, null);
      editText.setBackgroundResource(normalBackgroundRes);
      LayoutParams layoutParams = new LinearLayout.LayoutParams(editWidth, editHeight);

      if (i < count - 1) {
        if (i == 0) {
          editText.setBackgroundResource(selectedBackgroundRes);
          currentEditText = editText;
        }
        // a second char is accepted so it can be moved on to the next box
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(2);
        editText.setFilters(filters);
        layoutParams.setMargins(0, 0, padding, 0);
      } else {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(1);
        editText.setFilters(filters);
      }

      editText.setLayoutParams(layoutParams);
      editText.setGravity(Gravity.CENTER);
      editText.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

          switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
              // On release, the watcher is detached before setText("") so that clearing the box
              // does not run the deletion path, which would move focus to the left.
              TextWatcher textWatcher = (TextWatcher) editText.getTag();
              editText.removeTextChangedListener(textWatcher);
              editText.setTag(null);
              editText.setText("");
              editText.requestFocus();

              if (captchaListener != null) {
                captchaListener.onCharChanged(null, editTexts.indexOf(editText));
              }

              // The previously selected box loses its highlight only if it is empty, so a filled
              // box keeps its filled background.
              if (currentEditText != null && currentEditText != editText
                  && TextUtils.isEmpty(currentEditText.getText())) {
                currentEditText.setBackgroundResource(normalBackgroundRes);
              }
              editText.setBackgroundResource(selectedBackgroundRes);
              currentEditText = editText;
              bindTextWatcher(editText);
              break;
          }
          // Returning false leaves the event to the EditText's own touch handling.
          return false;
        }
      });
      editText.setTypeface(FontsUtils.getNumberTypeface());
      editText.setCursorVisible(false);
      editText.setInputType(InputType.TYPE_CLASS_NUMBER);
      editText.setTextColor(textColor);
      editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
      addView(editText);

      editTexts.add(editText);

      bindTextWatcher(editText);
    }
  }

  /**
   * Attaches a new watcher and stores it in the tag for later removal. The touch handler removes
   * the old watcher before calling this again, so each box has one watcher at a time.
   */
  final void bindTextWatcher(final EditText editText) {
    TextWatcher textWatcher = new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One character: the box is marked filled, and then either the code completes or the next
        // empty box to the right is highlighted.
        if (s.length() == 1) {

          editText.setBackgroundResource(filledBackgroundRes);
          if (captchaListener != null) {
            captchaListener.onCharChanged(s.charAt(0), editTexts.indexOf(editText));
          }

          // Joins the non-empty boxes in order. The code is complete only when the length equals
          // the box count; for example, 4 boxes holding "1","2","","4" give "124", whose length 3
          // means not complete.
          String captcha = "";
          for (EditText et : editTexts) {
            captcha = !TextUtils.isEmpty(et.getText()) ? captcha + et.getText().toString() : captcha;
          }

          if (captcha.length() == editTexts.size()) {
            // Null marks the code as complete; the deletion branch checks for null before
            // resetting a background.
            currentEditText = null;
            SystemUtils.hideSoftInput(editText);

            if (captchaListener != null) {
              captchaListener.onCaptchaComplete(captcha);
            }

            return;
          }

          int index = editTexts.indexOf(editText);
          for (int i = index + 1; i < editTexts.size(); i++) {
            EditText nextET = editTexts.get(i);
            if (TextUtils.isEmpty(nextET.getText())) {
              nextET.setBackgroundResource(selectedBackgroundRes);
              currentEditText = nextET;
              break;
            }
          }
        } else if (s.length() == 2) {
          int index = editTexts.indexOf(editText);
          // This setText re-enters the same watcher with one character, which marks the box filled
          // and may complete the code.
          editText.setText(s.subSequence(0, 1));
          for (int i = index + 1; i < editTexts.size(); i++) {
            EditText nextET = editTexts.get(i);
            if (TextUtils.isEmpty(nextET.getText())) {
              nextET.requestFocus();
              // Re-enters that box's own watcher with one character, so its completion and
              // next-box logic run.
              nextET.setText(s.subSequence(1, 2));
              nextET.setBackgroundResource(filledBackgroundRes);
              // The cursor is placed after the digit, so another digit typed there becomes a
              // second character and moves on.
              Selection.setSelection(nextET.getText(), 1);
              break;
            }
          }
        } else if (s.length() == 0) {
          // Zero characters after a deletion: the cleared box becomes selected and focus steps
          // left.
          if (captchaListener != null) {
            captchaListener.onCharChanged(null, editTexts.indexOf(editText));
          }

          if (currentEditText != null) {
            currentEditText.setBackgroundResource(normalBackgroundRes);
          }
          editText.setBackgroundResource(selectedBackgroundRes);
          currentEditText = editText;
          int index = editTexts.indexOf(editText);
          if (index > 0) {
            // Walks left, focusing each box in turn. Each empty box passed becomes the selected
            // one, and the walk stops at the first filled box with the cursor after its digit. For
            // example, with "1","","" and the third box cleared, the second box becomes selected
            // and the first box is focused.
            for (int i = index - 1; i >= 0; i--) {
              EditText previousEditText = editTexts.get(i);
              previousEditText.requestFocus();
              if (!TextUtils.isEmpty(previousEditText.getText())) {
                Selection.setSelection(previousEditText.getText(), 1);
                break;
              }
              currentEditText.setBackgroundResource(normalBackgroundRes);
              previousEditText.setBackgroundResource(selectedBackgroundRes);
              currentEditText = previousEditText;
            }
          }

        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    editText.addTextChangedListener(textWatcher);
    editText.setTag(textWatcher);
  }
}
