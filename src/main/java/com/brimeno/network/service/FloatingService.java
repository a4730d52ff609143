/*
 * Shows a draggable overlay window over other apps with upload and download speeds, and optionally
 * a ping time, rewritten on each NetworkDataEvent from the EventBus. onCreate builds the window
 * from preferences that loadPreferences caches in static fields, and the event handlers then
 * rewrite its texts through updateTextViews. The window is hidden while idle, while disconnected
 * or while another app is fullscreen, and is shown again when none of these applies. Touch
 * handling drags the window, saves its position as screen percentages, fires a configurable
 * long-press action and may animate the window to the nearer side edge. onStartCommand binds to
 * NetworkService, whose notification lets this service run in the foreground.
 */
package com.brimeno.network.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimeno.network.BaseApplication;
import com.brimeno.network.R;
import com.brimeno.network.event.FloatingPosChangeEvent;
import com.brimeno.network.event.NetworkDataEvent;
import com.brimeno.network.event.NetworkStateChanged;
import com.brimeno.network.event.PreferenceChangeEvent;
import com.brimeno.network.util.AppSettings;
import com.brimeno.network.util.OverlayPermission;
import com.brimeno.network.util.ScreenUtils;
import com.brimeno.network.util.StringUtils;
import com.brimeno.network.util.TrafficUtils;
import com.brimeno.network.util.Utils;
import com.brimeno.network.view.MainActivity;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class FloatingService extends Service {
    public final EventBus eventBus;
    public CompositeDisposable disposables;

    /**
     * Same object as container once onCreate has run, because inflate with a non-null root
     * attaches the layout to that root and returns the root; adding rootView and removing
     * container therefore refer to one view.
     */
    public View rootView;
    public WindowManager windowManager;
    public FrameLayout container;
    /**
     * Null until onCreate passes the overlay-permission check; touch, snap and position code
     * returns early while it is null.
     */
    public WindowManager.LayoutParams layoutParams;
    public TextView centerTextA;
    public TextView centerTextB;
    public TextView centerTextC;
    public TextView leftTextA;
    public TextView leftTextB;
    public TextView leftTextC;

    public final Handler handler;
    /**
     * Reference point of the current drag for the 20 px long-press cancel test, set on the first
     * ACTION_MOVE rather than on ACTION_DOWN.
     */
    public float touchStartX;
    public float touchStartY;
    public boolean dragStarted;
    /**
     * Set by longPressRunnable when it fires, so that the following ACTION_UP is consumed without
     * saving or snapping.
     */
    public boolean longPressed;
    public Runnable longPressRunnable;

    public NetworkService networkService;
    public boolean bound = false;

    public SharedPreferences settings;

    /**
     * Count of consecutive NetworkDataEvents with zero upload and zero download while hideWhenIdle
     * is on; once it exceeds 10 the window hides.
     */
    public int silentTicks = 0;

    /**
     * Starts at -2 so that the first NetworkDataEvent, which raises it to -1, triggers a ping at
     * once.
     */
    public int pingCounter = -2;
    /**
     * hiddenByIdle and hiddenByFullscreen are kept apart, so each hiding reason re-shows the
     * window only when the other one is not in effect.
     */
    public boolean hiddenByIdle = false;
    public boolean hiddenByFullscreen = false;
    /**
     * Checked by the snap animation timers, which keep ticking after onDestroy, so that they stop
     * touching the removed window.
     */
    public boolean destroyed = false;
    /**
     * Last ping text, written by the Rx callbacks on the main thread and only read by onEvent, so
     * a new result appears from the next NetworkDataEvent on.
     */
    public String pingText = null;

    public TextView rightTextA;
    public TextView rightTextB;
    public TextView rightTextC;

    /**
     * Static preference cache filled by loadPreferences and read by all drawing, touch and hiding
     * code; being static, it is shared by every instance.
     */
    public static int textColor;
    public static boolean transparentBackground;
    public static boolean roundedCorners;
    public static int backgroundColor;
    public static boolean hideInFullscreen;
    public static boolean hideWhenIdle;
    public static boolean showPing;
    public static String pingHost;
    public static String speedUnit;
    public static boolean overlayStatusBar;
    public static boolean rememberPosition;
    public static boolean lockPosition;
    public static String indicatorStyle;
    public static boolean boldText;
    public static int textSize;
    public static boolean hideWhenDisconnected;
    public static boolean snapToEdge;
    /**
     * Written by updateConnectionState from onCreate and from NetworkStateChanged, and read
     * together with hideWhenDisconnected in onEvent.
     */
    public static boolean connected;
    public static String textPosition;
    public static boolean combinedLayout;
    public static String longPressAction;
    public static boolean speedFormatOption;
    public static boolean textShadow;

    public FloatingService() {
        eventBus = EventBus.getDefault();
        disposables = new CompositeDisposable();
        // Created on the thread that constructs the service, which is the main thread for a
        // service the system starts, so longPressRunnable runs there.
        handler = new Handler();

        dragStarted = false;
        longPressed = false;

        // Posted on ACTION_DOWN with a 1000 ms delay and removed on ACTION_UP or after a move of
        // more than 20 px, so it runs only when the finger stays down for a full second. Action
        // values other than the two handled strings only set longPressed.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                if ("open_app".equals(longPressAction)) {
                    Intent intent = new Intent(FloatingService.this, MainActivity.class);
                    // A Service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
                    // start an activity from it; CLEAR_TASK clears the task the activity goes into
                    // before it starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if ("show_network_traffic".equals(longPressAction)) {
                    Intent intent = new Intent(FloatingService.this, NetworkService.class);
                    intent.setAction("com.brimeno.network.action.ACTION_SHOW_NETWORK_TRAFFIC");
                    Utils.startServiceCompat(FloatingService.this, intent);
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so nothing can bind to this service; the binding goes the other way, to
        // NetworkService from onStartCommand.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or size change the saved position is restored, the window is snapped
        // from that x, and the System UI listener is set again.
        updateWindowPosition();

        if (snapToEdge && !lockPosition && layoutParams != null) {
            snapToNearestEdge(layoutParams.x);
        }

        registerSystemUiListener();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        settings = BaseApplication.getPreferences();

        // Without overlay permission the service stays alive but builds nothing: layoutParams,
        // windowManager and container stay null and the EventBus is never registered, which the
        // null checks elsewhere rely on.
        if (!OverlayPermission.getInstance().canDrawOverlays(this)) {
            Toast.makeText(this, R.string.k_, Toast.LENGTH_LONG).show();
            return;
        }

        // The static preferences must be loaded before the window type, colors and initial texts
        // below are chosen from them.
        loadPreferences(settings);

        container = new FrameLayout(this);

        // FLAG_LAYOUT_IN_SCREEN and FLAG_LAYOUT_NO_LIMITS let the window sit over the status bar
        // area and beyond the screen bounds, and FLAG_NOT_TOUCH_MODAL passes touches outside the
        // window to the windows behind it.
        if (overlayStatusBar) {
            int LAYOUT_FLAG;
            // From Android 8.0 on, apps must use TYPE_APPLICATION_OVERLAY for overlays, so the
            // older system window types are used only below that level.
            if (Utils.isAtLeastOreo()) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT
            );

            // START and TOP gravity make x and y offsets from the top-left corner, which all the
            // position and snap arithmetic here assumes, with 0 as the left edge.
            layoutParams.gravity = Gravity.START | Gravity.TOP;
        } else {
            int LAYOUT_FLAG;
            if (Utils.isAtLeastOreo()) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // Below Android 8.0 this branch uses TYPE_PHONE, which stays behind the status
                // bar, unlike TYPE_SYSTEM_ERROR in the other branch.
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT
            );

            layoutParams.gravity = Gravity.START | Gravity.TOP;
        }

        // The saved position is applied only when rememberPosition is on; otherwise x and y stay
        // 0, the top-left corner.
        if (rememberPosition) {
            int[] pos = ScreenUtils.getFloatingWindowPosition(this, settings);
            layoutParams.x = pos[0];
            layoutParams.y = pos[1];
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.bj, container);

        LinearLayout mainLinearLayout = rootView.findViewById(R.id.h2);
        centerTextA = rootView.findViewById(R.id.h6);
        centerTextB = rootView.findViewById(R.id.h8);
        centerTextC = rootView.findViewById(R.id.h7);

        leftTextA = rootView.findViewById(R.id.gw);
        leftTextB = rootView.findViewById(R.id.h0);
        leftTextC = rootView.findViewById(R.id.gy);

        rightTextA = rootView.findViewById(R.id.gx);
        rightTextB = rootView.findViewById(R.id.h1);
        rightTextC = rootView.findViewById(R.id.gz);

        centerTextA.setTextColor(textColor);
        centerTextB.setTextColor(textColor);
        centerTextC.setTextColor(textColor);

        leftTextA.setTextColor(textColor);
        leftTextB.setTextColor(textColor);
        leftTextC.setTextColor(textColor);

        rightTextA.setTextColor(textColor);
        rightTextB.setTextColor(textColor);
        rightTextC.setTextColor(textColor);

        // The first render uses unhighlighted arrows and a formatted zero speed, so the window
        // gets its width before any NetworkDataEvent arrives.
        String upArrow = getArrow("up", false);
        String downArrow = getArrow("down", false);
        String uploadText;
        String downloadText;

        // text_total shows one total speed in the first center view and has no arrows.
        if ("text_total".equals(indicatorStyle)) {
            uploadText = TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit);
            downloadText = null;
            upArrow = null;
            downArrow = null;
        } else if (!combinedLayout) {
            uploadText = padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9);
            downloadText = padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9);
        } else {
            // Combined layout puts everything into the first center view, so the side views are
            // hidden and the arrows are nulled once they are built into the string.
            leftTextA.setVisibility(View.GONE);
            leftTextB.setVisibility(View.GONE);
            leftTextC.setVisibility(View.GONE);

            rightTextA.setVisibility(View.GONE);
            rightTextB.setVisibility(View.GONE);
            rightTextC.setVisibility(View.GONE);

            // For textPosition "left" the arrows come before each speed, for "right" they come
            // after it, and any other value leaves them out.
            if ("left".equals(textPosition)) {
                uploadText = upArrow + padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + downArrow + padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + " ";
            } else if ("right".equals(textPosition)) {
                uploadText = padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + upArrow + padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + downArrow + " ";
            } else {
                uploadText = padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + padString(TrafficUtils.formatSpeed(0L, false, speedFormatOption, speedUnit), 9) + " ";
            }

            downloadText = null;
            upArrow = null;
            downArrow = null;
        }

        // applyTextLayout makes the side views visible again for the left or right position, even
        // after the combined branch hid them; updateTextViews must run after it, because it hides
        // each side view whose text is null.
        applyTextLayout();
        updateTextViews(uploadText, downloadText, "", upArrow, downArrow, "");

        if (transparentBackground) {
            mainLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        } else if (roundedCorners) {
            // A background color of 0 is fully transparent, so no rounded drawable is built for
            // it.
            if (backgroundColor == 0) {
                mainLinearLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                int[] colors = {backgroundColor, backgroundColor};

                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                // Both gradient colors are the same, so the drawable is a solid fill that exists
                // only to carry the 10 px corner radius.
                gradientDrawable.setCornerRadius(10);

                // setBackground exists from API 16 on; older devices use the deprecated
                // setBackgroundDrawable, which is why onCreate suppresses deprecation warnings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mainLinearLayout.setBackground(gradientDrawable);
                } else {
                    mainLinearLayout.setBackgroundDrawable(gradientDrawable);
                }
            }
        } else {
            mainLinearLayout.setBackgroundColor(backgroundColor);
        }

        // Typefaces change only when boldText is off; with it on, the style from the layout stays.
        if (!boldText) {
            centerTextA.setTypeface(null, Typeface.NORMAL);
            centerTextB.setTypeface(null, Typeface.NORMAL);
            centerTextC.setTypeface(null, Typeface.NORMAL);

            leftTextA.setTypeface(null, Typeface.NORMAL);
            leftTextB.setTypeface(null, Typeface.NORMAL);
            leftTextC.setTypeface(null, Typeface.NORMAL);

            rightTextA.setTypeface(null, Typeface.NORMAL);
            rightTextB.setTypeface(null, Typeface.NORMAL);
            rightTextC.setTypeface(null, Typeface.NORMAL);
        }

        if (textShadow) {
            centerTextA.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            centerTextB.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            centerTextC.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);

            leftTextA.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            leftTextB.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            leftTextC.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);

            rightTextA.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            rightTextB.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
            rightTextC.setShadowLayer(1.5f, 2.0f, 2.0f, Color.BLACK);
        }

        rootView.setOnTouchListener(touchListener);

        // Registered only after every view exists, because the subscriber methods write to
        // container and the text views.
        eventBus.register(this);

        if (hideInFullscreen) {
            registerSystemUiListener();
        }

        // The window is added before the snap below, since the snap animation updates its layout
        // through windowManager.
        windowManager.addView(rootView, layoutParams);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Sets connected from the current network, so hideWhenDisconnected works before the first
        // NetworkStateChanged arrives.
        updateConnectionState(connectivityManager.getActiveNetworkInfo());

        // With snapToEdge on, the window animates toward the nearer side from its starting x even
        // when lockPosition is set; the touch and configuration paths do check lockPosition.
        if (snapToEdge && layoutParams != null) {
            snapToNearestEdge(layoutParams.x);
        }
    }

    @Override
    public void onDestroy() {
        // Set first so that snap animation ticks still queued stop before the window is removed.
        destroyed = true;

        // container is null when onCreate returned early for lack of permission, and in that case
        // no window was added.
        if (container != null) {
            windowManager.removeView(container);
        }

        if (eventBus != null) {
            eventBus.unregister(this);
        }

        // unbindService throws IllegalArgumentException for a connection that was never bound, as
        // when onStartCommand never ran; the catch covers that case.
        if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

            bound = false;
        }

        // clear disposes the pending ping, so its callbacks do not write pingText after
        // destruction.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }

        super.onDestroy();
    }

    /**
     * ACTION_DOWN records the window and finger start positions and arms the long press;
     * ACTION_MOVE moves the window by the finger's movement; ACTION_UP cancels the long press and,
     * after a real drag, saves the position and snaps.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public int startX;
        public int startY;
        public float downRawX;
        public float downRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (layoutParams == null) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // "do_nothing" disables the long press entirely: no runnable is posted, and
                    // the cancel logic in UP and MOVE is skipped.
                    if (!"do_nothing".equals(longPressAction)) {
                        handler.postDelayed(longPressRunnable, 1000L);
                    }

                    // Window position and raw finger position at the down point; MOVE adds the
                    // finger's movement to the window position, so the window keeps its offset
                    // under the finger.
                    startX = layoutParams.x;
                    startY = layoutParams.y;

                    downRawX = event.getRawX();
                    downRawY = event.getRawY();

                    if (downRawX == event.getRawX() && downRawY == event.getRawY()) {
                        return false;
                    }

                    return true;

                case MotionEvent.ACTION_UP:
                    if (!"do_nothing".equals(longPressAction)) {
                        dragStarted = false;
                        handler.removeCallbacks(longPressRunnable);

                        // Once the long-press action has run, the release is consumed without
                        // saving or snapping.
                        if (longPressed) {
                            longPressed = false;
                            return false;
                        }
                    }

                    // A release at the exact down point counts as a tap, so nothing is saved and
                    // the window does not snap.
                    if (downRawX == event.getRawX() && downRawY == event.getRawY()) {
                        return false;
                    }

                    if (rememberPosition && !lockPosition) {
                        DisplayMetrics Metrics = getResources().getDisplayMetrics();

                        // Stored as a percentage of the current screen size, for example x = 270
                        // on a 1080 px wide screen gives 25.0.
                        float x = ((float) layoutParams.x / Metrics.widthPixels) * 100;
                        float y = ((float) layoutParams.y / Metrics.heightPixels) * 100;

                        settings.edit().putFloat("floating_pos_x_percentage", x).apply();
                        settings.edit().putFloat("floating_pos_y_percentage", y).apply();
                    }

                    // The raw finger x, not the window x, picks the nearer edge.
                    if (snapToEdge && !lockPosition) {
                        snapToNearestEdge((int) event.getRawX());
                    }

                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (!"do_nothing".equals(longPressAction)) {
                        // The first MOVE sets the reference point, so the 20 px screen distance is
                        // measured from there, not from ACTION_DOWN. dragStarted is reset only on
                        // ACTION_UP, and only when a long-press action is set.
                        if (!dragStarted) {
                            dragStarted = true;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                        } else {
                            float currentX = event.getRawX();
                            float currentY = event.getRawY();
                            float deltaX = currentX - touchStartX;
                            float deltaY = currentY - touchStartY;
                            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                            // Moving the finger cancels the pending long press
                            if (distance > 20) {
                                handler.removeCallbacks(longPressRunnable);
                            }
                        }
                    }

                    // A locked window ignores moves, although the long-press distance check above
                    // still runs.
                    if (lockPosition) {
                        return false;
                    }

                    // Example: with startX 100, a down point at raw x 300 and the finger now at
                    // 350, newX is 100 + 50 = 150.
                    int newX = startX + (int) (event.getRawX() - downRawX);
                    int newY = startY + (int) (event.getRawY() - downRawY);

                    // Clamped at 0 on the left and top only; the right and bottom are not limited
                    // here.
                    layoutParams.x = newX < 0 ? 0 : newX;
                    layoutParams.y = newY < 0 ? 0 : newY;

                    windowManager.updateViewLayout(rootView, layoutParams);
                    break;
            }
            return true;
        }
    };

    /**
     * Runs for each NetworkDataEvent. It updates the idle count, hides or re-shows the window,
     * builds the texts for the current indicator style and layout, starts a ping when one is due,
     * and passes everything to updateTextViews, center texts first and arrows second.
     */
    @Subscribe
    public void onEvent(NetworkDataEvent event) {
        String uploadText;
        String downloadText;

        String upArrow = getArrow("up", false);
        String downArrow = getArrow("down", false);

        // silentTicks counts only while hideWhenIdle is on, and any traffic or the option being
        // off resets it; for example, the 11th zero event in a row hides the window.
        if (hideWhenIdle && event.getDownloadSpeed() == 0 && event.getUploadSpeed() == 0) {
            silentTicks++;
        } else {
            silentTicks = 0;
        }

        // The hidden path returns before the ping step, so while the window is hidden no pings
        // start and pingCounter does not advance.
        if ((hideWhenDisconnected && !connected) || (silentTicks > 10)) {
            hiddenByIdle = true;

            container.setVisibility(View.GONE);
            return;
        } else if (hiddenByIdle) {
            hiddenByIdle = false;

            if (!hiddenByFullscreen) container.setVisibility(View.VISIBLE);
        }

        if ("text_total".equals(indicatorStyle)) {
            uploadText = TrafficUtils.formatSpeed(event.getUploadSpeed() + event.getDownloadSpeed(), false, speedFormatOption, speedUnit);
            downloadText = null;
            upArrow = null;
            downArrow = null;
        } else if ("icon_only".equals(indicatorStyle)) {
            if (event.getDownloadSpeed() > 0) {
                downArrow = getArrow("down", true);
            }

            if (event.getUploadSpeed() > 0) {
                upArrow = getArrow("up", true);
            }

            // In combined layout both arrows share the up-arrow view, separated by a space.
            if (combinedLayout) {
                upArrow = upArrow + " " + downArrow;
                downArrow = null;
            }

            uploadText = null;
            downloadText = null;
        } else {
            if (event.getDownloadSpeed() > 0) {
                downArrow = getArrow("down", true);
            }

            if (event.getUploadSpeed() > 0) {
                upArrow = getArrow("up", true);
            }

            if (!combinedLayout) {
                uploadText = padString(TrafficUtils.formatSpeed(event.getUploadSpeed(), false, speedFormatOption, speedUnit), 9);
                downloadText = padString(TrafficUtils.formatSpeed(event.getDownloadSpeed(), false, speedFormatOption, speedUnit), 9);
            } else {
                // The combined layout joins upload and download into the first center view, with
                // two U+2000 spaces between the halves for the left or right position.
                if ("left".equals(textPosition)) {
                    uploadText = upArrow + padString(TrafficUtils.formatSpeed(event.getUploadSpeed(), false, speedFormatOption, speedUnit), 9) + "\u2000\u2000" + downArrow + padString(TrafficUtils.formatSpeed(event.getDownloadSpeed(), false, speedFormatOption, speedUnit), 9);
                } else if ("right".equals(textPosition)) {
                    uploadText = padString(TrafficUtils.formatSpeed(event.getUploadSpeed(), false, speedFormatOption, speedUnit), 9) + upArrow + "\u2000\u2000" + padString(TrafficUtils.formatSpeed(event.getDownloadSpeed(), false, speedFormatOption, speedUnit), 9) + downArrow;
                } else {
                    uploadText = padString(TrafficUtils.formatSpeed(event.getUploadSpeed(), false, speedFormatOption, speedUnit), 9) + padString(TrafficUtils.formatSpeed(event.getDownloadSpeed(), false, speedFormatOption, speedUnit), 9) + " ";
                }

                downloadText = null;
                upArrow = null;
                downArrow = null;
            }
        }

        // Local text for the third center view; the field this.pingText holds the last result from
        // the ping callbacks.
        String pingText = null;

        if (showPing) {
            pingCounter += 1;

            // Ping on the first event and then every 15 events
            if (pingCounter == -1 || pingCounter >= 15) {
                // In combined layout the ping is appended to the speed string, so its text gets a
                // leading U+2000 as a separator.
                String leftText = combinedLayout ? "\u2000" : "";

                // getByName runs on the io thread with the ping, as a host name may need a DNS
                // lookup, which the event thread may not make.
                Disposable disposable = Single.fromCallable(() -> {
                    Ping ping = Ping.onAddress(InetAddress.getByName(pingHost));
                    ping.setTimeOutMillis(1000);
                    ping.setTimes(1);

                    return ping.doPing();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).hide().doOnError((error) -> {
                    // doOnError records the failure text, and the error then reaches the error
                    // consumer in subscribe, which only prints it.
                    showPingFailure(leftText, error);
                }).subscribe((PingResult result) -> {
                    showPingResult(leftText, result);
                }, Throwable::printStackTrace);

                // Drops the earlier pings, so the set does not grow while the window stays.
                disposables.clear();
                disposables.add(disposable);

                // Reset to 0, so the counter runs from 1 to 15 over the next events and the next
                // ping starts on the 15th.
                pingCounter = 0;
            }

            // Until the first ping returns, no ping text is shown.
            if (this.pingText != null) {
                if (!combinedLayout) {
                    // In the separate layout the value goes through padString with width 6 into
                    // the third center view.
                    pingText = padString(this.pingText, 6) + " ms";
                } else {
                    // uploadText is null for icon_only, so the ping text then makes up the whole
                    // text of the first view.
                    if (uploadText == null) {
                        uploadText = padString(this.pingText, 3) + " ms";
                    } else {
                        uploadText += padString(this.pingText, 3) + " ms";
                    }

                    pingText = null;
                }
            }
        }

        // The arrow texts go to the side views; the last argument is null, so the third side view
        // is hidden.
        updateTextViews(uploadText, downloadText, pingText, upArrow, downArrow, null);
    }

    /**
     * A null or unreachable result shows " x "; otherwise the time is rounded to a whole number,
     * for example 23.6 becomes 24.
     */
    private void showPingResult(String leftText, PingResult result) {
        if (result != null && result.isReachable()) {
            this.pingText = leftText + (Math.round(result.getTimeTaken()));
        } else {
            this.pingText = leftText + " x ";
        }
    }

    private void showPingFailure(String leftText, Throwable error) {
        // " x " marks an unresolvable host or a ping that reported no success. " ? " marks another
        // error in the ping chain.
        this.pingText = leftText + (error instanceof UnknownHostException ? " x " : " ? ");
    }

    @Subscribe
    public void onEvent(PreferenceChangeEvent event) {
        // Reloads only the static preferences and reapplies text size and side visibility; colors,
        // background, typeface, shadow and window type are set in onCreate and are not redone
        // here.
        if (event.isPrefChanged()) {
            loadPreferences(settings);
        }
    }

    @Subscribe
    public void onEvent(NetworkStateChanged event) {
        // Updates only the connected flag; any visibility change happens on the next
        // NetworkDataEvent.
        updateConnectionState(event.getNetworkInfo());
    }

    @Subscribe
    public void onEvent(FloatingPosChangeEvent event) {
        if (event.isPrefChanged()) {
            // Moves the window to the saved position without snapping.
            updateWindowPosition();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binds on every start command, and the foreground notification starts once the binding
        // connects; START_STICKY asks the system to recreate the service if it is killed.
        Intent serviceIntent = new Intent(this, NetworkService.class);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        return START_STICKY;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;

            NetworkService.LocalBinder binder = (NetworkService.LocalBinder) service;
            networkService = binder.getService();

            if (bound) {
                // The notification id is the bound service's startup delay plus 19120, and the
                // notification is the one NetworkService returns as active.
                startForeground(networkService.getStartupDelay() + 19120,
                        networkService.getActiveNotification());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears only the reference; the foreground state started earlier is left as it is.
            bound = false;
            networkService = null;
        }
    };

    /**
     * Fills the static preference cache. It runs in onCreate before any view exists, where the
     * null checks in applyTextLayout make that call do nothing, and again on each
     * PreferenceChangeEvent.
     */
    public final void loadPreferences(SharedPreferences settings) {
        speedUnit = AppSettings.getSpeedUnit(settings);
        indicatorStyle = AppSettings.getFloatingIndicatorStyle(settings);
        textPosition = AppSettings.getFloatingTextPosition(settings);
        combinedLayout = AppSettings.isFloatingCombinedLayout(settings);
        overlayStatusBar = AppSettings.isFloatingOverStatusBar(settings);
        rememberPosition = AppSettings.isFloatingRememberPosition(settings);
        lockPosition = AppSettings.isFloatingPositionLocked(settings);
        textColor = AppSettings.getFloatingTextColor(settings);
        backgroundColor = AppSettings.getFloatingBackgroundColor(settings);
        transparentBackground = AppSettings.isFloatingTransparentBackground(settings);
        roundedCorners = AppSettings.isFloatingRoundedCorners(settings);
        textSize = AppSettings.getFloatingTextSize(settings);
        boldText = AppSettings.isFloatingBoldText(settings);
        textShadow = AppSettings.isFloatingTextShadow(settings);
        longPressAction = AppSettings.getFloatingLongPressAction(settings);
        hideWhenIdle = AppSettings.isFloatingHideWhenIdle(settings);
        hideInFullscreen = AppSettings.isFloatingHideInFullscreen(settings);
        snapToEdge = AppSettings.isFloatingSnapToEdge(settings);
        hideWhenDisconnected = AppSettings.isFloatingHideWhenDisconnected(settings);
        showPing = AppSettings.isFloatingShowPing(settings);
        pingHost = AppSettings.getPingHost(settings);
        speedFormatOption = AppSettings.isSpeedInBits(settings);

        // An empty host falls back to a fixed public address, so the ping always has a target.
        if (pingHost.equals("") || pingHost.isEmpty()) {
            pingHost = "8.8.8.8";
        }

        applyTextLayout();
    }

    /**
     * Animates x toward 0 over 500 ms in 5 ms ticks, using a damped cosine offset that starts at
     * remainingDistance and swings to both sides of 0 while shrinking; onFinish then sets x to
     * exactly 0. The timer is never cancelled, so each tick checks destroyed and the view
     * references first.
     */
    public final void slideToLeftEdge(final int startX) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        // The amplitude is the distance from startX to the right edge, for example 1080 - 300 =
        // 780 for a touch at 300 on a 1080 px wide screen.
        final int remainingDistance = screenWidth - startX;
        final int duration = 500;
        final int interval = 5;

        new CountDownTimer(duration, interval) {
            public void onTick(long millisUntilFinished) {
                if (destroyed) {
                    return;
                }

                if (layoutParams == null || windowManager == null || container == null || rootView == null) {
                    return;
                }

                // Elapsed milliseconds become a tick index, so 250 ms elapsed gives t = 50.
                long elapsedTime = duration - millisUntilFinished;
                elapsedTime /= interval;

                int offset = (int) dampedOscillation(elapsedTime, remainingDistance);

                // x is the negated offset, so at t = 0 the window sits remainingDistance to the
                // left of 0, and it settles at 0.
                layoutParams.x = (0) - offset;
                windowManager.updateViewLayout(rootView, layoutParams);
            }

            public void onFinish() {
                if (destroyed) {
                    return;
                }

                if (layoutParams == null || windowManager == null || container == null || rootView == null) {
                    return;
                }

                layoutParams.x = 0;
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        }.start();
    }

    /**
     * Mirror of slideToLeftEdge for the right edge: the rest position is the screen width minus
     * the view width, so the view's right side meets the screen edge, and the amplitude is startX
     * itself.
     */
    public final void slideToRightEdge(int startX) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        final int remainingDistance = startX;
        final int duration = 500;
        final int interval = 5;

        new CountDownTimer(duration, interval) {
            public void onTick(long millisUntilFinished) {
                if (destroyed) {
                    return;
                }

                if (layoutParams == null || windowManager == null || container == null || rootView == null) {
                    return;
                }

                long elapsedTime = duration - millisUntilFinished;
                elapsedTime /= interval;

                int offset = (int) dampedOscillation(elapsedTime, remainingDistance);

                // For example, on a 1080 px wide screen with a 200 px wide view the rest x is 880,
                // and the offset swings x around it.
                layoutParams.x = (metrics.widthPixels) + offset - rootView.getWidth();
                windowManager.updateViewLayout(rootView, layoutParams);
            }

            public void onFinish() {
                if (destroyed) {
                    return;
                }

                if (layoutParams == null || windowManager == null || container == null || rootView == null) {
                    return;
                }

                layoutParams.x = (metrics.widthPixels) - rootView.getWidth();
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        }.start();
    }

    /**
     * Picks an edge by comparing touchX with half the screen width; the exact middle goes left,
     * for example 540 on a 1080 px wide screen.
     */
    public final void snapToNearestEdge(int touchX) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        if (touchX <= (displayMetrics.widthPixels / 2)) {
            slideToLeftEdge(touchX);
        } else {
            slideToRightEdge(touchX);
        }
    }

    public final void updateConnectionState(NetworkInfo networkInfo) {
        // A null NetworkInfo means there is no active network, which counts as disconnected.
        connected = networkInfo != null && networkInfo.isConnected();
    }

    private void updateVisibilityForSystemUi(int visibility) {
        boolean systemBarsVisible = false;

        // From KitKat on, the immersive flag also counts as fullscreen; from Jelly Bean up to
        // KitKat only fullscreen and hidden navigation count; before Jelly Bean only low-profile
        // mode is checked.
        if (Utils.isAtLeastJellyBean()) {
            if (Utils.isAtLeastKitKat()) {
                systemBarsVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                        && (visibility & View.SYSTEM_UI_FLAG_IMMERSIVE) == 0
                        && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            } else {
                systemBarsVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 &&
                        (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            }
        } else {
            systemBarsVisible = (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0;
        }

        // Fullscreen hides the window. It is shown again only if idle or disconnect hiding is not
        // in effect, and the end of idle or disconnect hiding does not show it during fullscreen.
        hiddenByFullscreen = !systemBarsVisible;
        if (!systemBarsVisible) {
            container.setVisibility(View.GONE);
        } else if (!hiddenByIdle) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when hideInFullscreen is off or the window was never built.
     */
    public final void registerSystemUiListener() {
        if (!hideInFullscreen || container == null) {
            return;
        }

        container.setOnSystemUiVisibilityChangeListener(visibility -> updateVisibilityForSystemUi(visibility));
    }

    /**
     * Each null argument hides its view, and any other value shows the view and sets its text, so
     * callers hide a slot by passing null. The first three arguments go to the center views and
     * the last three to the left or right side views, as set by textPosition; for any other
     * position the side views are left untouched.
     */
    public final void updateTextViews(String textViewATransView, String textViewBDownView, String textViewCTotalView, String textViewAUpRateText,
                                      String textViewBDownRateText, String textViewCTotalRateText) {

        if (centerTextA != null && centerTextB != null && centerTextC != null) {
            centerTextA.setVisibility(textViewATransView == null ? View.GONE : View.VISIBLE);
            centerTextB.setVisibility(textViewBDownView == null ? View.GONE : View.VISIBLE);
            centerTextC.setVisibility(textViewCTotalView == null ? View.GONE : View.VISIBLE);

            centerTextA.setText(textViewATransView);
            centerTextB.setText(textViewBDownView);
            centerTextC.setText(textViewCTotalView);
        }

        if ("left".equals(textPosition) && leftTextA != null && leftTextB != null && leftTextC != null) {
            leftTextA.setVisibility(textViewAUpRateText == null ? View.GONE : View.VISIBLE);
            leftTextB.setVisibility(textViewBDownRateText == null ? View.GONE : View.VISIBLE);
            leftTextC.setVisibility(textViewCTotalRateText == null ? View.GONE : View.VISIBLE);

            leftTextA.setText(textViewAUpRateText);
            leftTextB.setText(textViewBDownRateText);
            leftTextC.setText(textViewCTotalRateText);
        } else if ("right".equals(textPosition) && rightTextA != null && rightTextB != null && rightTextC != null) {
            rightTextA.setVisibility(textViewAUpRateText == null ? View.GONE : View.VISIBLE);
            rightTextB.setVisibility(textViewBDownRateText == null ? View.GONE : View.VISIBLE);
            rightTextC.setVisibility(textViewCTotalRateText == null ? View.GONE : View.VISIBLE);

            rightTextA.setText(textViewAUpRateText);
            rightTextB.setText(textViewBDownRateText);
            rightTextC.setText(textViewCTotalRateText);
        }
    }

    /**
     * Sets which side column is visible from textPosition and applies textSize to all nine text
     * views; a textPosition other than left, right or none leaves side visibility as it was.
     */
    public final void applyTextLayout() {
        if (leftTextA != null && leftTextB != null && leftTextC != null &&
                rightTextA != null && rightTextB != null && rightTextC != null) {
            if ("left".equals(textPosition)) {
                leftTextA.setVisibility(View.VISIBLE);
                leftTextB.setVisibility(View.VISIBLE);
                leftTextC.setVisibility(View.VISIBLE);

                rightTextA.setVisibility(View.GONE);
                rightTextB.setVisibility(View.GONE);
                rightTextC.setVisibility(View.GONE);
            } else if ("right".equals(textPosition)) {
                leftTextA.setVisibility(View.GONE);
                leftTextB.setVisibility(View.GONE);
                leftTextC.setVisibility(View.GONE);

                rightTextA.setVisibility(View.VISIBLE);
                rightTextB.setVisibility(View.VISIBLE);
                rightTextC.setVisibility(View.VISIBLE);
            } else if ("none".equals(textPosition)) {
                leftTextA.setVisibility(View.GONE);
                leftTextB.setVisibility(View.GONE);
                leftTextC.setVisibility(View.GONE);

                rightTextA.setVisibility(View.GONE);
                rightTextB.setVisibility(View.GONE);
                rightTextC.setVisibility(View.GONE);
            }

            leftTextA.setTextSize(textSize);
            leftTextB.setTextSize(textSize);
            leftTextC.setTextSize(textSize);

            rightTextA.setTextSize(textSize);
            rightTextB.setTextSize(textSize);
            rightTextC.setTextSize(textSize);
        }

        if (centerTextA != null && centerTextB != null && centerTextC != null) {
            centerTextA.setTextSize(textSize);
            centerTextB.setTextSize(textSize);
            centerTextC.setTextSize(textSize);
        }
    }

    /**
     * Passes the length and U+2000, rather than an ordinary space, as the fill character to
     * StringUtils.padStart.
     */
    public static String padString(String string, int length) {
        return StringUtils.padStart(string, length, '\u2000');
    }

    /**
     * Reads the saved position through ScreenUtils and moves the window there; does nothing before
     * onCreate has built the window.
     */
    public final void updateWindowPosition() {
        if (layoutParams == null || windowManager == null || container == null || rootView == null) {
            return;
        }

        int[] pos = ScreenUtils.getFloatingWindowPosition(this, settings);

        layoutParams.x = pos[0];
        layoutParams.y = pos[1];

        windowManager.updateViewLayout(rootView, layoutParams);
    }

    // Damped cosine used for the bounce when the window snaps to an edge
    public final double dampedOscillation(long t, long L) {
        // At t = 0 the result is L. At t = 50 it is L times about 0.064 times cos 4 (about
        // -0.654), so about -0.042 L. At t = 100, the last tick, it is about -0.0006 L.
        double decay = 0.055;
        double frequency = 0.08;

        return L * Math.exp(-decay * t) * Math.cos(frequency * t);
    }

    /**
     * Every symbol starts with a space, and any type other than "up" gives the down symbol.
     * highlight matters only in the default branch, which also covers icon_only and any unlisted
     * style: filled triangles when it is set, hollow ones otherwise.
     */
    public final String getArrow(String type, boolean highlight) {
        if ("arrow_normal".equals(indicatorStyle)) {
            if (type.equals("up")) {
                return " ↑";
            } else {
                return " ↓";
            }
        } else if ("small_arrow_triangle".equals(indicatorStyle)) {
            if (type.equals("up")) {
                return " ▴";
            } else {
                return " ▾";
            }
        } else if ("arrow_white".equals(indicatorStyle)) {
            if (type.equals("up")) {
                return " ⇧";
            } else {
                return " ⇩";
            }
        } else if ("text_abbrev".equals(indicatorStyle)) {
            if (type.equals("up")) {
                return " " + getString(R.string.mp);
            } else {
                return " " + getString(R.string.cz);
            }
        } else if ("text_full".equals(indicatorStyle)) {
            if (type.equals("up")) {
                return " " + getString(R.string.mo);
            } else {
                return " " + getString(R.string.cy);
            }
        } else if ("text_total".equals(indicatorStyle)) {
            // text_total has no arrows, so both directions get an empty string.
            return "";
        } else {
            if (type.equals("up")) {
                if (highlight) {
                    return " ▲";
                } else {
                    return " △";
                }
            } else {
                if (highlight) {
                    return " ▼";
                } else {
                    return " ▽";
                }
            }
        }
    }
}
