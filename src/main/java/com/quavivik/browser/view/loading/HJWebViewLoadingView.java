/*
 * Full-area overlay for a web page: it inflates its own layout with a logo, a message, a close
 * icon and a retry button, and setStatus switches it between hidden, loading, error and full-error
 * looks. It starts in the loading state. Close and retry clicks go to the LoadingListener when one
 * is set and are dropped otherwise. Getters expose the child views so callers can restyle them.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.R;

/**
 * 加载进度条包装类
 */
public class HJWebViewLoadingView extends LinearLayout {
    private ImageView logoImageView;
    private TextView loadingTextView;
    private ImageView closeButton;
    private Button retryButton;

    /**
     * Package-private and null until setActionListener is called; both click handlers check for
     * null.
     */
    LoadingListener actionListener;

    public HJWebViewLoadingView(Context context) {
        this(context, null);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflater returns this layout, so the lookups below
        // search the inflated children.
        View view = inflater.inflate(R.layout.web_browser_loading_view, this, true);
        logoImageView = (ImageView) view.findViewById(R.id.logo_image_view);
        loadingTextView = (TextView) view.findViewById(R.id.loading_text_view);
        closeButton = (ImageView) view.findViewById(R.id.web_browse_close_button);
        retryButton = (Button) view.findViewById(R.id.web_view_retry_button);
        setStatus(LoadingStatus.STATUS_LOADING);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClose();
                }
            }
        });

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onRetry();
                }
            }
        });
    }

    /**
     * 设置加载进度条的状态
     */
    public void setStatus(LoadingStatus status, CharSequence message) {
        // message must not be null because message.toString() is called on it; the one-argument
        // overload passes an empty string so the default text is shown. STATUS_GONE hides only
        // this layout and leaves the child views as they were.
        switch (status) {
            case STATUS_GONE:
                setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading);
                } else {
                    loadingTextView.setText(message);
                }

                break;
            // Error look: retry is shown and close is hidden; an empty message shows the refresh
            // string in the text view.
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                loadingTextView.setText(R.string.web_browser_loading_fail);
                closeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(message.toString())) {
                    loadingTextView.setText(R.string.web_browser_refresh);
                } else {
                    loadingTextView.setText(message);
                }
                break;
            // Full-error look shows both close and retry and relabels retry with the refresh
            // string. That label stays for later states, because no other case sets the button's
            // text.
            case STATUS_FULL_ERROR:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                retryButton.setText(R.string.web_browser_refresh);
                retryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(message.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading_fail);
                } else {
                    loadingTextView.setText(message);
                }
                break;

            // Any other LoadingStatus value leaves the view unchanged.
            default:
                break;
        }
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    /**
     * The empty message selects each state's default text.
     */
    public void setStatus(LoadingStatus status) {
        setStatus(status, "");
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    public void setActionListener(LoadingListener listener) {
        this.actionListener = listener;
    }

    public interface LoadingListener {
        void onRetry();
        void onClose();
    }
}
