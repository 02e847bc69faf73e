/*
 * A process-wide singleton that starts and binds to an external service by action and package,
 * then passes a new Binder to it through setBinder. The remote proxy is stored in ecrService, and
 * the caller's callback is told, only when that call returns zero or more. unbindService uses the
 * context that bindService stored, and it does nothing while bind is false.
 */
package com.pos.hardware.connection.library;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pos.connection.bridge.ECRService;

public class ECRServiceKernel
{
    private static final String TAG = "ECR-Lib";

    private Context context;
    public ECRService ecrService;
    /**
     * True only from a successful bindService until unbindService; a remote disconnect leaves it
     * set.
     */
    private boolean bind;

    @SuppressLint("StaticFieldLeak")
    private static final ECRServiceKernel instance = new ECRServiceKernel();

    private ECRServiceKernel()
    {
    }

    public static ECRServiceKernel getInstance()
    {
        return instance;
    }

    public String getLibVersion()
    {
        return "1.1.11";
    }

    public String getMatchSdkVersion()
    {
        return "1.2.16";
    }

    /**
     * Replaced on every bindService call; it may be null, which is checked before each use.
     */
    private ConnectionCallback callback;

    public interface ConnectionCallback
    {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * bind ECRService
     *
     * @param context
     */
    public boolean bindService(Context context, ConnectionCallback callback)
    {
        this.callback = callback;
        // The application context is kept so that the static singleton does not hold an Activity.
        this.context = context.getApplicationContext();
        Intent intent = new Intent("com.pos.ecr.service.ACTION_ECR_BRIDGE");
        intent.setPackage("com.pos.ecr.service");
        try
        {
            // From API 26, services started with startService by a background app are restricted,
            // so the foreground variant is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                this.context.startForegroundService(intent);
            else
                this.context.startService(intent);

            // Binding can succeed even though startService threw nothing; bind keeps its last value
            // when any call above throws, so unbindService still releases an earlier binding.
            bind = this.context.bindService(intent, serviceConnection, Context.BIND_NOT_FOREGROUND);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception from starting or binding ends here, and the method returns the earlier
            // value of bind.
            Log.e(TAG, "The bind ECRService failed: service not found");
        }
        return bind;
    }

    /**
     * unbind ECRService
     */
    public void unbindService()
    {
        if (serviceConnection != null)
        {
            if (bind)
            {
                context.unbindService(serviceConnection);
                bind = false;
                // Android does not call onServiceDisconnected after a client unbinds, so the proxy
                // is cleared here.
                ecrService = null;
            }
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            Log.e(TAG, "onServiceConnected name: " + name);
            ECRService provider = ECRService.Stub.asInterface(service);
            // If the exchange fails, the binding stays open but ecrService stays null and the
            // callback is not told.
            if (setBinder(provider))
            {
                ecrService = provider;
                if (callback != null)
                    callback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            Log.e(TAG, "onServiceDisconnected name: " + name);
            // Called when the remote process dies; the binding is kept, so a later reconnection
            // repeats the setBinder exchange.
            ecrService = null;
            if (callback != null)
                callback.onServiceDisconnected();
        }

        private boolean setBinder(ECRService provider)
        {
            try
            {
                Binder binder = new Binder();
                // A negative result or any exception, such as a RemoteException, counts as
                // failure.
                return provider.setBinder(binder) >= 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }
    };
}
