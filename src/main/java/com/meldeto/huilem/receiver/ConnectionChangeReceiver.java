/*
 * Starts SendNoticeService whenever a broadcast arrives and the active network reports it is
 * connected; with no active network, or one that is not connected, nothing is started.
 */
package com.meldeto.huilem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.meldeto.huilem.service.SendNoticeService;

public class ConnectionChangeReceiver extends BroadcastReceiver{

    /**
     * ACTION is the connectivity-change broadcast that SendNoticeService adds to its filter when
     * it registers this receiver at runtime.
     */
    public static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean success = false;  
        ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (mConnectivity == null) {  
            success = false;  
        }  
        NetworkInfo netinfo = mConnectivity.getActiveNetworkInfo();  
        if (netinfo == null) {  
            success = false;  
        }  
        //判断是否连接上了  
        if (netinfo != null && netinfo.isConnected()) {  
            success = true;
        }
        // success ends up true only when an active network exists and isConnected() holds. Calling
        // startService on a running IntentService queues another intent rather than creating a
        // second instance.
        if(success){
            Intent serviceIntent= new Intent(context, SendNoticeService.class);
            context.startService(serviceIntent);
            Log.i("service","start service");
        }
    }
}
