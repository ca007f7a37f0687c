/*
 * Stand-in for the USB/Bluetooth receipt-printer SDK's result callback (vendor SDK not
 * available here).
 */
package net.posprinter.posprinterface;

public interface TaskCallback {

    void OnSucceed();

    void OnFailed();
}
