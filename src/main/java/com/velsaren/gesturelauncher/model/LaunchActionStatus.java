package com.velsaren.gesturelauncher.model;

/**
 * Outcome of running an action from the gesture panel; each failure has its own message.
 */
public enum LaunchActionStatus {
    SUCCESS, ERROR, NO_SETTING, NO_HAVE_SHORT_CUT, APP_NOT_FOUND, NOT_ADMIN, NO_PERMISSION_CALL, BT_NOT_AVAILABLE
}
