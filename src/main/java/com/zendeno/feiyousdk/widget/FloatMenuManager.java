/*
 * Process-wide holder for the single float ball: showing creates a new FloatBallMgr for the given
 * context after removing any previous one, and hiding removes it and drops the reference.
 */
package com.zendeno.feiyousdk.widget;

import android.content.Context;

import com.zendeno.feiyousdk.widget.Float.FloatBallMgr;

/**
 * 悬浮球的显示与隐藏（悬浮球本身见 FloatBallMgr）
 */
public class FloatMenuManager {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static FloatMenuManager instance;

    /**
     * Null when no ball is shown; hideFloatMenu checks for this, so calling it twice is harmless.
     */
    private FloatBallMgr mFloatBallMgr;

    private FloatMenuManager() {
    }

    public static FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }
        return instance;
    }

    /**
     * 在 context 所在的 Activity 上显示悬浮球，已显示的先移除，只保留一个
     */
    public void showFloatMenu(Context context) {
        // Removing the old ball first means switching to another activity never leaves two balls
        // attached.
        hideFloatMenu();
        mFloatBallMgr = new FloatBallMgr(context);
    }

    public void hideFloatMenu() {
        if (mFloatBallMgr != null) {
            mFloatBallMgr.removeFloatball();
            mFloatBallMgr = null;
        }
    }
}
