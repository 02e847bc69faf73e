package com.pos.connection.bridge;

interface ECRService
{
    int setBinder(IBinder binder);
}
