// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): result of a state sent to the game.
package tech.sud.mgp.core;

public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int errCode, String msg);
}
