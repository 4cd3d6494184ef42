package com.vivo.vcodeimpl.desen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's text under desensitizing: its segments (text at an offset) and
 * the masks that rules add over ranges of the whole text.
 */
public class SensitiveData {
    private final List<Segment> segments = new ArrayList<>();
    private final List<Match> masks = new ArrayList<>();

    public List getSegments() {
        return segments;
    }

    public void addMask(int start, int end, String value) {
        masks.add(new Match(start, end, value));
    }

    public static class Segment {
        public String text;
        public int offset;
    }

    public static class Match {
        public final int start;
        public final int end;
        public final String value;

        public Match(int start, int end, String value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }
}
