/*
 * A rule whose findMatches returns null, so desensitize skips every segment; it only supplies
 * priority 800.
 */
package app.desensitize;

import java.util.List;

public class UpperPriorityNoopRule extends SensitiveRule {

    public UpperPriorityNoopRule(masking.SensitiveConfig config) {
        super(config);
    }

    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    protected List findMatches(String str) {
        return null;
    }
}
