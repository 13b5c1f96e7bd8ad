/*
 * Stand-in for the ResideMenu side-menu library (it is not served by any registry). It wraps the
 * activity's screen; opening shows the items in a column on the left and scales the screen down
 * beside it; closing hides them. Touches go on to the screen, and a horizontal swipe opens or
 * closes the menu unless its direction is disabled. Only the left column exists here.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout leftMenu;
    private final List<Integer> disabledSwipeDirections = new ArrayList<Integer>();
    private View content;
    private OnMenuListener menuListener;
    private float scaleValue = 0.5f;
    private boolean opened;
    private float downX;

    public ResideMenu(Context context) {
        super(context);
        leftMenu = new LinearLayout(context);
        leftMenu.setOrientation(LinearLayout.VERTICAL);
        leftMenu.setVisibility(GONE);
        addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Moves the activity's whole screen into this view, and this view into the window. */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, 0);
        decor.addView(this);
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        leftMenu.addView(menuItem);
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirections.add(direction);
    }

    /** Nothing here adds views to be ignored by swipes, so there is nothing to clear. */
    public void clearIgnoredViewList() {
    }

    /**
     * The direction is ignored, so the left column always shows, and the scale is set at once
     * rather than animated as in ResideMenu.
     */
    public void openMenu(int direction) {
        content.setPivotX(content.getWidth());
        content.setPivotY(content.getHeight() / 2f);
        content.setScaleX(scaleValue);
        content.setScaleY(scaleValue);
        leftMenu.setVisibility(VISIBLE);
        leftMenu.bringToFront();
        opened = true;
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        content.setScaleX(1);
        content.setScaleY(1);
        leftMenu.setVisibility(GONE);
        opened = false;
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float distance = ev.getRawX() - downX;
            // A swipe to the right opens the left menu; one to the left would open the right one.
            int direction = distance > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
            if (Math.abs(distance) > getWidth() / 4f) {
                if (opened) {
                    closeMenu();
                } else if (!disabledSwipeDirections.contains(direction)) {
                    openMenu(direction);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
