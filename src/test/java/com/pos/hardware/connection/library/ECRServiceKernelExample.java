/*
 * Runs one bind-and-unbind cycle of the ECR service kernel under Robolectric and prints each step.
 * The shadow application is told which binder answers the bridge intent. The kernel then binds
 * with a printing callback, the main looper is idled so the connection arrives, and the kernel
 * unbinds.
 */
package com.pos.hardware.connection.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.pos.ecr.service.ECRBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// A POS app binding the ECR bridge: Android is Robolectric, the service the stand-in in stubs/.
@RunWith(RobolectricTestRunner.class)
public class ECRServiceKernelExample
{
    @Test
    public void run()
    {
        // Sends Robolectric's log output to the console, so kernel logging appears between the
        // printed steps.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent bridge = new Intent("com.pos.ecr.service.ACTION_ECR_BRIDGE").setPackage("com.pos.ecr.service");
        // Makes this bridge instance the binder delivered for any bind to an intent with this
        // action and package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bridge,
                new ComponentName("com.pos.ecr.service", ECRBridge.class.getName()), new ECRBridge());

        ECRServiceKernel kernel = ECRServiceKernel.getInstance();
        System.out.println("lib " + kernel.getLibVersion() + ", sdk " + kernel.getMatchSdkVersion());
        boolean bound = kernel.bindService(app, new ECRServiceKernel.ConnectionCallback()
        {
            @Override
            public void onServiceConnected()
            {
                System.out.println("callback: connected");
            }

            @Override
            public void onServiceDisconnected()
            {
                System.out.println("callback: disconnected");
            }
        });
        System.out.println("bindService: " + bound);
        // Binding completes on the main looper, so idling it runs the queued connection and
        // handshake before ecrService is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ecrService: " + kernel.ecrService);
        kernel.unbindService();
        System.out.println("unbindService: " + shadowOf(app).getUnboundServiceConnections().size() + " unbound");
    }
}
