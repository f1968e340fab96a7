// Stand-in for the SlidingMenu library, which no registry here serves: a small working replacement.
// The content lies above a left menu and a right (secondary) one. In LEFT_RIGHT mode with
// full-screen touch, a horizontal swipe on the content slides it aside to show the left or right
// menu; showContent() slides it back.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout menu, secondaryMenu, content;
    private Drawable secondaryShadow;
    private int mode, touchModeAbove;
    private float downX, downY, downOffset;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        menu = new FrameLayout(context);
        secondaryMenu = new FrameLayout(context);
        content = new FrameLayout(context);
        addView(menu);
        addView(secondaryMenu);
        addView(content);
        setOffset(0);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setContent(int layoutRes) {
        put(content, layoutRes);
    }

    public void setMenu(int layoutRes) {
        put(menu, layoutRes);
    }

    public void setSecondaryMenu(int layoutRes) {
        put(secondaryMenu, layoutRes);
    }

    public void setSecondaryShadowDrawable(int drawableRes) {
        secondaryShadow = getContext().getDrawable(drawableRes);
        invalidate();
    }

    public void showContent() {
        // Jumps straight back, with none of the library's sliding animation.
        setOffset(0);
    }

    private void put(FrameLayout holder, int layoutRes) {
        holder.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, holder, true);
    }

    private int menuWidth() {
        // The menus always take four fifths of the width here, while the library lets
        // setBehindOffset or setBehindWidth choose it.
        return getWidth() * 4 / 5;
    }

    /** Moves the content by x pixels (right shows the left menu, left shows the right one). */
    private void setOffset(float x) {
        float min = mode == LEFT_RIGHT ? -menuWidth() : 0;
        x = Math.max(min, Math.min(menuWidth(), x));
        content.setTranslationX(x);
        menu.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
        secondaryMenu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(w, h);
        int menuSpec = MeasureSpec.makeMeasureSpec(w * 4 / 5, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        menu.measure(menuSpec, hSpec);
        secondaryMenu.measure(menuSpec, hSpec);
        content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        menu.layout(0, 0, w * 4 / 5, h);
        secondaryMenu.layout(w - w * 4 / 5, 0, w, h);
        content.layout(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = content.getTranslationX();
        if (x < 0 && secondaryShadow != null) {
            int edge = (int) (getWidth() + x);
            secondaryShadow.setBounds(edge, 0, edge + secondaryShadow.getIntrinsicWidth(), getHeight());
            secondaryShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downOffset = content.getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchModeAbove == TOUCHMODE_FULLSCREEN) {
            float dx = Math.abs(ev.getX() - downX);
            dragging = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the touch: the same rule decides when a drag starts.
        if (!dragging) {
            onInterceptTouchEvent(ev);
        }
        if (dragging) {
            setOffset(downOffset + ev.getX() - downX);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Settle on the nearest of: left menu shown, content, right menu shown.
            float x = content.getTranslationX(), half = menuWidth() / 2f;
            // The fling speed plays no part here, unlike the library's settling.
            setOffset(x > half ? menuWidth() : x < -half ? -menuWidth() : 0);
            dragging = false;
        }
        return true;
    }
}
