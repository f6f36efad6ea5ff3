/*
 * Shows a draggable floating overlay that plays a live stream with its own player. The constructor
 * inflates the layout, configures and starts the player and attaches the view. It also records the
 * player and view in static fields, so removeWin can tear the latest window down from elsewhere,
 * as the player component's constructor does. Dragging moves the window, and releasing snaps it to
 * the nearer side edge through an animation that drives setX. A tap without movement reopens the
 * app's entry activity with back_url, while the close button or any player error closes the
 * window.
 */
package com.velneTix.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class LivePlayFloatWindow implements SurfaceHolder.Callback {

    private WindowManager.LayoutParams params;
    private WindowManager mWindowManager;
    private SurfaceView surfaceView;
    private AliPlayer player = null;
    /**
     * player_old and view_old point at the latest window's player and view; each new window
     * overwrites them, so only that window is reachable by removeWin.
     */
    private static AliPlayer player_old;
    private View mview;
    private static View view_old;
    Context mContext;
    private String back_url;

    public LivePlayFloatWindow(Context context, String live_url, String back_url) {
        this.back_url = back_url;
        this.mContext = context;
        if (this.mWindowManager == null) {
            this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mview == null) {
            this.mview = View.inflate(context, R.layout.float_win, null);
        }
        view_old = mview;
        if (this.surfaceView == null) {
            this.surfaceView = mview.findViewById(R.id.live_play);
        }

        ImageView play_close = mview.findViewById(R.id.play_close);

        //關閉按鈕監聽
        play_close.setOnTouchListener(

                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Runs for every touch event on the button, not just a completed click.
                        // Returning false leaves the event unconsumed.
                        closePlay();
                        return false;
                    }
                }

        );
        if (this.player == null) {
            player = AliPlayerFactory.createAliPlayer(context);
        }
        player_old = player;
        this.player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        PlayerConfig config = player.getConfig();
        config.mStartBufferDuration = 1 * 1000;
        config.mHighBufferDuration = 500;
        config.mEnableSEI = true;

        player.setConfig(config);
        player.setAutoPlay(true);
        this.surfaceView.getHolder().addCallback(this);
        //设置显示视频的SurfaceView
        player.setDisplay(this.surfaceView.getHolder());

        // Any playback error closes the whole window instead of reporting it.
        player.setOnErrorListener(info -> {
            closePlay();
        });
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(live_url);
        //判断artc
        if (live_url.startsWith("artc://")) {
            //低延迟直播调优
            config.mMaxDelayTime = 1000;
            config.mHighBufferDuration = 10;
            config.mStartBufferDuration = 10;
            // setConfig runs again so the artc values replace those applied above.
            player.setConfig(config);
        }
        player.setDataSource(urlSource);
        player.prepare();
        // The view is attached after prepare starts; adding an overlay window needs the permission
        // that startPip checks before building this window.
        addView();
    }

    private void addView() {

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                //表示window不需要获取焦点也不需要接收各种输入事件，此标记会同时启用 FLAG_NOT_TOUCH_MODAL，最终事件会直接传递给下层的具有焦点的window
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT
        );

        //其中要注意android 8.0+系统，需要使用TYPE_APPLICATION_OVERLAY，其他使用TYPE_SYSTEM_ALERT

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        //windows 界面缺省的位置以左上角为中点，如果想让 window 的位置在屏幕的右下角就设置其对其位置对象

        params.width = 240;//单位是像素
        // Height keeps a 9:15 shape with integer division: 240 / 9 is 26, and 26 * 15 gives 390
        // pixels, not 400.
        params.height = params.width / 9 * 15;
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM; //以右下角为中点
        //windows 对应与xml布局文件界面的边距，通过xy的坐标设置其位置
        params.x = 30;//左右边距
        params.y = 100;//上下边距
        mWindowManager.addView(mview, params);

        //悬浮框监听
        mview.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The window and finger positions at touch-down are the reference for the
                        // whole drag.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // With right and bottom gravity, x and y grow leftward and upward, so the
                        // finger delta is subtracted. Starting at x 30 with the finger at 500,
                        // moving the finger to 450 gives 500 + 30 - 450 = 80, shifting the window
                        // 50 pixels left.
                        params.x = (int) (initialTouchX + initialX - (int) event.getRawX());
                        params.y = (int) (initialTouchY + initialY - (int) event.getRawY());
                        mWindowManager.updateViewLayout(mview, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only a release at exactly the press position counts as a tap; a move of
                        // even one pixel is treated as a drag and snaps instead.
                        if (initialTouchX == event.getRawX() && initialTouchY == event.getRawY()) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    mContext.getApplicationContext().getPackageName(),
                                    "io.dcloud.PandoraEntryActivity"));
                            // The entry activity gets back_url and the type floatingWindow as
                            // extras.
                            intent.putExtra("url", back_url);
                            intent.putExtra("type", "floatingWindow");
                            mContext.startActivity(intent);
                        } else {
                            // x is the gap to the right edge, so x plus half the width is the
                            // center's distance from the right. On a 1080 pixel screen with width
                            // 240 and x 500, 620 is at least 540, so the window docks left at 1080
                            // - 240 - 30 = 810; otherwise it docks right at 30.
                            int startX = params.x;
                            //获取屏幕宽度
                            DisplayMetrics dm = new DisplayMetrics();
                            mWindowManager.getDefaultDisplay().getMetrics(dm);
                            int screenWidth = dm.widthPixels;
                            int viewWidth = params.width;
                            int endX;
                            //左右边界判断
                            if (startX + viewWidth / 2 >= (screenWidth / 2)) {
                                endX = screenWidth - viewWidth - 30;
                            } else {
                                endX = 30;
                            }
                            // The animator finds setX through the property name "x" and calls it
                            // on this object each frame; the end listener then writes the final
                            // position.
                            ObjectAnimator animator = ObjectAnimator.ofInt(LivePlayFloatWindow.this, "x", startX, endX);
                            animator.setDuration(300);

                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    params.x = endX;
                                    mWindowManager.updateViewLayout(mview, params);
                                }
                            });
                            animator.start();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Keep
    public void setX(int value) {
        this.params.x = value;
        mWindowManager.updateViewLayout(mview, params);
    }

    //关闭悬浮框。
    public void closePlay() {
        if (player != null) {
            player.stop();
            player.release();
            // removeWin must not release this player a second time.
            if (player_old == player) {
                player_old = null;
            }
            player = null;
        }
        // The view has no parent once it is removed, so a second call, such as the next touch
        // event of the same tap, leaves it alone.
        if (mWindowManager != null && mview.getParent() != null) {
            mWindowManager.removeView(mview);
        }
    }

    //显示悬浮框。
    public void show() {
        // Needs a live player, so show and hide are only for use before closePlay sets it to null.
        this.player.setMute(false);
        this.mview.setVisibility(View.VISIBLE);
    }

    //隐藏悬浮框。
    public void hide() {
        this.mview.setVisibility(View.INVISIBLE);
        this.player.setMute(true);
    }

    /**
     * Stops and releases the recorded player and removes the recorded view, clearing each field.
     * Any exception, such as removing a view that closePlay already detached, skips the remaining
     * steps and is only logged.
     */
    public static void removeWin(Context context) {
        try {
            if (player_old != null) {
                player_old.stop();
                player_old.release();
                player_old = null;
            }
            if (view_old != null) {
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                mWindowManager.removeView(view_old);
                view_old = null;
            }
        } catch (Exception e) {
            Log.d("xxxxxxxxxx", e.getMessage());
        }
    }

    /**
     * The player got this holder through setDisplay in the constructor, and these callbacks do
     * nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
