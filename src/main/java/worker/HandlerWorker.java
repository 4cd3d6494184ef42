/*
 * Holds the parts of one background handler worker: a Handler, its HandlerThread, a callback, a
 * priority, and a state number kept in an AtomicInteger so it can be read and set across threads.
 * Nothing here creates, starts or stops the thread; callers assign every part. State starts at 0
 * and priority at 1.
 */
package worker;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步handler封装类
 **/
public class HandlerWorker {

    /**消息处理器*/
    private Handler handler;
    /**回调函数*/
    private Handler.Callback callback;

    /**处理线程*/
    private HandlerThread handlerThread;
    /**状态值*/
    private final AtomicInteger state = new AtomicInteger(0);
    /**线程优先级*/
    private int priority = 1;

    public Handler.Callback getCallback() {
        return callback;
    }

    public void setState(int state) {
        this.state.set(state);
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHandlerThread(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
    }

    public int getState() {
        return state.get();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Handler getHandler() {
        return handler;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public int getPriority() {
        return priority;
    }
}
