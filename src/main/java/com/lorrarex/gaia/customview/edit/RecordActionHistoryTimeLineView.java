/*
 * A row view that inflates its own layout, shows an action's position and its length in seconds,
 * and reports close-button clicks to a listener. bind stores the cursor, position and TimeLine,
 * then renders the text. setPosition re-renders the text with a new position, reusing the stored
 * TimeLine. A close click plays a sound and passes the stored cursor to the listener.
 */
package com.lorrarex.gaia.customview.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.customview.SpringImageView;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.lorrarex.gaia.video.action.TimeLine;

import java.math.BigDecimal;

public class RecordActionHistoryTimeLineView extends RelativeLayout {

    TextView timeLineContent;
    SpringImageView closeButton;

    private TimeLine timeLine;
    private OnCloseListener closeListener;

    private int position;
    private Object cursor;

    public RecordActionHistoryTimeLineView(Context context) {
        super(context);
        setUp();
    }

    public RecordActionHistoryTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public RecordActionHistoryTimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp();
    }

    private void setUp() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before inject, because the injector looks up time_line_content and
        // close among the children this call adds.
        inflater.inflate(R.layout.time_line_view, this, true);
        ButterKnife.inject(this);
        timeLineContent.setTypeface(FontsUtils.getContentTypeface());
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        SoundPoolPlayer.getInstance().play(R.raw.click);
        if (closeListener != null) {
            // The cursor from the last bind tells the listener which row was closed; with no
            // listener set, the click only plays the sound.
            closeListener.onClose(cursor);
        }
    }

    public void bind(Object cursor, int position, TimeLine timeLine) {
        this.cursor = cursor;
        this.timeLine = timeLine;
        this.position = position;
        String content;
        content = String.format(getResources().getString(R.string.created_action_item_text_format),
                position, String.valueOf(getDurationSeconds(timeLine)));
        timeLineContent.setText(content);
    }

    /**
     * Reuses the TimeLine stored by bind, so bind must have run first.
     */
    public void setPosition(int position) {
        this.position = position;
        String content = String.format(
                getResources().getString(R.string.created_action_item_text_format),
                position, String.valueOf(getDurationSeconds(timeLine)));
        timeLineContent.setText(content);
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    // Duration in seconds, rounded to one decimal place
    private float getDurationSeconds(TimeLine timeLine) {
        // Milliseconds become seconds, then round half-up to one decimal: start 0 and end 1234
        // give 1.234, shown as 1.2.
        return new BigDecimal((timeLine.getEndTime() - timeLine.getStartTime()) / 1000f)
                .setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public Object getCursor() {
        return cursor;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Receives the cursor the row was bound with, not its position.
     */
    public interface OnCloseListener {
        void onClose(Object cursor);
    }
}
