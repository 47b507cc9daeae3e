/*
 * Spinner whose taps go to a listener instead of opening the dropdown, for as long as the listener
 * is set and the view is enabled.
 */
package com.galbevia.df.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

/**
 * 用户点击时先通知监听者（由它决定何时调用 performClick 展开下拉框）的 Spinner
 */
public class ClickControlledSpinner extends Spinner {
    private OnClickMyListener onClickMyListener;

    public interface OnClickMyListener {
        void onClick();
    }

    public ClickControlledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickMyListener(OnClickMyListener listener) {
        onClickMyListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onClickMyListener != null && isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClickMyListener.onClick();
            }
            // Every event is consumed, so the Spinner's own click handling never runs and the
            // dropdown opens only when the listener calls performClick; without a listener, or
            // when disabled, normal behaviour applies.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
