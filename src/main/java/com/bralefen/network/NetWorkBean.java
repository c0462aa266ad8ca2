package com.bralefen.network;

/**
 * Network state posted on the EventBus by NetworkStateManager: state -1 none, 0 unknown, 1 wifi,
 * 2 3gnet, 3 3gwap, 4 2g, with a readable name.
 */
public class NetWorkBean {

	public int state;

	public String name;

	/**
	 * Implemented by pages that keep the last network state they were told of.
	 */
	public interface NetWorkObserver {
		NetWorkBean getNetWorkBean();
	}
}
