/*
 * Determines whether the app runs as the user whose id matches a hidden XSPACE_USER_ID constant on
 * UserHandle. The current user id comes from the hidden UserHandle.myUserId through reflection, or
 * from the app uid when that fails. The XSpace id is read through ReflectionUtils.findField.
 * isPrivacyFileManager compares the two ids and caches the outcome after its first call.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class VXSpaceUtils {
    private static Method myUserIdMethod = null;
    public static int userId;
    /**
     * Sentinel for an id that could not be read.
     */
    public static int invalidUserId = -1;
    private static int xSpaceUserId = -1;
    private static boolean xSpaceUserIdCache = false;
    private static boolean privacyFileManager = false;
    private static boolean privacyFileManagerCache = false;

    /**
     * Returns null when reflection fails or the result is not an Integer; the Method object is
     * cached after its first lookup.
     */
    private static Integer getCurrentUserId() {
        Integer num = null;
        try {
            if (myUserIdMethod == null) {
                myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId", new Class[0]);
            }
            myUserIdMethod.setAccessible(true);
            Object invoke = myUserIdMethod.invoke(null, new Object[0]);
            if (invoke instanceof Integer) {
                num = Integer.valueOf(((Integer) invoke).intValue());
            }
        } catch (Exception e) {
            TorviRiaLog.errorWithException("VVXSpaceUtils", "getUserId error = ", e);
        }
        TorviRiaLog.debug("VVXSpaceUtils","getCurrentUserId:"+num);
        return num;
    }

    public static int getXSpaceUserId() {
        if (xSpaceUserIdCache) {
            TorviRiaLog.debug("VVXSpaceUtils","getXSpaceUserId:"+xSpaceUserId);
            return xSpaceUserId;
        }
        // Only a valid id is cached. A failed read returns invalidUserId and is retried on the
        // next call.
        int i = invalidUserId;
        try {
            Field field = ReflectionUtils.findField(UserHandle.class, "XSPACE_USER_ID");
            if (field != null) {
                field.setAccessible(true);
                i = ((Integer) field.get(null)).intValue();
            }
        } catch (Exception e) {
            TorviRiaLog.error("VVXSpaceUtils","getXSpaceUserId error:" + e.getMessage());
        }
        if (i != invalidUserId) {
            xSpaceUserIdCache = true;
            xSpaceUserId = i;
        }
        TorviRiaLog.debug("VVXSpaceUtils","getXSpaceUserId:"+xSpaceUserId);
        return i;
    }

    public static boolean isPrivacyFileManager(Context context) {
        if (privacyFileManagerCache) {
            TorviRiaLog.debug("VVXSpaceUtils","isPrivacyFileManager:"+privacyFileManager);
            return privacyFileManager;
        }
        boolean result = false;
        Integer currentUserId = getCurrentUserId();
        // Fall back to deriving the user id from the app uid when it could not be read
        if (currentUserId == null || currentUserId.intValue() == invalidUserId) {
            // Platform uids hold the user id as uid / 100000: uid 1010123 gives user 10 and uid
            // 10123 gives 0. Math.max keeps the result non-negative.
            int max = Math.max(context.getApplicationInfo().uid / 100000, 0);
            TorviRiaLog.info("VVXSpaceUtils","==isPrivacyFileManager==currentUserId:"+max);
            currentUserId = Integer.valueOf(max);
        } else{
            TorviRiaLog.info("VVXSpaceUtils","==isPrivacyFileManager==currentUserId:"+currentUserId);
        }
        // Both branches above produce an id other than -1, so an unreadable XSpace id (-1) never
        // matches.
        if (currentUserId.intValue() == getXSpaceUserId()) {
            result = true;
        }
        // The result is cached even when the XSpace id lookup failed, so a false answer then holds
        // for as long as the class stays loaded.
        privacyFileManager = result;
        privacyFileManagerCache = true;
        TorviRiaLog.debug("VVXSpaceUtils","isPrivacyFileManager:"+privacyFileManager);
        return privacyFileManager;
    }
}
