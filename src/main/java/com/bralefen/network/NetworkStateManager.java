package com.bralefen.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.EventBusManager;
import com.bralefen.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateManager {
	
	private static NetworkStateManager instance;

	private final Set<Object> registered = new HashSet<>();

	/**
	 * Each connectivity broadcast posts a fresh NetWorkBean on the EventBus to the objects
	 * registered through register.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				EventBusManager.getInstance().getEventBus().post(getNetworkState(context));
			}
		}
	};

	private NetworkStateManager() {
	}

	public static synchronized NetworkStateManager getInstance() {
		if (instance == null) {
			instance = new NetworkStateManager();
		}
		return instance;
	}

	/**
	 * Maps getNetworkType codes to state: 0 keeps state 0 with the default name, 2→1, 3→2, 5→3,
	 * 4→4, and any other code gives -1.
	 */
	public NetWorkBean getNetworkState(Context context) {
		NetWorkBean bean = new NetWorkBean();
		bean.state = 0;
		bean.name = StringUtils.getString(com.bralefen.R.string.net_state_default);
		int netType = HttpUtilsLite.getNetworkType(context);
		switch (netType) {
		case HttpUtilsLite.NETWORK_UNKNOWN:
			break;
		case HttpUtilsLite.NETWORK_WIFI:
			bean.state = 1;
			bean.name = StringUtils.getString(com.bralefen.R.string.net_state_wifi);
			break;
		case HttpUtilsLite.NETWORK_MOBILE_NET:
			bean.state = 2;
			bean.name = StringUtils.getString(com.bralefen.R.string.net_state_3gnet);
			break;
		case HttpUtilsLite.NETWORK_MOBILE_WAP:
			bean.state = 3;
			bean.name = StringUtils.getString(com.bralefen.R.string.net_state_3gwap);
			break;
		case HttpUtilsLite.NETWORK_2G:
			bean.state = 4;
			bean.name = StringUtils.getString(com.bralefen.R.string.net_state_2g);
			break;
		default:
			bean.state = -1;
			bean.name = StringUtils.getString(com.bralefen.R.string.net_state_none);
			break;
		}
		return bean;
	}

	/**
	 * obj is registered on the EventBus only once, and the receiver is registered with the
	 * application context when the first object registers; pair each call with unregister.
	 */
	public void register(Object obj) {
		if (!EventBusManager.getInstance().getEventBus().isRegistered(obj)) {
			EventBusManager.getInstance().getEventBus().register(obj);
		}
		if (registered.isEmpty()) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			AppEnvLite.getContext().registerReceiver(connectivityReceiver, filter);
		}
		registered.add(obj);
	}

	/**
	 * Exceptions are swallowed, including the one Android throws when the receiver is not
	 * registered. The receiver is unregistered and the singleton cleared once no object registered
	 * through register is left. Clearing the singleton means the next getInstance creates a new manager
	 * with a new receiver.
	 */
	public void unregister(Object obj) {
		try {
			if (EventBusManager.getInstance().getEventBus().isRegistered(obj)) {
				EventBusManager.getInstance().getEventBus().unregister(obj);
			}
			registered.remove(obj);
			if (!registered.isEmpty()) {
				return;
			}
			if (connectivityReceiver != null) {
				AppEnvLite.getContext().unregisterReceiver(connectivityReceiver);
			}
		} catch (Exception e) {
		}
		instance = null;
	}

}
