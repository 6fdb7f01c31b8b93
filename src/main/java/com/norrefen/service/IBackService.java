/*
 * The one call screens use to queue a frame with its delay.
 */
package com.norrefen.service;

import android.os.RemoteException;

public interface IBackService {
    void addToMessageBox(byte[] frame, int delayMs) throws RemoteException;
}
