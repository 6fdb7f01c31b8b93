/*
 * Checks that CoreControl's step handler does nothing while FiberRobot has no IBackService,
 * leaving the waiting flag set and the status at NET_INIT. It also checks that init clears both
 * waiting flags, and that once a service exists a single step sends eight frames. tearDown calls
 * init again so that the static state does not carry into other tests.
 */
package com.norrefen.logic;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Message;

import com.norrefen.service.IBackService;
import com.norrefen.ui.FiberRobot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreControlTest {

    @After
    public void tearDown() {
        CoreControl.init();
    }

    @Test
    public void stepsWaitForTheServiceAndInitClearsWaits() {
        List<byte[]> sent = new ArrayList<>();
        IBackService[] service = {null};
        Handler handler = CoreControl.initialize(new FiberRobot() {
            @Override
            public IBackService getIBackService() {
                return service[0];
            }
        });
        CoreControl.init();
        CoreControl.isWorkWaiting = true;
        handler.handleMessage(new Message());
        assertTrue(CoreControl.isWorkWaiting);
        assertEquals(CoreControl.WORK_STATUS.NET_INIT, CoreControl.Work_Status);
        CoreControl.isWeldingWaiting = true;
        CoreControl.init();
        assertFalse(CoreControl.isWorkWaiting || CoreControl.isWeldingWaiting);
        // The service is now a lambda that keeps each frame it is given.
        service[0] = (frame, delayMs) -> sent.add(frame);
        handler.handleMessage(new Message());
        assertEquals(8, sent.size());
    }
}
