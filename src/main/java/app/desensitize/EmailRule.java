/*
 * Finds email-like text in one segment and returns each hit as a match carrying the config's
 * masked form of that text.
 */
package app.desensitize;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailRule extends SensitiveRule {

    public EmailRule(masking.SensitiveConfig config) {
        super(config);
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    protected List findMatches(String str) {
        Matcher matcher = Pattern.compile("([a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+)").matcher(str);
        ArrayList arrayList = new ArrayList();
        while (matcher.find()) {
            arrayList.add(new com.vivo.vcodeimpl.desen.SensitiveData.Match(matcher.start(), matcher.end(), this.sensitiveConfig.mask(matcher.group())));
        }
        return arrayList;
    }
}
