/*
 * Forwards mouse hover and touch events from a host view to a HoverManager, which performs the
 * hover effect itself. handleHoverEvent and handleTouchHover share the last pointer position, the
 * last down, up and event times, and a delayed exit task, so a touch up followed by a hover enter
 * or exit counts as one gesture rather than a fresh entry. Which HoverManager call an action
 * becomes depends on whether the device runs SDK 34 or later, 31 to 33, or earlier. Events are
 * handled only once setHoverHandler has supplied a manager and updateEffectState has loaded the
 * effect setting as enabled.
 */
package hover.effect;

import android.content.Context;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.HoverManager;
import com.vivo.widget.hover.base.HoverStrategy;

import java.util.List;

import util.DebugLog;
import util.SettingsHelper;

/**
 * 光标效果控制
 */
public class HoverEffectController {
    /**
     * True for SDK 31 and later; with isSdk34OrLater it splits behaviour into three bands.
     */
    private static final boolean isSdk31OrLater = Build.VERSION.SDK_INT > 30;
    private static final boolean isSdk34OrLater;
    
    /**
     * Set true only by the ViewGroup constructor; the no-argument constructor leaves it false, so
     * canDispatch() stays false for such instances.
     */
    private boolean useHostView;
    private HoverManager hoverHandler;
    private ViewGroup parentView;
    private ViewGroup hostView;
    
    private float lastX;
    private float lastY;
    private MotionEvent lastEvent;
    
    private HoverExitTask exitCheckTask;
    private long lastEventTime;
    private long lastDownTime = -1L;
    private long lastUpTime = -1L;
    private Context context;
    /**
     * Shared by all instances: it holds the last value read from the cursor_effect setting and is
     * 1 until one is loaded.
     */
    public static int pointerStyle = 1;
    /**
     * Also static, so any instance's updateEffectState changes the canHandleMouse gate for every
     * instance; it stays false until loaded.
     */
    private static boolean effectEnabled;
    
    static {
        isSdk34OrLater = Build.VERSION.SDK_INT >= 34;
    }
    
    public HoverEffectController(ViewGroup parentView) {
        this.hostView = parentView;
        useHostView = true;
        this.context = parentView.getContext();
        // hoverHandler is still null here, so this call returns without loading settings;
        // updateEffectState must run again after setHoverHandler.
        updateEffectState();
        if (hostView != null) {
            // The controller stores itself as a tag on the host view, and reset() clears the same
            // key.
            hostView.setTag(R.color.vigour_shadow_light_background, this);
        }
    }

    public HoverEffectController() {
    }

    /**
     * 是否可以处理鼠标事件
     */
    private boolean canDispatch() {
        // Target updates need both a manager and host-view mode, while canHandleMouse does not
        // check useHostView.
        return hoverHandler != null && useHostView;
    }

    private void postHoverExitCheck() {
        if (exitCheckTask == null) {
            exitCheckTask = new HoverExitTask();
        }
        DebugLog.log("postHoverExitCheck");
        if (useHostView) {
            // After the 16 ms delay the exit fires unless a touch down arrives first and removes
            // the task through removeHoverExitCheck.
            hostView.postDelayed(exitCheckTask, 16);
        } else if (parentView != null) {
            parentView.postDelayed(exitCheckTask, 16);
        } else {
            // No view to post on: the exit runs at once.
            exitCheckTask.run();
        }
    }

    private void removeHoverExitCheck() {
        DebugLog.log("removeHoverExitCheck");
        HoverExitTask runnable = exitCheckTask;
        if (runnable != null) {
            if (useHostView) {
                hostView.removeCallbacks(runnable);
            } else if (parentView != null) {
                parentView.removeCallbacks(runnable);
            }
        }
    }

    private void loadEffectEnabled() {
        Context ctx = context;
        if (ctx != null) {
            // Enabled only when the setting is exactly 1, which is also its default when unset.
            effectEnabled = SettingsHelper.getInt(ctx, "cursor_adsorption_effect", 1) == 1;
        }
    }

    private void loadPointerStyle() {
        pointerStyle = SettingsHelper.getInt(context, "cursor_effect", 1);
    }

    /**
     * 将鼠标放入吸附item中的效果
     * @param targetView    吸附的item子view
     */
    public void onPointerEnter(View targetView, HoverStrategy nearestView, int scaleX, int scaleY, int direction) {
        if (canDispatch()) {
            hoverHandler.addTarget(targetView, nearestView, scaleX, scaleY, direction);
        }
    }

    public void onHoverItems(List targets, View hoverView, HoverStrategy hoverStrategy, List relativeDirtyRects, List rects,
                             int direction) {
        if (canDispatch()) {
            hoverHandler.addTargets(targets, hoverView, hoverStrategy, relativeDirtyRects, rects, direction);
        }
    }

    public void onHoverViewAdded(View view) {
        if (canDispatch()) {
            hoverHandler.removeTarget(view);
        }
    }

    public void reset() {
        if (hoverHandler != null) {
            hoverHandler.removeLayoutListeners();
        }

        if (hostView != null) {
            hostView.setTag(R.color.vigour_shadow_light_background, null);
        }
    }

    public void handleHoverEvent(MotionEvent event) {
        if (!canHandleMouse(event)) {
            return;
        }
        lastEvent = event;
        int action = event.getAction();
        long currentEventTime = event.getEventTime();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                DebugLog.log("dispatchHoverEvent : " + action + " , event : " + event);
                if (hoverHandler != null) {
                    // On SDK 34+, an enter with the last touch's down time that arrives within 16
                    // ms of its up is dropped; with the up at 1000, an enter at 1010 is ignored
                    // and one at 1020 reaches actionUp. The outer if has no braces, so a different
                    // down time goes straight to actionUp.
                    if (isSdk34OrLater) {
                        // 同一次按下、抬起后 16ms 内的 enter 事件忽略
                        if(event.getDownTime()==(lastDownTime))
                            if(lastUpTime != -1L&&Math.abs(event.getEventTime()-lastUpTime)<=16){
                                DebugLog.log(
                                        "dispatchHoverEvent ignore up enter ! , lastDownTime : " + lastDownTime
                                                + " , lastUpTime : " + lastUpTime
                                );
                                break;
                            }
                        hoverHandler.actionUp(x, y);
                    } else if (isSdk31OrLater) {
                        hoverHandler.actionUp(x, y);
                    } else {
                        // Below SDK 31 a pending exit is cancelled first, then the enter is
                        // matched to the touch up by timestamp: an enter carrying the up's event
                        // time, stored in lastEventTime, counts as a move rather than a new entry.
                        removeHoverExitCheck();
                        if (!useHostView) {
                            // Outside host-view mode, a different timestamp still counts as a move
                            // when the enter carries the last touch's down time.
                            if (lastEventTime != currentEventTime) {
                                if (lastDownTime != -1 && lastDownTime == event.getDownTime()) {
                                    hoverHandler.move(x, y);
                                } else {
                                    hoverHandler.actionUp(x, y);
                                }
                            } else {
                                hoverHandler.move(x, y);
                            }
                        } else if (lastEventTime != currentEventTime) {
                            hoverHandler.actionUp(x, y);
                        } else {
                            hoverHandler.move(x, y);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                DebugLog.log("dispatchHoverEvent : " + action + " , event : " + event);
                if (hoverHandler != null) {
                    // On SDK 34+ the exit is always deferred 16 ms so that a following touch down
                    // can cancel it.
                    if (isSdk34OrLater) {
                        postHoverExitCheck();
                    } else if (isSdk31OrLater) {
                        hoverHandler.exit(x, y);
                    } else if (currentEventTime == event.getDownTime()) {
                        postHoverExitCheck();
                    } else {
                        hoverHandler.exit(x, y);
                        lastDownTime = -1;
                    }
                }
                break;

            case MotionEvent.ACTION_HOVER_MOVE:
                // The delta is measured from the position stored by the previous event of either
                // handler, since both write lastX and lastY.
                float dx = x - lastX;
                float dy = y - lastY;
                if (hoverHandler != null) {
                    hoverHandler.scaleTo(x, y, dx, dy);
                }
                break;

            default:
                break;
        }
        // Stored after every handled action, an ignored enter included, so the next move delta
        // starts from here.
        this.lastX = x;
        this.lastY = y;
    }

    public void handleTouchHover(MotionEvent event) {
        if (!canHandleMouse(event)) {
            return;
        }

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                DebugLog.log("dispatchHoverEvent : " + action + " , event:" + event);
                // Recording the down time and clearing lastUpTime lets a later hover enter be
                // matched to this touch.
                lastDownTime = event.getDownTime();
                lastUpTime = -1L;
                removeHoverExitCheck();
                // No null check is needed because canHandleMouse already required a manager.
                hoverHandler.actionDown(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                hoverHandler.enter(x, y, dx, dy);
                lastX = x;
                lastY = y;
                // Returns early because the position was already stored just above.
                return;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DebugLog.log("dispatchHoverEvent : " + action + " , event:" + event);
                if (isSdk34OrLater) {
                    // The SDK 34 enter filter in handleHoverEvent compares against this up time.
                    lastUpTime = event.getEventTime();
                    hoverHandler.move(event.getX(), event.getY());
                } else if (isSdk31OrLater) {
                    hoverHandler.move(event.getX(), event.getY());
                } else {
                    // Below 31 the up's event time is kept for the enter comparison and the exit
                    // is deferred.
                    lastEventTime = event.getEventTime();
                    postHoverExitCheck();
                }
                break;

            default:
                break;
        }
        lastX = x;
        lastY = y;
    }

    public void setViewFocus(View view, boolean shouldFocus) {
        if (canDispatch()) {
            hoverHandler.updateTargetForbidAnim(view, shouldFocus);
        }
    }

    public void setHoverEnabled(boolean hovered) {
        if (canDispatch()) {
            hoverHandler.onDarkModeChanged(hovered);
        }
    }

    public void setHoverHandler(HoverManager handler) {
        hoverHandler = handler;
        if (handler != null) {
            // attachDecor receives hostView, which is null for controllers built with the
            // no-argument constructor.
            handler.attachDecor(hostView);
        }
    }

    /**
     * 效果已开启、已设置处理器且事件来自鼠标时才处理
     * @param event event
     * @return 是否处理该事件
     */
    public boolean canHandleMouse(MotionEvent event) {
        // Only mouse-source events pass isFromSource, so touch and stylus events are rejected
        // here.
        return effectEnabled && hoverHandler != null && event.isFromSource(InputDevice.SOURCE_MOUSE);
    }

    private class HoverExitTask implements Runnable {
        @Override
        public void run() {
            DebugLog.log("CheckHoverExit");
            // Uses the position when the task runs, not when it was posted, so movement during the
            // 16 ms delay is reflected.
            hoverHandler.exit(lastX, lastY);
        }
    }

    public void updateEffectState() {
        // Returns before loading settings when no manager is set, leaving effectEnabled and
        // pointerStyle unchanged.
        if (hoverHandler == null) {
            return;
        }
        loadEffectEnabled();
        loadPointerStyle();
        DebugLog.logEffect("updateEffectState mEffectEnable : " + effectEnabled + " , mCurrentPointerStyle : " + pointerStyle + "hovereffect_4.1.0.3");
    }

    public void onViewDetached(View view) {
        if (canDispatch()) {
            hoverHandler.updateTarget(view);
        }
    }
}
