/*
 * Draggable overlay window with a logo button and a pop-out menu row, which snaps to the left or
 * right screen edge. The constructor adds it to the window manager at once and leaves it hidden;
 * show() reveals it and, on its first call, spins a loader and arms auto-hide. AutoHideTask and
 * HideLoaderTask run on one Timer thread and only post messages to FloatHandler, so they never
 * touch views. onTouch drags the window, snaps it on release and re-arms auto-hide, and dismiss()
 * tears everything down.
 */
package com.normerex.sdk.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerex.sdk.account.W_WebCenterActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.me.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗
 */
@SuppressWarnings("deprecation")
public final class FloatWidget extends FrameLayout implements View.OnTouchListener {

	/**
	 * Context passed at construction. It is used for resource lookups and dp conversion, and the
	 * menu listeners use it as the launch context for the web center.
	 */
	Context context;
	WindowManager windowManager;
	/**
	 * x and y are offsets from the screen's top-left corner because of the gravity set below.
	 * alpha is 1.0 while active and 0.7 after a fade. Each change only takes effect once it is
	 * pushed with updateViewLayout.
	 */
	WindowManager.LayoutParams layoutParams;
	ImageView logoImage;
	//加载状态
    ImageView loaderImage;
    //悬浮菜单
    LinearLayout menuLayout;
    private TextView userCenterText;
    private TextView giftText;
    private TextView bbsText;
    private TextView customerServiceText;
    private TextView quitText;

    private FrameLayout logoContainer;
    
    /**
     * Message codes shared with FloatHandler, HideLoaderTask and AutoHideTask.
     */
    static final int loaderEndMessage = 101;
    /**
     * Touch point inside the view at ACTION_DOWN. It serves as the grab offset while dragging and
     * is reset to 0 on release.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Screen size in pixels, refreshed on configuration change. screenWidth is both the snap
     * threshold at half width and the x used for the right edge.
     */
    private int screenWidth;
    private int screenHeight;
    static final int fadeMessage = 100;
    private Timer timer;
    private TimerTask autoHideTask;
    /**
     * Set when auto-hide is scheduled and cleared by FloatHandler on the first fade;
     * cancelAutoHide leaves it unchanged.
     */
    boolean autoHideArmed;
    /**
     * The no-arg Handler binds to the Looper of the thread running this constructor, so messages
     * sent from the timer thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new FloatHandler(this);

    /**
     * Gates the one-time loader animation and the first auto-hide arming in show(). It is cleared
     * both there and by the loader-end message.
     */
    boolean firstShow = true;
    /**
     * 是否停靠在右侧边缘
     */
    boolean docked;
    /**
     * True once the current gesture has moved past the threshold. It is reset on ACTION_DOWN and
     * read by MenuToggleListener to skip toggling the menu at the end of a drag.
     */
    boolean dragged;

    public FloatWidget(Context context) {
        super(context);

        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        
        screenWidth = displayMetrics.widthPixels;//屏幕宽
        screenHeight = displayMetrics.heightPixels;//屏幕高

        layoutParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        
        layoutParams.format = PixelFormat.RGBA_8888;
        // The overlay never takes key focus, so key input keeps going to the window beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不能获取焦点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        layoutParams.x = 0;//左上角为原点
        // The widget starts at the left edge with its top at mid-height, for example y = 960 on a
        // 1920px-tall screen.
        layoutParams.y = screenHeight / 2;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(context);
        
        //布局
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(context, "vxinyou_widget_float_view"), null);
        
        logoContainer = (FrameLayout) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_float_logo_view"));
        logoImage = (ImageView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_float_logo_iv"));
        loaderImage = (ImageView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_float_logo_loader_iv"));
        menuLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_float_menu"));
        userCenterText = (TextView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_usercenter_tv"));
        giftText = (TextView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_gift_tv"));
        bbsText = (TextView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_bbs_tv"));
        customerServiceText = (TextView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_customerservice_tv"));
        quitText = (TextView) rootView.findViewById(ResourceUtil.getViewId(context, "vxinyou_quit_tv"));
        
        
        userCenterText.setOnClickListener(new UserCenterClickListener(this));
        giftText.setOnClickListener(new GiftClickListener(this));
        bbsText.setOnClickListener(new BbsClickListener(this));
        customerServiceText.setOnClickListener(new CustomerServiceClickListener(this));//客服
        quitText.setOnClickListener(new QuitClickListener(this));
        
        //未开启时隐藏buttons
        if (!SdkConfig.giftEnabled) {
        	giftText.setVisibility(View.GONE);
		}
        if (!SdkConfig.bbsEnabled) {
        	bbsText.setVisibility(View.GONE);
		}
        
        rootView.setOnTouchListener(this);
        rootView.setOnClickListener(new MenuToggleListener(this));

        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        addView(rootView);

        // The window is added right away, and hide() below makes the content GONE until show() is
        // called.
        windowManager.addView(this, layoutParams);

        timer = new Timer();

        // The fade message that hide() posts here does nothing, because autoHideArmed is still
        // false.
        hide();
    }

    /**
     * With true, the logo is anchored right and the last entry gets a 52dp right margin. With
     * false, the logo is anchored left with zero margins and the first entry gets a 52dp left
     * margin, on the same side as the logo. All other margins are 4dp; at density 2.0 these become
     * 8px and 104px, truncated to int.
     */
    final void applySideLayout(boolean left) {
        int smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        int bigPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                context.getResources().getDisplayMetrics());

        if (left) {
        	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            logoImage.setLayoutParams(lp);
            
            lp = (FrameLayout.LayoutParams) logoContainer.getLayoutParams();
            lp.gravity = Gravity.RIGHT;
            logoContainer.setLayoutParams(lp);

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)userCenterText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            userCenterText.setLayoutParams(llp);

            llp = (LinearLayout.LayoutParams)giftText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            giftText.setLayoutParams(llp);
            
            llp = (LinearLayout.LayoutParams)bbsText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            bbsText.setLayoutParams(llp);
            
            llp = (LinearLayout.LayoutParams)customerServiceText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            customerServiceText.setLayoutParams(llp);
            
            
            llp = (LinearLayout.LayoutParams)quitText.getLayoutParams();
            llp.rightMargin = bigPadding;
            llp.leftMargin = smallPadding;
            quitText.setLayoutParams(llp);
            
        } else {
        	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
            logoImage.setLayoutParams(lp);
            
            lp = (FrameLayout.LayoutParams) logoContainer.getLayoutParams();
            lp.gravity = Gravity.LEFT;
            logoContainer.setLayoutParams(lp);

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)userCenterText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = bigPadding;
            userCenterText.setLayoutParams(llp);

            llp = (LinearLayout.LayoutParams)giftText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            giftText.setLayoutParams(llp);
            
            llp = (LinearLayout.LayoutParams)bbsText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            bbsText.setLayoutParams(llp);
            
            llp = (LinearLayout.LayoutParams)customerServiceText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            customerServiceText.setLayoutParams(llp);
            
            llp = (LinearLayout.LayoutParams)quitText.getLayoutParams();
            llp.rightMargin = smallPadding;
            llp.leftMargin = smallPadding;
            quitText.setLayoutParams(llp);
        }
    }

    /**
     * Stops the pending or repeating auto-hide task. A fade message already in the handler queue
     * is not removed and still applies if the widget is armed.
     */
    private void cancelAutoHide() {
        if (autoHideTask != null) {
            autoHideTask.cancel();
            autoHideTask = null;
        }
    }

    /**
     * Arms the fade and replaces any earlier task with a new instance, since a cancelled TimerTask
     * cannot be scheduled again. FloatHandler clears the armed flag on the first tick, so the
     * later repeats have no effect until this is called again.
     */
    private void scheduleAutoHide() {
        autoHideArmed = true;

        if (autoHideTask != null) {
            try {
                autoHideTask.cancel();
                autoHideTask = null;
            } catch (Exception ignored) {
            }
        }

        autoHideTask = new AutoHideTask(this);
        
        if (autoHideArmed) {
        	//6s后自动开始隐藏，之后每隔3s调用一次
        	timer.schedule(autoHideTask, 6 * 1000, 3 * 1000);
		}
    }

    /**
     * When the widget is armed, the posted fade dims the window and switches to the side icon once
     * the message is handled after this returns. Auto-hide is then stopped.
     */
    public final void hide() {
        setVisibility(GONE);

        Message msg = handler.obtainMessage();
        msg.what = fadeMessage;
        handler.sendMessage(msg);

        cancelAutoHide();
    }

    /**
     * A call while already visible does nothing. Only the first call restores full opacity, arms
     * auto-hide and runs the 3s loader spin. Later calls just reveal the content with whatever
     * icon and alpha the last fade left, and auto-hide waits for the next touch release.
     */
    public final void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }

        setVisibility(VISIBLE);
        
        if (firstShow) {
        	logoImage.setImageResource(ResourceUtil.getDrawableId(context, "vxinyou_icon_float_logo"));

            layoutParams.alpha = 1.0f;
            windowManager.updateViewLayout(this, layoutParams);
            scheduleAutoHide();
            
            // This is cleared here, and not only when the loader ends, so a hide and show within
            // 3s does not restart the animation.
            firstShow = false;
            
            //加载动画，3s后end
            final Animation rotate = AnimationUtils.loadAnimation(context,
            		context.getResources().getIdentifier("vxinyou_float_loading_anim", "anim", context.getPackageName()));
            rotate.setInterpolator(new LinearInterpolator());
            loaderImage.startAnimation(rotate);
            // HideLoaderTask posts the loader-end message after 3s, and the handler then stops and
            // hides the loader.
            timer.schedule(new HideLoaderTask(this), 3 * 1000);
		}
    }

    public final void dismiss() {
        hide();

        try {
            // A failure to remove, such as when the view is not attached, is printed and ignored
            // so that the rest of the tear-down still runs.
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelAutoHide();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        try {
            // Drops the fade that hide() just posted, so the handler does not call
            // updateViewLayout on a view already removed from the window manager.
            handler.removeMessages(fadeMessage);
        } catch (Exception ignored) {
        }
    }

    /**
     * After rotation the screen size is re-read. A right-docked widget moves to the new right
     * edge, for example x 1080 to 1920 when portrait becomes landscape. An undocked widget keeps
     * its x, and y is kept in every case.
     */
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int oldX = layoutParams.x;
        int oldY = layoutParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = oldY;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = oldY;
                }

                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                if (docked) {
                    layoutParams.x = screenWidth;
                    layoutParams.y = oldY;
                } else {
                    layoutParams.x = oldX;
                    layoutParams.y = oldY;
                }

                break;
            }
        }

        windowManager.updateViewLayout(this, layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
    	// Any touch stops the auto-hide timer, and the release re-arms it, so the widget does not
    	// fade while it is held.
    	cancelAutoHide();
        
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
            	//更新透明度，显示图标
            	touchDownX = event.getX();
            	touchDownY = event.getY();
                logoImage.setImageResource(ResourceUtil.getDrawableId(context, "vxinyou_icon_float_logo"));
                layoutParams.alpha = 1.0f;
                windowManager.updateViewLayout(this, layoutParams);
                dragged = false;
                
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snaps to the nearer edge by the window's x. On a 1080px-wide screen, x 540 docks
                // right at x 1080, while x 539 goes to x 0 on the left.
                if (layoutParams.x >= screenWidth / 2) {
                	layoutParams.x = screenWidth;
                    docked = true;
                } else if (layoutParams.x < screenWidth / 2){
                	docked = false;
                    layoutParams.x = 0;
                } 

                logoImage.setImageResource(ResourceUtil.getDrawableId(context, "vxinyou_icon_float_logo"));
                applySideLayout(docked);
                
                scheduleAutoHide();
                windowManager.updateViewLayout(this, layoutParams);
                touchDownY = 0;
                touchDownX = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	float currentX = event.getX();
                float currentY = event.getY();
                // A move counts as a drag when X or Y changes by more than 3px; smaller moves still
                // count as a tap.
                if (Math.abs(touchDownX - currentX) > 3 || Math.abs(touchDownY - currentY) > 3) {//设置阈值
                	dragged = true;
                	// The window's corner follows the finger minus the grab offset: rawX 500 with
                	// touchDownX 20 gives x 480.
                	layoutParams.x = (int) (rawX - touchDownX);
                    layoutParams.y = (int) (rawY - touchDownY);
                    windowManager.updateViewLayout(this, layoutParams);
                    menuLayout.setVisibility(GONE);
				}
                
                break;
            }
        }

        // Not consuming the event lets the root view run its own touch handling and deliver the
        // tap to MenuToggleListener.
        return false;
    }
}
