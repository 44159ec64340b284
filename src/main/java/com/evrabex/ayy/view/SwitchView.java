/*
 * Shows a two-state switch as a LinearLayout holding one ImageView thumb over a switch background.
 * A tap, or a drag of more than 5 pixels toward the other side, calls toggle, which flips
 * switchOn, tells the listener, then slides the thumb across the free width in 300 ms. toggle runs
 * only while canSwitch is true and switching is false. It clears canSwitch and sets switching, and
 * switching is reset on ACTION_UP or ACTION_CANCEL, so one gesture toggles at most once.
 * setSwitchStatus sets the state directly through gravity instead.
 */
package com.evrabex.ayy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrabex.ayy.R;

public class SwitchView extends LinearLayout {
    boolean canSwitch = true;
    /**
     * X of the last ACTION_DOWN, the reference for tap and drag distances.
     */
    private float downX;
    ImageView thumbView;
    private SwitchChangeListener switchChangeListener;
    private boolean switchOn;
    private boolean switching = false;

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void animateSwitch(boolean on) {
        if (on) {
            // X slides by the free travel in pixels:
            // width 100, thumb 40 gives 60.
            TranslateAnimation onAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,Animation.ABSOLUTE,
                    getWidth() - this.thumbView.getWidth(), Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            onAnimation.setDuration(300L);
            onAnimation
                    .setAnimationListener(new SwitchOnAnimationListener(this));
            this.thumbView.startAnimation(onAnimation);
            return;
        } else {
            // Negative counterpart of the on slide: width 100 and thumb 40 give -60.
            TranslateAnimation offAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE,
                    this.thumbView.getWidth() - getWidth(), Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            offAnimation.setDuration(300L);
            offAnimation
                    .setAnimationListener(new SwitchOffAnimationListener(this));
            this.thumbView.startAnimation(offAnimation);
        }
    }

    private void init() {
        setBackgroundResource(R.drawable.switch_bg);
        this.thumbView = new ImageView(getContext());
        // Wrap-content, so the thumb's width read in animateSwitch is the image's width.
        this.thumbView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.thumbView.setImageResource(R.drawable.switch_thumb);
        addView(this.thumbView);
    }

    private void toggle() {
        if(this.canSwitch && !this.switching)
        {
            this.switching = true;
            // The listener sees the new state before the animation starts.
            this.switchOn = (!this.switchOn);
            canSwitch = false;
            if(this.switchChangeListener != null)
            {
                this.switchChangeListener.onSwitchChanged(this.switchOn);
            }

            animateSwitch(switchOn);
        }
    }
    public SwitchChangeListener getSwitchChangeListener() {
        return this.switchChangeListener;
    }

    public boolean getSwitchStatus() {
        return this.switchOn;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
        }
        else
        {
            if(event.getAction()==MotionEvent.ACTION_UP)
            {
                // A lift within 5 pixels of the press counts as a tap. switching is then cleared
                // so the next gesture can toggle.
                if(Math.abs(event.getX() - this.downX) <= 5.0F)
            {
                toggle();
            }
            this.switching = false;
            }
        else
        if(event.getAction()==MotionEvent.ACTION_MOVE)
        {
            // Only a drag toward the side opposite the current state toggles: right to turn on,
            // left to turn off.
            if((event.getX() - this.downX > 5.0F) && (!this.switchOn))
            {
                toggle();
            }else if((event.getX() - this.downX < -5.0F) && (this.switchOn))
            {
                toggle();
            }
        }else if (event.getAction()==MotionEvent.ACTION_CANCEL)
        {
            this.switching = false;
        }
       }
        return true;
    }

    public void setOnSwitchChangeListener(SwitchChangeListener listener) {
        this.switchChangeListener = listener;
    }

    public void setSwitchStatus(boolean on) {
        this.switchOn = on;
        if (this.switchOn) {
            // The thumb moves without animation or a listener
            // call.
            setGravity(Gravity.RIGHT);
        } else {
            setGravity(Gravity.LEFT);
        }
    }
}
