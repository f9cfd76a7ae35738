// Stand-in for the Baidu Mobads SDK's AppActivity settings (com.baidu.mobads); ad services are not
// rebuilt, so the landing page's theme goes nowhere.
package com.baidu.mobads;

public class AppActivity {
    public enum ActionBarColorTheme {
        ACTION_BAR_COFFEE_THEME
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
    }
}
