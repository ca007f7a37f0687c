/*
 * Gives empty success and failure handlers for TaskCallback, to override as needed.
 */
package com.wc.wemewprint.simple;

import net.posprinter.posprinterface.TaskCallback;

public class SimpleTaskCallback implements TaskCallback {

    @Override
    public void OnSucceed() {

    }

    @Override
    public void OnFailed() {

    }
}
