/*
 * Base for masking rules, where each subclass finds matches in a piece of text and reports a
 * priority. desensitize walks the segments of a SensitiveData, runs findMatches on each segment's
 * text and records every match as a mask on the whole data. The shared config gives subclasses the
 * replacement text they put into each match.
 */
package app.desensitize;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SensitiveRule {
    protected masking.SensitiveConfig sensitiveConfig;

    public SensitiveRule(masking.SensitiveConfig sensitiveConfig) {
        this.sensitiveConfig = sensitiveConfig;
    }

    public abstract int getPriority();

    /**
     * Returns matches whose start and end are positions within str; either null or an empty list
     * means nothing to mask.
     */
    protected abstract List findMatches(String str);

    public void desensitize(com.vivo.vcodeimpl.desen.SensitiveData sensitiveData) {
        List match;
        if (sensitiveData == null) {
            return;
        }
        List segments = sensitiveData.getSegments();
        if (segments == null || segments.size() == 0) {
            return;
        }
        // Loops over a copy, so any change addMask makes to the original segment list cannot
        // disturb this iteration.
        ArrayList arrayList = new ArrayList(segments);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            com.vivo.vcodeimpl.desen.SensitiveData.Segment segment = (com.vivo.vcodeimpl.desen.SensitiveData.Segment) it.next();
            // Segments that are null or have empty text, and rules reporting no matches, add
            // nothing.
            if (segment == null || TextUtils.isEmpty(segment.text) || (match = findMatches(segment.text)) == null || match.size() == 0) {
                continue;
            }
            // Match positions are relative to the segment, so shift them by its offset
            for (com.vivo.vcodeimpl.desen.SensitiveData.Match item : (List<com.vivo.vcodeimpl.desen.SensitiveData.Match>) match) {
                if (item != null) {
                    // A match at 3..7 in a segment at offset 10 becomes a mask over 13..17; null
                    // entries are skipped.
                    sensitiveData.addMask(item.start + segment.offset, item.end + segment.offset, item.value);
                }
            }
        }
    }
}
