/*
 * A TextView that asks for a code on tap and blocks further taps while its count-down runs. The
 * timer field is the only lock: a tap is ignored while it is set, startCountDown sets it, and
 * stopCountDown or the finished count clear it through resetView. Subclasses hook onRequestClick,
 * onCountStart, onCount and onCountFinish, and textColors and bgIcons each need two entries.
 */
package com.library.baseui.view.code;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A "get code" button: a tap asks its listener for a code, then it counts down (60 s) before it
 * can be tapped again. Colours and backgrounds: index 0 ready, 1 counting.
 */
public class CodeRequestView extends TextView {

    public interface OnRequestCodeListener {
        void onCountdown(int count);

        void onRequestCode(CodeRequestView view);

        void onRequestResult(boolean send, Object subject);
    }

    /**
     * Read when startCountDown runs, so a subclass can change it beforehand.
     */
    protected int seconds = 60;
    protected int[] textColors;
    protected int[] bgIcons;
    private CountDownTimer timer;
    private OnRequestCodeListener requestListener;

    public CodeRequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (timer == null) {
                onRequestClick();
            }
        });
        // Runs before any colours are set, so at this point only the text is reset.
        resetView();
    }

    protected void onRequestClick() {
        if (requestListener != null) {
            requestListener.onRequestCode(this);
        }
    }

    public void setOnRequestCode(OnRequestCodeListener listener) {
        requestListener = listener;
    }

    public void setTextColors(int[] colors) {
        textColors = colors;
        resetView();
    }

    public void setBgIcons(int[] icons) {
        bgIcons = icons;
        resetView();
    }

    private void paint(int state) {
        if (textColors != null) {
            setTextColor(textColors[state]);
        }
        if (bgIcons != null) {
            setBackgroundResource(bgIcons[state]);
        }
    }

    public void startCountDown() {
        // Cancels a running timer first, so two count-downs never run together.
        stopCountDown();
        paint(1);
        onCountStart();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Rounding keeps whole seconds, e.g. 59,990 ms left shows 60s rather than 59s.
                int count = (int) Math.round(left / 1000.0);
                setText(count + "s");
                onCount(count);
            }

            @Override
            public void onFinish() {
                resetView();
                onCountFinish();
            }
        }.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        resetView();
    }

    protected void onCountStart() {
    }

    protected void onCount(int count) {
        if (requestListener != null) {
            requestListener.onCountdown(count);
        }
    }

    protected void onCountFinish() {
    }

    public void resetView() {
        // Clearing the timer here re-enables taps once a count-down finishes.
        timer = null;
        setText("获取验证码");
        paint(0);
    }

    public void reset() {
        stopCountDown();
    }
}
