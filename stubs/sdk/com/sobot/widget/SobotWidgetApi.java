// Stand-in for the Sobot widget SDK's SobotWidgetApi: keeps the switch marks its pages read
// (mark 1: show the pages in landscape).
package com.sobot.widget;

public class SobotWidgetApi {
    public static final int MARK_LANDSCAPE = 1;

    private static int switchMarks;

    public static void setSwitchMarkStatus(int mark, boolean on) {
        if (on) {
            switchMarks |= mark;
        } else {
            switchMarks &= ~mark;
        }
    }

    public static boolean getSwitchMarkStatus(int mark) {
        return (switchMarks & mark) == mark;
    }
}
