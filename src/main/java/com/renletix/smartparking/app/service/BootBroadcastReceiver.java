/*
 * Starts MyParkService when the device-boot-completed broadcast arrives; broadcasts with any other
 * action are ignored.
 */
package com.renletix.smartparking.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 实现启动时自动开启service
 */
public class BootBroadcastReceiver extends BroadcastReceiver {    
    @Override    
    public void onReceive(Context ctx, Intent intent) {  
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
        	ctx.startService(new Intent(ctx,MyParkService.class));
        }
    }    
}
