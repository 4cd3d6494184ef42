/*
 * A rule whose findMatches returns null, so desensitize skips every segment for it; it only
 * supplies priority 1000.
 */
package app.desensitize;

import java.util.List;

public class HighPriorityNoopRule extends SensitiveRule {

    public HighPriorityNoopRule(masking.SensitiveConfig config) {
        super(config);
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    protected List findMatches(String str) {
        return null;
    }
}
