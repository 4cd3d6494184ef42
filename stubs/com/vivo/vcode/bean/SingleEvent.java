package com.vivo.vcode.bean;

import java.util.Map;

/** Stand-in for the analytics SDK's one-off event: id, time, duration and parameters. */
public class SingleEvent {
    public final String id;
    public final long time;
    public final long duration;
    public final Map params;

    public SingleEvent(String id, long time, long duration, Map params) {
        this.id = id;
        this.time = time;
        this.duration = duration;
        this.params = params;
    }
}
