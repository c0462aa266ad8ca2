// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): result of SudMGP.initSDK.
package tech.sud.mgp.core;

public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int errCode, String msg);
}
