// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): the reply handle of a game request.
package tech.sud.mgp.core;

public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}
