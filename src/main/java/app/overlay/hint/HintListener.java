/*
 * Callback for hint phase starts and ends, given HintHandler state codes.
 */
package app.overlay.hint;

interface HintListener {
    void onPhaseStart(int phase);

    void onPhaseEnd(int phase);
}
