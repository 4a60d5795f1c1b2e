/*
 * Sets up a DrawerLayout with a left and a right drawer: it widens the left drawer's edge-swipe
 * zone, keeps the right drawer locked against user drags, and scales and moves the main content
 * while either drawer slides. Each drawer callback is forwarded to ActionbarListenerHub with its
 * own event code before any local handling. openDrawer unlocks the left drawer as it opens it, and
 * every close locks the right drawer again.
 */
package com.quavivik.normandy.app.main.mainhelper;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.view.Gravity;
import android.view.View;

import com.quavivik.hsutils.ViewAnimUtils;
import com.quavivik.normandy.app.main.ActionbarListenerHub;

import java.lang.reflect.Field;

public class DrawerLockController{

    private DrawerLayout drawerLayout;
    public DrawerLockController(DrawerLayout drawerLayout){
        this.drawerLayout = drawerLayout;
        setupDrawer();
    }

    /**
     * 侧滑菜单初始化配置
     */
    private void setupDrawer(){
        // The right drawer starts locked closed, and onDrawerClosed restores this lock after each
        // close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        //扩大左边缘DrawerLayout 拖拽响应范围
        try{
            // Reads the private left ViewDragHelper and its edge size by reflection and triples
            // the size, so an edge of 20 becomes 60. If a field is missing, the exception is
            // printed and the default edge width stays.
            Field mLeftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            mLeftDraggerField.setAccessible(true);
            ViewDragHelper mLeftDragger = (ViewDragHelper) mLeftDraggerField.get(drawerLayout);
            Field mEdgeSizeField = mLeftDragger.getClass().getDeclaredField("mEdgeSize");
            mEdgeSizeField.setAccessible(true);
            int mEdgeSize = mEdgeSizeField.getInt(mLeftDragger);
            mEdgeSizeField.setInt(mLeftDragger,mEdgeSize*3);
        }catch (Exception e){
            e.printStackTrace();
        }
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){

            @Override
            public void onDrawerStateChanged(int state) {
                ActionbarListenerHub.getInstance().dispatch(3, new Object[]{state});
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                ActionbarListenerHub.getInstance().dispatch(0, new Object[]{drawerView, slideOffset});

                // Child 0 is taken as the content view. With offset = 1 - slideOffset, the content
                // scale runs from 1.0 when closed to 0.8 when fully open, and is 0.9 at
                // slideOffset 0.5.
                View content = drawerLayout.getChildAt(0);
                float offset = 1 - slideOffset;
                float mScale = 0.8f + 0.2f * offset;
                // A drawer tagged LEFT grows from scale 0.7 and alpha 0.6 when closed to 1.0 and
                // 1.0 when open. The content moves right by the drawer width times slideOffset and
                // shrinks toward its left-edge midpoint.
                if (drawerView.getTag().equals("LEFT")){
                    float leftScale = 1 - 0.30f * offset;
                    ViewAnimUtils.setScaleX(drawerView, leftScale);
                    ViewAnimUtils.setScaleY(drawerView, leftScale);
                    float rightScale = 0.6f + 0.4f * (1 - offset);
                    ViewAnimUtils.setAlpha(drawerView, rightScale);
                    ViewAnimUtils.setTranslationX(content, drawerView.getMeasuredWidth() * (1 - offset));
                    ViewAnimUtils.setPivotX(content, 0f);
                    ViewAnimUtils.setPivotY(content, content.getMeasuredHeight() / 2);
                    content.invalidate();
                    ViewAnimUtils.setScaleX(content, mScale);
                    ViewAnimUtils.setScaleY(content, mScale);
                } else{
                    ViewAnimUtils.setTranslationX(content, -drawerView.getMeasuredWidth() * slideOffset);
                    ViewAnimUtils.setPivotX(content, content.getMeasuredWidth());
                    ViewAnimUtils.setPivotY(content, content.getMeasuredHeight() / 2);
                    content.invalidate();
                    ViewAnimUtils.setScaleX(content, mScale);
                    ViewAnimUtils.setScaleY(content, mScale);
                }
            }

            public void onDrawerOpened(android.view.View drawerView){
                ActionbarListenerHub.getInstance().dispatch(1, new Object[]{drawerView});

            }

            public void onDrawerClosed(android.view.View drawerView){
                ActionbarListenerHub.getInstance().dispatch(2, new Object[]{drawerView});

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

            }
        });
    }

    public void openDrawer(){
        drawerLayout.openDrawer(Gravity.LEFT);

        // Sets the left drawer to LOCK_MODE_UNLOCKED after the open, whatever mode it had before,
        // so user drags act on it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    public void closeDrawer(){
        drawerLayout.closeDrawers();
    }
}
