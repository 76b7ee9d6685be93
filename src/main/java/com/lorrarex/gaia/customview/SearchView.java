/*
 * A search box whose text and focus changes swap its background and icon between an idle style and
 * an input style, with cleared text posting SearchNullContentEvent. The keyboard's search action
 * hides the soft input and notifies registered listeners with the typed text or with an
 * empty-search call. While attached it listens on EventBus so tab changes hide the keyboard, and
 * detaching unregisters it and hides the keyboard too.
 */
package com.lorrarex.gaia.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorrarex.gaia.R;
import com.lorrarex.gaia.event.SearchNullContentEvent;
import com.lorrarex.gaia.event.TabPageSelectChangeEvent;
import com.lorrarex.gaia.util.FontsUtils;
import com.lorrarex.gaia.util.SystemUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends RelativeLayout {

    /**
     * These three fields are package-private so the injector can assign them; they are null until
     * ButterKnife.inject runs in initView.
     */
    EditText searchEdit;

    View searchBg;

    View searchIcon;

    private List<OnSearchListener> listeners;

    public SearchView(Context context) {
        super(context);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view, and inject
        // must come after because it looks them up here.
        inflater.inflate(R.layout.search_view, this, true);
        ButterKnife.inject(this);
        searchEdit.setTypeface(FontsUtils.getHuaKangTypeface());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null and zero-length text both count as empty; each change that leaves the field
                // empty, such as deleting its last character, posts another
                // SearchNullContentEvent.
                if (TextUtils.isEmpty(s)) {
                    searchBg.setBackgroundResource(R.drawable.search_item_bg_shape);
                    searchIcon.setBackgroundResource(R.drawable.search);
                    EventBus.getDefault().post(new SearchNullContentEvent());
                } else {
                    searchBg.setBackgroundResource(R.drawable.search_item_input_bg_shape);
                    searchIcon.setBackgroundResource(R.drawable.search_gray_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onSearchFocusChange(v, hasFocus);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return SearchView.this.onEditorAction(v, actionId, event);
            }
        });
    }

    final void onSearchFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Losing focus restores the idle style and also hides the soft input; gaining focus
            // shows the input style even while the field is empty.
            resetSearchStyle();
        } else {
            searchBg.setBackgroundResource(R.drawable.search_item_input_bg_shape);
            searchIcon.setBackgroundResource(R.drawable.search_gray_icon);
        }
    }

    final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SystemUtils.hideSoftInput(searchEdit);
            if (listeners != null && !listeners.isEmpty()) {
                String query = searchEdit.getText().toString();
                // Trimming only decides emptiness: '   ' trims to empty and calls onSearchEmpty,
                // while ' cat ' is submitted as ' cat ' because the loop rereads the raw text.
                if (!TextUtils.isEmpty(query)) query = query.trim();
                if (!TextUtils.isEmpty(query)) {
                    // Walks from last to first, so the most recently added listener is notified
                    // first.
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onSearchSubmitted(searchEdit.getText().toString());
                    }
                } else {
                    // 空文本搜索
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onSearchEmpty();
                    }
                }
            }
        }
        // Returning false in every case leaves the action unconsumed, so the editor's default
        // handling for it still runs.
        return false;
    }

    public void addSearchListener(OnSearchListener listener) {
        // A null listener still creates the list but is skipped; the same listener added twice is
        // notified twice.
        if (listeners == null) listeners = new ArrayList<>();
        if (listener != null) listeners.add(listener);
    }

    final void hideKeyboard() {
        SystemUtils.hideSoftInput(searchEdit);
    }

    public void hideKeyboardDelayed() {
        // Posting to the main looper defers the hide until the current message finishes, such as
        // the detach or tab change that asked for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        });
    }

    public void focusSearch() {
        // Focusability is switched on before requestFocus, and showKeyboard is posted so the
        // keyboard opens after focus has moved to the field.
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
    }

    final void showKeyboard() {
        SystemUtils.showSoftInput(searchEdit);
    }

    /**
     * 重置搜索样式，用于将编辑状态变回普通状态
     */
    public void resetSearchStyle() {
        searchBg.setBackgroundResource(R.drawable.search_item_bg_shape);
        searchIcon.setBackgroundResource(R.drawable.search);

        SystemUtils.hideSoftInput(searchEdit);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached and unregistered in onDetachedFromWindow, so
        // onEventMainThread runs while the view is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering first stops tab events after detach; the keyboard hide is still posted and
        // runs once the detach has completed.
        EventBus.getDefault().unregister(this);
        hideKeyboardDelayed();
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread for each
     * TabPageSelectChangeEvent posted while the view is registered.
     */
    public void onEventMainThread(TabPageSelectChangeEvent event) {
        // 随着Tab切换变化的时候
        hideKeyboardDelayed();
    }

    public interface OnSearchListener {
        public void onSearchSubmitted(String query);
        public void onSearchEmpty();
    }
}
