package com.obsanix.pdfreaderzs.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of PullToRefreshBase. The header shows the pull state and the last update
 * time, and its visible height follows onPull; the footer shows the loading state at the list's
 * end.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final boolean mFooter;
    private final int mContentSize;
    private final View mContent;
    private final TextView mStateText;
    private TextView mLabelText;
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean footer) {
        super(context);
        mFooter = footer;
        mContentSize = (int) ((footer ? 50 : 60) * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mStateText = addText(content, 15, "#333333");
        if (!footer) {
            mLabelText = addText(content, 12, "#999999");
        }
        mContent = content;
        // The header's content sits at its bottom, so a shorter header shows its lower part.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentSize, Gravity.BOTTOM));
        setState(State.RESET);
    }

    private static TextView addText(LinearLayout parent, int sp, String color) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(sp);
        text.setTextColor(Color.parseColor(color));
        parent.addView(text);
        return text;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (mLabelText != null) {
            mLabelText.setText("最后更新: " + label);
        }
    }

    @Override
    public void setState(State state) {
        mState = state;
        if (mFooter) {
            String text = state == State.REFRESHING ? "正在加载..."
                    : state == State.NO_MORE_DATA ? "没有更多数据了" : "";
            mStateText.setText(text);
            mContent.setVisibility(text.equals("") ? View.INVISIBLE : View.VISIBLE);
        } else if (state == State.RELEASE_TO_REFRESH) {
            mStateText.setText("松开后刷新");
        } else if (state == State.REFRESHING) {
            mStateText.setText("正在刷新...");
        } else {
            mStateText.setText("下拉可以刷新");
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    /**
     * Header: shows scrollLength pixels of it. Footer: keeps its size.
     */
    @Override
    public void onPull(float scrollLength) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!mFooter && lp != null) {
            lp.height = (int) scrollLength;
            setLayoutParams(lp);
        }
    }

    @Override
    public int getContentSize() {
        return mContentSize;
    }
}
