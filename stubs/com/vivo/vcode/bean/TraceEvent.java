package com.vivo.vcode.bean;

import java.util.Map;

/** Stand-in for the analytics SDK's in-page (trace) event: id and parameters. */
public class TraceEvent {
    public final String id;
    public final Map params;

    public TraceEvent(String id, Map params) {
        this.id = id;
        this.params = params;
    }
}
