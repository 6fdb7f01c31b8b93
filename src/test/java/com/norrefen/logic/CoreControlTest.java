package com.norrefen.logic;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import com.norrefen.service.IBackService;
import com.norrefen.ui.FiberRobot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreControlTest {

    /** Records the frames queued to the service; robot() is a FiberRobot handing it out. */
    public static class Recorder implements IBackService {
        public final List<byte[]> frames = new ArrayList<>();
        public IBackService service = this;

        @Override
        public void addToMessageBox(byte[] frame, int delayMs) {
            frames.add(frame);
        }

        public FiberRobot robot() {
            return new FiberRobot() {
                @Override
                public IBackService getIBackService() {
                    return service;
                }
            };
        }

        String commands() {
            StringBuilder s = new StringBuilder();
            for (byte[] f : frames) {
                s.append(String.format("%02X%02X ", f[3], f[4]));
            }
            return s.toString().trim();
        }
    }

    private Recorder rec;
    private Handler handler;

    @Before
    public void setUp() {
        CoreControl.init();
        CoreControl.isFireCorrection = false;
        rec = new Recorder();
        handler = CoreControl.initialize(rec.robot());
    }

    private void step() {
        handler.handleMessage(new Message());
    }

    @Test
    public void netInitRestartsSplicerOnceWithModeAccuracyAndCorrection() {
        CoreControl.isSinglemode = true;
        CoreControl.isHighAccuracy = false;
        step();
        step();
        assertEquals("9101 9301 9200 4400 4800 4900 C100 D8B5", rec.commands());
        assertEquals(CoreControl.WORK_STATUS.WORKING, CoreControl.Work_Status);

        rec.frames.clear();
        CoreControl.isSinglemode = false;
        CoreControl.isHighAccuracy = true;
        CoreControl.isFireCorrection = true;
        CoreControl.init();
        step();
        assertEquals("9104 9304 9201 9401 4400 4800 4900 C100 D8B5", rec.commands());
    }

    @Test
    public void stepsWaitForTheServiceAndInitClearsWaits() {
        rec.service = null;
        CoreControl.isWorkWaiting = true;
        step();
        assertTrue(CoreControl.isWorkWaiting);
        assertEquals(CoreControl.WORK_STATUS.NET_INIT, CoreControl.Work_Status);
        CoreControl.isWeldingWaiting = true;
        CoreControl.init();
        assertFalse(CoreControl.isWorkWaiting || CoreControl.isWeldingWaiting);
        rec.service = rec;
        step();
        assertEquals(8, rec.frames.size());
    }
}
