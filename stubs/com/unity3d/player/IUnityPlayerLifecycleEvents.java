// Stand-in for the Unity player (a host engine not available here): the host's lifecycle callbacks.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
}
