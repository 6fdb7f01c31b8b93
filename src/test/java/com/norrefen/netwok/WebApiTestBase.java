/*
 * Base for tests that need the web API. setUpApp prepares the application, a subclass must call
 * start before any request, and stopApi shuts the server down after each test. start writes a
 * throwaway APK file for the server to offer, saves the server address in preferences, and takes a
 * snapshot of the live threads, so that settle can tell which threads the test itself started.
 */
package com.norrefen.netwok;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.norrefen.app.MyPreference;
import com.norrefen.standin.WebApiStandIn;
import com.norrefen.ui.fragment.AppActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the web API stand-in on a free loopback port and points API_BASE_URL at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WebApiTestBase {
    public static final byte[] APK = "not a signed package".getBytes();
    /**
     * A relative path, resolved from the working directory the tests run in.
     */
    public static final File RECORDS = new File("stubs/data/records.json");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected WebApiStandIn api;
    private Set<Thread> before;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity.IsConnectedToAI = false;
    }

    protected void start(String version, File records) throws IOException {
        File apk = tmp.newFile();
        Files.write(apk.toPath(), APK);
        // Port 0 asks for a free port; baseUrl gives the address that is actually in use.
        api = new WebApiStandIn(0, version, apk, "Faster sync", records);
        MyPreference.set(app, "API_BASE_URL", api.baseUrl());
        // The snapshot is taken after the server starts, so settle does not wait on the server's
        // own threads.
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the threads started since start() have ended and it is idle. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Daemon threads are ignored, and each other new thread gets up to 10 ms to end.
                if (!t.isDaemon() && !before.contains(t)) {
                    busy = true;
                    t.join(10);
                }
            }
            // Both conditions must hold together, because a thread that is ending may still post
            // work to the looper.
            if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After 500 rounds the test fails, listing every thread that is still alive.
        throw new AssertionError("still busy: " + Thread.getAllStackTraces().keySet());
    }
}
