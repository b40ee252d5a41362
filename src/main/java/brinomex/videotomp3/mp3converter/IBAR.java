/*
 * Draws a gray track with the chosen span in blue, two dark thumbs at leftProgress and
 * rightProgress and, while playProgress is not negative, a green play marker, each mapped from
 * 0..maxValue onto the view's width. On a touch down it picks the thumb nearer the finger, then
 * drags that thumb on each move, keeping it within 0..maxValue and at least minDiff from the
 * other. Every setter call and every drag step reports the pair to the listener. Setters store
 * their values as given, without those bounds. setSliceBlocked(true) makes the bar ignore touches.
 */
package brinomex.videotomp3.mp3converter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar of the cutter: a left and a right thumb over 0..max (milliseconds in VidCutter) and
 * the playback position between them.
 */
public class IBAR extends View {
    public interface OnRangeChangeListener {
        void onRangeChanged(int left, int right);
    }

    private OnRangeChangeListener listener;
    private int maxValue = 100;
    /**
     * minDiff starts at 0, so until setProgressMinDiff is called the two thumbs may meet.
     */
    private int leftProgress, rightProgress, minDiff;
    // -1 while nothing plays
    private int playProgress = -1;
    // 1 while the left thumb is dragged, 2 the right one, 0 otherwise
    private int selectedThumb;
    private boolean sliceBlocked;
    private final Paint paint = new Paint();

    public IBAR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int progress) {
        leftProgress = progress;
        rangeChanged();
    }

    public void setRightProgress(int progress) {
        rightProgress = progress;
        rangeChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setProgressMinDiff(int minDiff) {
        this.minDiff = minDiff;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void updateProgress(int progress) {
        playProgress = progress;
        invalidate();
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    /** Clears the playback position; the chosen range stays. */
    public void resetRange() {
        playProgress = -1;
        invalidate();
    }

    private void rangeChanged() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int value) {
        // Linear value-to-pixel map: with maxValue 10000 on a 1000 px view, 4000 lands at x 400. A
        // maxValue of 0 or less puts every value at x 0.
        return maxValue > 0 ? (float) value * getWidth() / maxValue : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unlaid-out view of width 0 would divide by zero below; returning false declines the
        // gesture.
        if (sliceBlocked || getWidth() == 0) {
            return false;
        }
        // Maps the pixel back to a value and clamps it, so a finger past either edge pins to 0 or
        // maxValue: on 1000 px with maxValue 10000, x -50 gives 0 and x 2000 gives 10000.
        int value = (int) Math.max(0, Math.min(maxValue, (long) (event.getX() * maxValue / getWidth())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Picks the thumb on the value's side of the midpoint: with 9000..10000, value
                // 10000 gives 20000, not below 19000, so the right thumb. A tie goes to the right
                // thumb.
                selectedThumb = 2 * value < leftProgress + rightProgress ? 1 : 2;
                // falls through: the touched point moves the thumb at once
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == 1) {
                    // Left stays within 0..right-minDiff: with right 10000 and minDiff 1000, a
                    // drag to 9950 stops at 9000.
                    leftProgress = Math.max(0, Math.min(value, rightProgress - minDiff));
                } else if (selectedThumb == 2) {
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + minDiff));
                }
                // Reported even when the clamp left the value unchanged, and also on a move with
                // no thumb selected.
                rangeChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the selection keeps later stray moves from shifting a thumb; an up
                // reports nothing.
                selectedThumb = 0;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, height / 3f, getWidth(), 2 * height / 3f, paint);
        float left = toX(leftProgress), right = toX(rightProgress);
        paint.setColor(Color.rgb(30, 110, 220));
        canvas.drawRect(left, height / 3f, right, 2 * height / 3f, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(left - 6, 0, left + 6, height, paint);
        canvas.drawRect(right - 6, 0, right + 6, height, paint);
        if (playProgress >= 0) {
            paint.setColor(Color.rgb(46, 160, 67));
            float x = toX(playProgress);
            canvas.drawRect(x - 2, 0, x + 2, height, paint);
        }
    }
}
