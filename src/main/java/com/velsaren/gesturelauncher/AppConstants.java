/*
 * Declares AppConstants, a final, non-extendable class that has no members.
 */
package com.velsaren.gesturelauncher;

public final class AppConstants {
}
