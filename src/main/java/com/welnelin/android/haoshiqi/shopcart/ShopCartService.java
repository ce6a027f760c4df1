/*
 * Counts down the shopping cart's remaining time. Each start replaces the timer with a daemon
 * Timer that every second reads ShopCartUtils.getLeftTime and posts WARNING, CLEAR or COUNT to a
 * main-thread Handler. The handler forwards these to a ShopCartCountListener, or shows tips when
 * none is set. On CLEAR it empties the cart locally and sends a ShopCartClearRequest. Activities
 * reach the service through ShopCartBinder to set the listener, and unbinding drops it.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welnelin.android.haoshiqi.apirequest.ShopCartClearRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartCountListener;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ShopCartService extends Service {

	private final static int CLEAR = 1;
	private final static int WARNING = 2;
	private final static int COUNT = 3;
	private TimerTask timerTask;
	private Timer timer;
	private boolean isClear;
	private Handler handler;
	private ShopCartBinder shopCartBinder;
	private ShopCartCountListener shopCartCountListener;
	private ShopCartClearRequest clearRequest;
	
	public ShopCartService() {}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The binder is created only here, so onBind returns null if the service is bound before
		// it has been started.
		if(shopCartBinder == null){
			shopCartBinder = new ShopCartBinder();
		}
		if(timer != null){
			timer.cancel();
		}
		if(timerTask != null){
			timerTask.cancel();
		}
		initCountTask();
		return START_STICKY;
	}
	
	@SuppressLint("HandlerLeak")
	private void initCountTask(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				// Cart already empty at expiry: just stop ticking.
				boolean isClear = msg.what == CLEAR;
				if(ShopCartUtils.getShopCartCount() == 0 && isClear){
					timerTask.cancel();
				}else if(shopCartCountListener != null){
					// Every non-CLEAR tick, COUNT or WARNING, pushes the formatted remaining time.
					if(!isClear){
						shopCartCountListener.onCount(ShopCartUtils.getLeftTimeFormat());
					}
					switch (msg.what) {
					case CLEAR:
						shopCartCountListener.onClear();
						doClear();
						break;
					case WARNING:
						shopCartCountListener.onWarning();
						break;
					}
				}else{										//在使用过程中跳到其他地方，清除购物车
					// Without a listener, COUNT ticks are ignored; only WARNING and CLEAR show
					// tips.
					switch (msg.what) {
					case CLEAR:
						ShopCartUtils.showWarningTips(isClear, false);
						doClear();
						break;
					case WARNING:
						ShopCartUtils.showWarningTips(isClear, false);
						break;
					}
				}
			};
		};
		timer = new Timer(true);
		timerTask = new TimerTask() {
			
			@Override
			public void run() {
				long leftTime = ShopCartUtils.getLeftTime();
				// These are equality checks, so WARNING fires only on a tick that reads exactly
				// 600, and CLEAR only on one that reads exactly 0.
				if(leftTime == 600){
					handler.sendEmptyMessage(WARNING);
				}else if(leftTime == 0){
					handler.sendEmptyMessage(CLEAR);
				}else{
					handler.sendEmptyMessage(COUNT);
				}
			}
		};
		// First run is immediate, then every 1000 ms on the timer thread; the handler moves the
		// work to the thread that created it.
		timer.schedule(timerTask, 0, 1000);
	}
	
	private void doClear(){
		ShopCartUtils.clearSelectedSkuIds();
		ShopCartUtils.saveShopCartCount(0);		//清空购物车数量
		// Stops further ticks of this task until the next start creates a new one.
		timerTask.cancel();
		// Any clear request still pending is cancelled before a new one replaces it.
		if(clearRequest != null){
			clearRequest.cancelRequest();
		}
		clearRequest = new ShopCartClearRequest(new DataCallback<Envelope>() {
			@Override
			public void onSuccess(Envelope info) {
				// Once the server clear succeeds the listener is dropped, so later messages fall
				// to the no-listener branch.
				shopCartCountListener = null;
			}
			
			@Override
			public void onError(int code, String error) {
			}
		});
		clearRequest.setTarget(ShopCartService.this);
		clearRequest.doRequest(null);
	}
	
	public void setShopCartCountListener(ShopCartCountListener shopCartCountListener){
		this.shopCartCountListener = shopCartCountListener;
	}
	
	public class ShopCartBinder extends Binder {		//用于activity与Service交互
		public ShopCartService getService(){
			return ShopCartService.this;
		}
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		shopCartCountListener = null;
		// Returning true makes the system call onRebind on the next bind.
		return true;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return shopCartBinder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
