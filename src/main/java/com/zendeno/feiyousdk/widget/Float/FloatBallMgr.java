/*
 * Shows a draggable floating ball as an extra window on top of one Activity and opens a support
 * web page when the ball is tapped. initFloatBall reads the screen size, builds the window
 * parameters and view tree, adds the view through the Activity's WindowManager, then starts a
 * repeating hide timer. Touch events move the window, and on release snap it to the left or right
 * edge and restart the timer. The timer posts to a Handler that shifts the logo partly past that
 * edge. mWMParams, mIsRight, isInitingLoader and isShowPoint are shared by these paths, and
 * removeFloatball stops the timer and handler before detaching the view.
 */
package com.zendeno.feiyousdk.widget.Float;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.utils.AbScreenUtils;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.lib.master.FYMasterSdk;
import com.sobot.widget.SobotWidgetApi;
import com.sobot.widget.ui.toast.SobotToastUtil;
import com.sobot.widget.ui.webview.SobotWebViewActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBallMgr
        implements View.OnTouchListener, View.OnClickListener, Handler.Callback, View.OnLongClickListener {

    private static final String TAG = "FloatBallMgr";
    private RelativeLayout floatLeft;
    private RelativeLayout floatRight;
    /**
     * Lazily set by getInstance; the no-argument constructor leaves every view and window field
     * null until initFloatBall runs.
     */
    static FloatBallMgr sInstance;


    private Handler mHandler;
    WindowManager mWM;
    WindowManager.LayoutParams mWMParams;
    Activity mActivity;
    private ImageView mFloatball;
    private ImageView mFloatLoaderImv;
    private ImageView mFloatLoaderImvRight;

    private FrameLayout rootFloatView;
    private RelativeLayout mFloatLogoFra;
    /**
     * Touch-down position in the view's own coordinates, used only to measure drag distance, not
     * to place the window.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * True from the moment a hide is scheduled until handleMessage applies it, so later timer
     * ticks do nothing until the next release.
     */
    private boolean isInitingLoader;
    /**
     * Edge the ball was last snapped to on release; false (left) until the first drag ends on the
     * right half.
     */
    private boolean mIsRight;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    int mWidthPixels;
    int mHeightPixels;
    private AlertDialog isShowDialog = null;
    /**
     * Starts true so the right-hand dot is visible after creation; a click sets it false, after
     * which showLeft and showRight only hide dots.
     */
    private boolean isShowPoint = true;

    public FloatBallMgr() {

    }

    public FloatBallMgr(Context context) {
        // Unwraps the context first; if no Activity is found, initFloatBall receives null and
        // returns without building anything.
        initFloatBall(scanForActivity(context));
    }

    /**
     * Returns an instance with no views; initFloatBall must be called on it before showPoint or
     * removeFloatball are useful.
     */
    public static FloatBallMgr getInstance() {
        if (sInstance == null) {
            sInstance = new FloatBallMgr();
        }
        return sInstance;
    }


    /**
     * Walks down the chain of ContextWrapper base contexts until one is an Activity, returning
     * null if the chain ends without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());

        return null;
    }

    public void initFloatBall(Activity activity) {
        if (activity == null) {
            return;
        }
        // Adding a window to a finishing or destroyed Activity would fail, so nothing is built in
        // that case.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        mActivity = activity;
        mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWM.getDefaultDisplay().getMetrics(dm);
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;


        // Created here so hide messages from the timer thread are handled on the thread that
        // called initFloatBall.
        mHandler = new Handler(this);
        // The view is added through the Activity's own window manager; the system-service instance
        // above is used only for display metrics.
        mWM = mActivity.getWindowManager();
         // Must follow the metrics read, because the starting y position is derived from
         // mHeightPixels.
         initParams();
        createView();

        mWM.addView(rootFloatView, mWMParams);

        // Created before timerForHide, which schedules only when mTimer is non-null.
        mTimer = new Timer();
        // 定时任务，每3秒发送一次隐藏悬浮球的消息
        timerForHide();

    }

    /**
     * Shows the dot on the side opposite the docked edge: docked right makes mFloatLoaderImv
     * visible, docked left makes mFloatLoaderImvRight visible.
     */
    public void showPoint() {
        isShowPoint = true;
        if (mIsRight)
        {
            Log.e("showPint", "---Left showPoint----");
            showLeft();
        } else {
            Log.e("showPint", "---Right showPoint----");
            showRight();
        }
    }

    /**
     * Builds a 48dp root frame holding the inflated layout, wires this class as touch, click and
     * long-click listener, and stores the root in rootFloatView; the return value is not used by
     * initFloatBall.
     */
    private View createView() {
        rootFloatView = new FrameLayout(mActivity);
        FrameLayout.LayoutParams params = ResourceUtils.createLayoutParams(
                AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));
        params.gravity = Gravity.CENTER;
        rootFloatView.setLayoutParams(params);
        LayoutInflater inflater = LayoutInflater.from(mActivity);

        mFloatLogoFra = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(mActivity, "fy_float"), null);
        RelativeLayout.LayoutParams floatLogoLayoutParams = ResourceUtils.createRelativeLayoutParams(
                AbScreenUtils.dp2px(mActivity, 48), AbScreenUtils.dp2px(mActivity, 48));
        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);

        floatLeft = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "rl_float_left"));

        mFloatball = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "cs_iv_float"));
        RelativeLayout.LayoutParams imgLp = ResourceUtils.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        mFloatball.setLayoutParams(imgLp);
        mFloatball.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mFloatLoaderImv = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "iv_float_point"));
        mFloatLoaderImvRight = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "iv_float_point_right"));

        // With the default isShowPoint the right dot is shown and the left dot hidden at creation.
        if (isShowPoint) {
            showRight();
        }

        AnimationSet animationSet = new AnimationSet(true);
        // Grows from half size pivoting on the left-bottom corner while fading in from half alpha,
        // over 500 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(false);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation rotaAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                rotaAnimation.setInterpolator(new LinearInterpolator());
                rotaAnimation.setRepeatCount(Animation.INFINITE);
                rotaAnimation.setDuration(800);
                rotaAnimation.setRepeatMode(Animation.RESTART);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mFloatLogoFra.startAnimation(animationSet);
        // Clipping is turned off on both levels so child images can draw outside their parents'
        // bounds.
        mFloatLogoFra.setClipChildren(false);
        mFloatLogoFra.setClipToPadding(false);
        rootFloatView.setClipChildren(false);
        rootFloatView.setClipToPadding(false);
        rootFloatView.addView(mFloatLogoFra);

        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(this);
        rootFloatView.setOnLongClickListener(this);
        // Measuring with UNSPECIFIED gives the root its natural size before it is added to the
        // window.
        rootFloatView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return rootFloatView;
    }

    private void initParams() {
        mWMParams = new WindowManager.LayoutParams();
        // An application window type, FLAG_NOT_FOCUSABLE keeps key input with the Activity window,
        // and FLAG_LAYOUT_IN_SCREEN lets x and y be taken against the whole screen.
        mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWMParams.format = PixelFormat.TRANSLUCENT;
        mWMParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWMParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        /* 以屏幕左上角为原点，设置x，y初始值 */
        mWMParams.x = 0;
        // Starts three sevenths down the screen; for a height of 2340 px, 2340 * 3 / 7 = 1002.
        mWMParams.y = mHeightPixels * 3 / 7;
        /* 设置游戏悬浮球大小 */
        mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    /**
     * Every event cancels the pending hide; only ACTION_UP schedules a new one. Returning false
     * lets the view's own handling still detect clicks and long clicks.
     */
    public boolean onTouch(View v, MotionEvent event) {
        removeTimerTask();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();  //全面屏幕，弹窗不减状态栏的高度

        float moveX, moveY; // 移动
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Restores the logo to full size and zero margins, bringing back a logo that was
                // pushed past the edge.
                resetLogoSize();
                mWMParams.alpha = 1.0f;
                mWM.updateViewLayout(v, mWMParams);
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                // 如果移动量大于3才移动，这个数字可以根据需求自己修改
                if (Math.abs(mTouchStartX - moveX) > 3.0
                        && Math.abs(mTouchStartY - moveY) > 3.0) {
                    // The raw finger position becomes the window's top-left corner.
                    mWMParams.x = x;
                    mWMParams.y = y;
                    // 更新悬浮球控件位置
                    mWM.updateViewLayout(v, mWMParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to whichever half holds the window's x; with a width of 1080, x = 600 is
                // at least 540, so x becomes 1080 and mIsRight becomes true.
                if (mWMParams.x >= mWidthPixels / 2) {  //右边
                    mWMParams.x = mWidthPixels;
                    mIsRight = true;
                } else if (mWMParams.x < mWidthPixels / 2) { //左边
                    mIsRight = false;
                    mWMParams.x = 0;
                }
                timerForHide();
                mWM.updateViewLayout(v, mWMParams);
        }
        return false;
    }

    /**
     * Clearing isShowPoint first makes both showRight and showLeft hide their dot, so both dots
     * disappear on tap.
     */
    public void onClick(View v) {
        isShowPoint = false;
        showRight();
        showLeft();
        // Role and server names default to empty strings when nothing is stored, and are sent as
        // they are.
        String roleName = (String) SharedPreferenceUtil.getPreference(mActivity, "roleName", "");
        String serverName = (String) SharedPreferenceUtil.getPreference(mActivity, "serverName", "");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("server_name", serverName);
        params.put("role_name", roleName);
        ZendenoSDKMasterAsyTask.newInstance().doPost(mActivity, "https://sdk.vendor.example/go/user/keFuUrl", params, "正在打开个人中心", new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("ZENDENO", "同步----getKefu=" + response);


                    JSONObject jo = new JSONObject(response);
                    // Only code 0 is treated as success; any other code shows the server's msg
                    // text as a long toast.
                    if (jo.optInt("code") == 0) {

                        // getJSONObject throws if data is missing, which lands in the
                        // JSONException handler below and only prints the stack trace.
                        JSONObject data = jo.getJSONObject("data");

                        String url = data.optString("url");

                        SobotWidgetApi.setSwitchMarkStatus(16, true);
                        if (FYMasterSdk.getInstance().masterConfig != null) {
                            SobotWidgetApi.setSwitchMarkStatus(1, FYMasterSdk.getInstance().masterConfig.isLandscape());  //设置横竖屏
                        }

                        // An empty or missing url stops here with a toast instead of opening the
                        // web activity.
                        if (TextUtils.isEmpty(url)) {
                            SobotToastUtil.showCustomToast(mActivity, "跳转链接不能为空");
                            return;
                        }
                        Intent intent = new Intent(mActivity, SobotWebViewActivity.class);
                        intent.putExtra("url", url);
                        mActivity.startActivity(intent);


                    } else {
                        String msg = jo.optString("msg");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returning true consumes the long press, so the view does not also run onClick for it.
     */
    public boolean onLongClick(View view) {


        return true;
    }

    /**
     * Runs on the handler's thread; acts only on the hide message and only once per scheduled
     * hide, because isInitingLoader is cleared immediately.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == HANDLER_TYPE_HIDE_LOGO && isInitingLoader) {
            isInitingLoader = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatLoaderImv.getLayoutParams();
            // Shifts the logo by two fifths of its width; for a width of 135 px, 135 * 2 / 5 = 54,
            // so a -54 margin pushes it 54 px past the docked edge.
            int hideOffset = params.width * 2 / 5;
            if (mIsRight) {  //右边往右出现一半
                // The margin checks stop the offset being applied a second time when the logo is
                // already pushed out.
                if (params.rightMargin <= 0) {
                    showLeft();
                    params.setMargins(0, 0, -hideOffset, 0);
                    mFloatLogoFra.setLayoutParams(params);
                }
            } else { //左边往左出现一半
                if (params.leftMargin >= 0) {
                    params.setMargins(-hideOffset, 0, 0, 0);
                    mFloatLogoFra.setLayoutParams(params);
                    showRight();
                }
            }

            // After removeFloatball mWM is null, so a message still being handled returns false
            // without touching the window.
            if (mWM == null) {
                return false;
            }
            mWM.updateViewLayout(rootFloatView, mWMParams);
        }
        return true;
    }

    /**
     * Only one dot is ever left visible: this one may show mFloatLoaderImvRight and always hides
     * mFloatLoaderImv.
     */
    private void showRight() {
        if (isShowPoint) {
            mFloatLoaderImvRight.setVisibility(View.VISIBLE);
        } else {
            mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
        }
        mFloatLoaderImv.setVisibility(View.INVISIBLE);

    }

    private void showLeft() {
        if (isShowPoint) {
            mFloatLoaderImv.setVisibility(View.VISIBLE);
        } else {
            mFloatLoaderImv.setVisibility(View.INVISIBLE);
        }
        mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
    }

    private FrameLayout.LayoutParams getImageViewLayoutParams() {
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLp.gravity = Gravity.CENTER;
        return imgLp;
    }

    /**
     * Replaces any pending task with a new one, since a cancelled TimerTask cannot be scheduled
     * again. The first hide fires after 3 s and then every 3 s.
     */
    private void timerForHide() {
        isInitingLoader = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }

        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. Posting through mHandler moves the view
                // changes onto the thread that created the handler in initFloatBall.
                Message message = mHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mHandler.sendMessage(message);
            }
        };
        if (isInitingLoader && mTimer != null) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    /**
     * Cancels only the task; mTimer keeps running so timerForHide can schedule on it again.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void removeFloatball() {
        // The task and its timer are cancelled and queued messages are dropped before the view is
        // removed, so no pending hide touches a detached view.
        removeTimerTask();
        // Nulling mTimer also stops any later timerForHide call from scheduling.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }
        if (mWM != null) {
            // The attach check prevents removeView on a view the window manager no longer holds,
            // which would throw.
            if (rootFloatView != null && rootFloatView.isAttachedToWindow()) {
                mWM.removeView(rootFloatView);
            }
            mWM = null;
        }
    }

    /**
     * Replaces the logo's parameters with new 45dp ones with no margins, undoing the negative
     * margin set in handleMessage, and aligns it to the docked side.
     */
    private void resetLogoSize() {
        FrameLayout.LayoutParams floatLogoLayoutParams = ResourceUtils.createLayoutParams(
                AbScreenUtils.dp2px(mActivity, 45), AbScreenUtils.dp2px(mActivity, 45));
        if (mIsRight) {
            floatLogoLayoutParams.gravity = Gravity.RIGHT;
        } else {
            floatLogoLayoutParams.gravity = Gravity.LEFT;
        }
        mFloatLogoFra.setLayoutParams(floatLogoLayoutParams);
        mFloatLogoFra.setPadding(0, 0, 0, 0);
    }
}
