package com.velsaren.gesturelauncher.option;

/**
 * The call items of the create screen. Each constant's toString text is stored as the action value.
 */
public enum CallAction {
    CALL_SOMEONE, CALL_LOG, CONTACT_LIST, OPEN_DIALER
}
