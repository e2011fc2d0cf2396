/*
 * Callbacks a lock screen fires for each password check or setup outcome.
 */
package app.zenrodor.password;

public interface OnPassListener {
    void onCorrectPass();

    void onDonMatchPass();

    void onReTypePass();

    void onWrongPass();

    void onSetupSucces();
}
