/*
 * Wraps a Context to start the DataManager service, bind to it, and expose the bound instance
 * through service(). The constructor both starts and binds, so the requester is started by
 * onStart. service() returns null until onServiceConnected fires asynchronously, and then the
 * overridable onConnected hook runs. Close tears down in order: service destroy callback, unbind,
 * stop.
 */
package com.elveza.android.trust.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class DataManagerServiceConnection extends ContextWrapper{
	private DataManager data_manager = null;
	private boolean mIsBound;
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast only works for the in-process LocalBinder that DataManager.onBind returns.
			data_manager = ((DataManager.LocalBinder) service).getService();
			onConnected();
		}

		public void onServiceDisconnected(ComponentName className) {
			// Called when the connection with the service has been lost
			data_manager = null;
		}
	};
	
	public DataManagerServiceConnection(Context base) {
		super(base);
		startService(new Intent(this, DataManager.class));
		doBindService();
	}
	
	public boolean ismIsBound() {
	    return mIsBound;
	}


	private void doBindService() {

        bindService(new Intent(this, DataManager.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;

		
	}
	private void doUnbindService() {
        // The guard makes repeated Close calls skip unbinding; if unbindService throws, mIsBound
        // stays true.
        if (mIsBound) {
        	// Detach our existing connection.
        	try{
        		unbindService(mConnection);
        		mIsBound = false;
        	}catch(Exception e){
        		
        	}
            
        }
    }
	
	public DataManager service()
	{
		return data_manager;
	}
	
	public void onConnected()
	{
		
	}
	
	public void Close()
	{
		if(data_manager!=null)
			data_manager.onDestroy();
		doUnbindService ();
		stopService(new Intent(this, DataManager.class));
	}
}
