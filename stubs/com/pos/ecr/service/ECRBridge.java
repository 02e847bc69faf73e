// Stand-in for the ECR service app (package com.pos.ecr.service), another program on the terminal
// that no machine here has: it keeps the client's binder and accepts every link.
package com.pos.ecr.service;

import android.os.IBinder;

import com.pos.connection.bridge.ECRService;

public class ECRBridge extends ECRService.Stub
{
    public IBinder client;

    @Override
    public int setBinder(IBinder binder)
    {
        client = binder;
        return 0;
    }
}
