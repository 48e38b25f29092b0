/*
 * Stand-in for the ad and review SDK's BFYMethod, which is not rebuilt here: it answers that no
 * ads are shown and the app is not under review.
 */
package com.bafenyi.zh.bafenyilib;

public class BFYMethod {

    public static boolean isShowAdState() {
        return false;
    }

    public static boolean isReviewState() {
        return false;
    }
}
