/*
 * Returns the user experience plan value read by SystemPropertyUtils.
 */
package util;

import app.compass.support.SystemPropertyUtils;

public abstract class UserPlanUtils {

    public static int getUserExperiencePlan() {
        return SystemPropertyUtils.getUserExperiencePlan();
    }
}
