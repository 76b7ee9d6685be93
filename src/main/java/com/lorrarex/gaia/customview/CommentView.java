/*
 * Shows one comment row with the commenter's avatar, the comment text, and an image behind the
 * text that is sized to the text's last line. Each constructor inflates the row layout into this
 * view, binds the children, then caps the text width. setComment fills the row and defers the
 * background sizing until the text has a layout. Tapping the avatar plays a click sound and opens
 * the commenter's profile, flagged as the current user's own when the ids match.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.GaiaApplication;
import com.lorrarex.gaia.R;
import com.lorrarex.gaia.activity.UserProfileActivity;
import com.lorrarex.gaia.api.response.Comment;
import com.lorrarex.gaia.util.SystemUtils;
import com.lorrarex.gaia.util.sound.SoundPoolPlayer;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentView extends RelativeLayout {

	SimpleDraweeView avatar;

	TextView commentText;

	ImageView textBg;

	public CommentView(Context context) {
		super(context);
		// initViews must come first, because setTextMaxWidth uses commentText and that field stays
		// null until binding.
		initViews();
		setTextMaxWidth();
	}

	public CommentView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initViews();
		setTextMaxWidth();
	}

	public CommentView(Context context, AttributeSet attributes, int defaultStyle) {
		super(context, attributes, defaultStyle);
		initViews();
		setTextMaxWidth();
	}

	protected void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.comment_item, this, true);
		// Must follow inflate, because binding looks up the ids inside the layout that was just
		// inflated.
		ButterKnife.inject(this);
	}

	protected void setTextMaxWidth() {
		// Caps the text at 70% of the screen width minus the comment_text_m margin. For example, a
		// 1080 px screen with a 120 px margin gives (1080 - 120) * 0.7 = 672 px.
		int width = (int) ((SystemUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.comment_text_m)) * 0.7);
		commentText.setMaxWidth(width);
	}

	public void setComment(final Comment comment) {
		commentText.setText(comment.getContent());
		avatar.setImageURI(Uri.parse(comment.getUser().getAvatarUrl()));
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onAvatarClick(comment, v);
			}
		});
		// Posted through the text view, so it runs once the row is attached and laid out, since
		// getLayout() returns null before layout.
		commentText.post(new Runnable() {
			@Override
			public void run() {
				adjustTextBg(comment);
			}
		});
	}

	final void onAvatarClick(Comment comment, View v) {
		SoundPoolPlayer.getInstance().play(R.raw.click);
		// is_mine compares the commenter's id with the current user's id using equals, so the
		// profile screen can tell the two cases apart.
		getContext().startActivity(new Intent(getContext(), UserProfileActivity.class)
				.putExtra("user", comment.getUser())
				.putExtra("is_mine", comment.getUser().getId()
						.equals(GaiaApplication.getCurrentUser().getId())));
	}

	// Sizes the text background to the width of the last text line
	final void adjustTextBg(Comment comment) {
		int defaultWidth = getResources().getDimensionPixelSize(
				R.dimen.comment_text_bg_width);
		LayoutParams layoutParams = (LayoutParams) textBg
				.getLayoutParams();

		Layout layout = commentText.getLayout();
		String text = layout.getText().toString();
		int lineCount = commentText.getLayout().getLineCount();

		// Takes the last line's characters from its start and end offsets, then measures their
		// drawn width in pixels with the text view's paint.
		String lastLine = text.substring(layout.getLineStart(lineCount - 1),
				layout.getLineEnd(lineCount - 1));

		int lastLineWidth = (int) commentText.getPaint().measureText(lastLine);

		// For the user's own comments the right margin is adjusted, and for other people's
		// comments the left margin is. In both cases the width is capped at comment_text_bg_width,
		// and the multi-line and single-line cases set the same values.
		if (comment.isMine()) {
			if (lineCount >= 2) {
				// 多行处理
				if (lastLineWidth <= defaultWidth - SystemUtils.dpToPx(10.0F)) {
					layoutParams.rightMargin = 0;
					layoutParams.width = lastLineWidth + SystemUtils.dpToPx(10.0F);
				} else {
					// Example: with a default width of 200 px and 10 dp = 30 px, a 250 px last
					// line gives rightMargin 250 - 200 + 30 = 80 and width 200. A 100 px line
					// takes the other branch instead, with width 130 and margin 0.
					layoutParams.rightMargin = lastLineWidth - defaultWidth
							+ SystemUtils.dpToPx(10.0F);
					layoutParams.width = defaultWidth;
				}
			} else if (lineCount == 1) {
				// 一行处理
				if (lastLineWidth > defaultWidth - SystemUtils.dpToPx(10.0F)) {
					layoutParams.rightMargin = lastLineWidth - defaultWidth
							+ SystemUtils.dpToPx(10.0F);
					layoutParams.width = defaultWidth;
				} else {
					layoutParams.rightMargin = 0;
					layoutParams.width = lastLineWidth + SystemUtils.dpToPx(10.0F);
				}
			}
		} else {
			if (lastLineWidth > defaultWidth - SystemUtils.dpToPx(10.0F)) {
				layoutParams.leftMargin = lastLineWidth - defaultWidth
						+ SystemUtils.dpToPx(10.0F);
				layoutParams.width = defaultWidth;
			} else {
				layoutParams.leftMargin = 0;
				layoutParams.width = lastLineWidth + SystemUtils.dpToPx(10.0F);
			}
		}
		// Setting the params again requests a new layout, so the new width and margin take effect.
		textBg.setLayoutParams(layoutParams);
	}
}
