/*
 * Starts ContactService with an explicit intent on every broadcast it receives, without checking
 * the incoming intent's action.
 */
package com.wellerel.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellerel.app.service.ContactService;

public class BootReceiver  extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent sit = new Intent(context, ContactService.class);
        context.startService(sit);
    }
}
