/*
 * Text input framed by left, right, up and down images around a centre area. The centre shows
 * either an editable field or, after setText, a fixed label. initViews inflates the layout and
 * finds the children. After attach, updateMaxWidth computes the width left between the side images
 * and caps both text views to it. The owner must call bindListeners to enable tap-to-type and a
 * width guard, which reverts any edit whose measured text is wider than that cap and shows a
 * toast. Style setters apply to both the field and the label, so switching between them keeps the
 * same look.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.videoTag.InnerEditTextParams;

public class InnerEditText extends RelativeLayout {

    EditText inputEdit;
    private TextView contentText;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView upImage;
    private ImageView downImage;
    private RelativeLayout centerLayout;

    /**
     * Created once in initViews and reused each time the width guard rejects an edit.
     */
    Toast tooLongToast;
    /**
     * Pixels available for text. Stays 0 until updateMaxWidth runs after attach.
     */
    int maxWidth;

    public InnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public InnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added, so layout_ attributes on the inflated root are
        // not applied.
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.inner_input_layout, null, false);
        addView(mRootView);
        leftImage = ButterKnife.findById(mRootView, R.id.left_image);
        // The side images are measured right away, with width unbounded and height at most the
        // screen height.
        int heightSpec = MeasureSpec.makeMeasureSpec(SystemUtils.getScreenHeight(), MeasureSpec.AT_MOST);
        int widthSpec = MeasureSpec.makeMeasureSpec(SystemUtils.getScreenWidth(), MeasureSpec.UNSPECIFIED);
        leftImage.measure(widthSpec, heightSpec);
        inputEdit = ButterKnife.findById(mRootView, R.id.input_edittext);
        contentText = ButterKnife.findById(mRootView, R.id.content);
        rightImage = ButterKnife.findById(mRootView, R.id.right_image);
        upImage = ButterKnife.findById(mRootView, R.id.up_image);
        downImage = ButterKnife.findById(mRootView, R.id.down_image);
        centerLayout = ButterKnife.findById(mRootView, R.id.center_layout);
        rightImage.measure(widthSpec, heightSpec);
        tooLongToast = Toast.makeText(getContext(), R.string.input_too_long, Toast.LENGTH_SHORT);
    }

    /**
     * The constructors do not call this, so the click handler and width guard exist only after the
     * owner calls it.
     */
    public void bindListeners() {
        inputEdit.setOnClickListener(this::onInputClick);
        inputEdit.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text before each change so an over-wide result can be put back.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                float currentLength = inputEdit.getPaint().measureText(s.toString());
                // Allows 5 px beyond maxWidth. Example: with maxWidth 300, text measuring 305 px
                // stays and 306 px is reverted. While maxWidth is still 0, any text wider than 5
                // px is reverted.
                if (currentLength - 5 > maxWidth) {
                    // setText runs this watcher again with the restored text. The cursor is then
                    // moved to its end.
                    inputEdit.setText(previousText);
                    inputEdit.setSelection(inputEdit.length());
                    tooLongToast.show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    final void onInputClick(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        SystemUtils.showSoftInput(inputEdit);
    }

    /**
     * Expects at least five ids in the order left, centre background, right, up, down; a null or
     * shorter array is ignored. A zero id leaves that side image unchanged, but index 1 is applied
     * as-is to both text views.
     */
    public void setBackground(int[] resIds) {
        if (resIds != null && resIds.length >= 5) {
            setImageIfNonZero(leftImage, resIds[0]);
            setImageIfNonZero(rightImage, resIds[2]);
            setImageIfNonZero(upImage, resIds[3]);
            setImageIfNonZero(downImage, resIds[4]);
            inputEdit.setBackgroundResource(resIds[1]);
            contentText.setBackgroundResource(resIds[1]);
        }
    }

    private void setImageIfNonZero(ImageView imageView, int id) {
        if (id != 0) {
            imageView.setImageResource(id);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Handler handler = new Handler();
        // Posted rather than run at once, so the widths are read after attach returns instead of
        // during it.
        handler.post(this::updateMaxWidth);
    }

    final void updateMaxWidth() {
        // Example: a 1080 px screen, 20 dp taken as 60 px and side images 100 px each give 820 px.
        maxWidth = SystemUtils.getScreenWidth() - SystemUtils.dpToPx(20.0F) - leftImage.getWidth() - rightImage.getWidth();
        inputEdit.setMaxWidth(maxWidth);
        contentText.setMaxWidth(maxWidth);
    }

    /**
     * Trimmed, so input made only of spaces returns "". This reads the field, not the label filled
     * by setText.
     */
    public String getText() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Switches to display mode: the label is shown and the field hidden. No method here switches
     * back.
     */
    public void setText(String content) {
        contentText.setText(content);
        contentText.setVisibility(VISIBLE);
        inputEdit.setVisibility(GONE);
    }

    /**
     * Only the inner field is toggled. super is not called, so the container's own enabled state
     * stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        inputEdit.setEnabled(enabled);
    }

    public void setTextColor(int color) {
        contentText.setTextColor(color);
        inputEdit.setTextColor(color);
    }

    public void setTextSize(int size) {
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTypeface(Typeface typeface) {
        contentText.setTypeface(typeface);
        inputEdit.setTypeface(typeface);
    }

    public void requestInputFocus() {
        inputEdit.setFocusable(true);
        // Focus and the soft keyboard follow 500 ms later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(this::focusInput, 500);
    }

    final void focusInput() {
        inputEdit.requestFocus();
        SystemUtils.showSoftInput(inputEdit);
    }

    /**
     * With params, it applies text size, colour, the typeface when it is non-null, the centre
     * height and the top padding of both text views. Without params, it uses a text size taken
     * from SystemUtils.dpToPx(6), white text, the default typeface on the field only and a centre
     * height of 32 dp, and leaves padding unchanged.
     */
    public void setInnerParams(InnerEditTextParams params) {
        if (params != null) {
            setTextSize(params.getTextSize());
            setTextColor(params.getTextColor());
            if (params.getTypeface() != null) {
                setTypeface(params.getTypeface());
            }
            ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
            layoutParams.height = params.getHeight();
            centerLayout.setLayoutParams(layoutParams);
            inputEdit.setPadding(0, params.getPaddingTop(), 0, 0);
            contentText.setPadding(0, params.getPaddingTop(), 0, 0);
        } else {
            setTextSize(SystemUtils.dpToPx(6.0F));
            setTextColor(getResources().getColor(R.color.white));
            inputEdit.setTypeface(Typeface.DEFAULT);
            ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
            layoutParams.height = SystemUtils.dpToPx(32.0F);
            centerLayout.setLayoutParams(layoutParams);
        }
    }
}
