/*
 * Makes the Unity player activity forward its lifecycle callbacks, activity and permission
 * results, new intents, configuration changes, saved state and finish to the static SdkCenterMgr
 * hooks, and route every getResources call through that manager. Most overrides run the base
 * method first and then notify the manager; onDestroy and finish notify the manager first.
 * onWindowFocusChanged only calls the base method, and onRequestPermissionsResult calls only the
 * manager.
 */
package com.fenrelia.usdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.fenrelia.usdk.vendor.SdkCenterMgr;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UsdkMainActivity extends UnityPlayerActivity
{
	/**
	 * Exposes the UnityPlayer field inherited from UnityPlayerActivity to code holding this
	 * activity.
	 */
	public UnityPlayer getUnityPlayer()
	{
		return mUnityPlayer;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs only after the base activity has finished its own creation, and receives the same
		// saved-state Bundle, which may be null on a fresh start.
		SdkCenterMgr.onActivityCreate(this,savedInstanceState);
	}
			
	@Override
	public Resources getResources() {
		// The manager gets the default Resources and this activity, and whatever it returns is
		// what the activity uses.
		return SdkCenterMgr.getResources(super.getResources(),this);
	}
		
    @Override
    protected void onStart() {
    	
    	super.onStart();
    	SdkCenterMgr.onStart();
    	
    }
    
    @Override
	public void onDestroy() {
		// The manager is torn down before the base onDestroy, while the activity is still fully
		// alive.
		SdkCenterMgr.onDestroy();

        super.onDestroy();
    }  
    @Override  
	public void onRestart() {
		super.onRestart();
		SdkCenterMgr.onRestart();
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		SdkCenterMgr.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		SdkCenterMgr.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		SdkCenterMgr.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkCenterMgr.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The base method is not called, so permission results reach only the manager.
		SdkCenterMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		SdkCenterMgr.onNewIntent(intent);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
		SdkCenterMgr.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		SdkCenterMgr.onSaveInstanceState(outState);
	}

	@Override
	public void finish(){
		// The manager is notified before the activity starts finishing.
		SdkCenterMgr.finish();
		super.finish();
	}
}
