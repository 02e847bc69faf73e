/*
 * Checks the kernel's bind lifecycle against binders served by Robolectric's shadow application.
 * Each test maps a binder to the bridge intent, binds with one shared callback and idles the main
 * looper so the connection is delivered. The callback counts connections and records whether
 * ecrService was already cleared when a disconnect arrives. The tests assert on those fields and
 * on the shadow's started, bound and unbound service lists.
 */
package com.pos.hardware.connection.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.pos.connection.bridge.ECRService;
import com.pos.ecr.service.ECRBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ECRServiceKernelTest
{
    private static final String ACTION = "com.pos.ecr.service.ACTION_ECR_BRIDGE";
    private static final String PACKAGE = "com.pos.ecr.service";
    private static final ComponentName NAME = new ComponentName(PACKAGE, "Bridge");

    private final Application app = RuntimeEnvironment.getApplication();
    private final ECRServiceKernel kernel = ECRServiceKernel.getInstance();
    private int connected;
    /**
     * Stays null until a disconnect is reported, which separates a callback that never ran from
     * one that saw a non-null service.
     */
    private Boolean goneOnDisconnect;

    private final ECRServiceKernel.ConnectionCallback callback = new ECRServiceKernel.ConnectionCallback()
    {
        @Override
        public void onServiceConnected()
        {
            connected++;
        }

        @Override
        public void onServiceDisconnected()
        {
            goneOnDisconnect = kernel.ecrService == null;
        }
    };

    @Before
    public void clearSingleton()
    {
        // Clears any service reference left by an earlier test, so checks on ecrService start from
        // null.
        kernel.ecrService = null;
    }

    private void serve(IBinder service)
    {
        // A later call replaces the mapping for the same intent, so the next bind receives the
        // newly served binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage(PACKAGE), NAME, service);
    }

    private void bindAndIdle()
    {
        assertTrue(kernel.bindService(app, callback));
        // Connection delivery is posted to the main looper; without idling, onServiceConnected and
        // the handshake would not run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsAcceptedServiceAndUnbindsOnce()
    {
        ECRBridge bridge = new ECRBridge();
        serve(bridge);
        bindAndIdle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ACTION, started.getAction());
        assertEquals(PACKAGE, started.getPackage());
        assertEquals(1, connected);
        assertSame(bridge, kernel.ecrService);
        // A non-null client shows the kernel handed its own binder to the service through
        // setBinder.
        assertNotNull(bridge.client);

        kernel.unbindService();
        kernel.unbindService();
        // The second unbind is expected to do nothing, so exactly one connection reaches the
        // unbound list.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void refusedOrFailingHandshakeLeavesServiceUnset()
    {
        serve(new ECRService.Stub()
        {
            @Override
            public int setBinder(IBinder binder)
            {
                // A non-zero handshake result is expected to count as a refusal.
                return -1;
            }
        });
        bindAndIdle();
        serve(new ECRService.Stub()
        {
            @Override
            public int setBinder(IBinder binder)
            {
                throw new IllegalStateException("refused");
            }
        });
        bindAndIdle();
        // Neither the -1 result nor the thrown exception may set ecrService or fire
        // onServiceConnected.
        assertNull(kernel.ecrService);
        assertEquals(0, connected);
    }

    @Test
    public void unbindableServiceIsNeverUnbound()
    {
        shadowOf(app).declareActionUnbindable(ACTION);
        // With the action unbindable, bindService returns false, so unbindService has no
        // connection to release.
        assertFalse(kernel.bindService(app, callback));
        kernel.unbindService();
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void lostServiceIsClearedBeforeCallback()
    {
        serve(new ECRBridge());
        bindAndIdle();
        assertNotNull(kernel.ecrService);
        // Simulates losing the service by calling the kernel's registered connection directly.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(NAME);
        // TRUE rather than null proves the callback ran and that ecrService was already cleared by
        // then.
        assertEquals(Boolean.TRUE, goneOnDisconnect);
    }
}
