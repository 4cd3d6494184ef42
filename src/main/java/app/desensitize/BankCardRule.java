/*
 * Finds runs of 19 or 16 digits in one segment's text and returns each as a match that carries the
 * config's masked form of those digits.
 */
package app.desensitize;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankCardRule extends SensitiveRule {

    public BankCardRule(masking.SensitiveConfig config) {
        super(config);
    }

    @Override
    protected List findMatches(String str) {
        // The 19-digit branch is tried first, so an 18-digit run yields only its first 16 digits,
        // and digits inside longer numbers also match.
        Matcher matcher = Pattern.compile("((\\d{19}|\\d{16}))").matcher(str);
        ArrayList arrayList = new ArrayList();
        while (matcher.find()) {
            arrayList.add(new com.vivo.vcodeimpl.desen.SensitiveData.Match(matcher.start(), matcher.end(), this.sensitiveConfig.mask(matcher.group())));
        }
        return arrayList;
    }

    @Override
    public int getPriority() {
        return 500;
    }
}
