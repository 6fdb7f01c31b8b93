package com.norrefen.logic;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.litesuits.android.log.Log;
import com.norrefen.common.SysConvert;
import com.norrefen.service.IBackService;
import com.norrefen.ui.FiberRobot;

/**
 * The auto tab's control of the splicer. Each message to the handler from initialize runs one
 * step: in NET_INIT step 1 the splicer is (re)started with the chosen mode, accuracy and, when
 * asked, discharge correction; afterwards a continue asked for by the user is sent once.
 */
public class CoreControl {
    private static final String TAG = CoreControl.class.getSimpleName();

    /** Work mode: 1 single mode, 4 multi mode (Fiber_PARM_Setting.switchMode sends the same). */
    public static final int CMD_MODE_1 = 0x91;
    public static final int CMD_MODE_2 = 0x93;
    /** Welding accuracy: 1 high, 0 normal. */
    public static final int CMD_ACCURACY = 0x92;
    /** Start of discharge correction, value 1. */
    public static final int CMD_FIRE_CORRECTION = 0x94;
    /** Work continue (after a work pause), value 1. */
    public static final int CMD_WORK_CONTINUE = 0x95;
    /** Welding continue (after a welding pause), value 1. */
    public static final int CMD_WELDING_CONTINUE = 0x97;

    private static final int SEND_DELAY = 180;

    public enum WORK_STATUS { NET_INIT, WORKING }

    public static boolean isWorkWaiting;
    public static boolean isWeldingWaiting;
    public static boolean isFireCorrection;
    public static boolean isHighAccuracy;
    public static boolean isSinglemode;
    public static WORK_STATUS Work_Status = WORK_STATUS.NET_INIT;
    public static int work_step = 1;

    /**
     * Back to NET_INIT step 1 with no continue waiting, so the next step restarts the splicer.
     */
    public static void init() {
        Work_Status = WORK_STATUS.NET_INIT;
        work_step = 1;
        isWorkWaiting = false;
        isWeldingWaiting = false;
    }

    /**
     * The handler that runs one step per message (Message.obj, when set, is a reply frame as
     * comma-joined hex). The service is taken from the activity, a FiberRobot, at each step; no
     * step runs while there is none.
     */
    public static Handler initialize(final Activity activity) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    Log.i(TAG, "reply: " + msg.obj);
                }
                IBackService service = activity instanceof FiberRobot
                        ? ((FiberRobot) activity).getIBackService() : null;
                if (service == null) {
                    return;
                }
                try {
                    step(service);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private static void step(IBackService service) throws RemoteException {
        if (Work_Status == WORK_STATUS.NET_INIT && work_step == 1) {
            int mode = isSinglemode ? 1 : 4;
            service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_MODE_1, mode), SEND_DELAY);
            service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_MODE_2, mode), SEND_DELAY);
            service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_ACCURACY, isHighAccuracy ? 1 : 0), SEND_DELAY);
            if (isFireCorrection) {
                service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_FIRE_CORRECTION, 1), SEND_DELAY);
            }
            SysConvert.readBaseParameter(service);
            Work_Status = WORK_STATUS.WORKING;
        }
        if (isWorkWaiting) {
            isWorkWaiting = false;
            service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_WORK_CONTINUE, 1), SEND_DELAY);
        }
        if (isWeldingWaiting) {
            isWeldingWaiting = false;
            service.addToMessageBox(SysConvert.send_cmd_toByteArr(CMD_WELDING_CONTINUE, 1), SEND_DELAY);
        }
    }
}
