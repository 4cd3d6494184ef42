/*
 * A rule whose findMatches returns null, so desensitize skips every segment; it only contributes
 * priority 50.
 */
package app.desensitize;

import java.util.List;

public class LowPriorityNoopRule extends SensitiveRule {

    public LowPriorityNoopRule(masking.SensitiveConfig config) {
        super(config);
    }

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    protected List findMatches(String str) {
        return null;
    }
}
