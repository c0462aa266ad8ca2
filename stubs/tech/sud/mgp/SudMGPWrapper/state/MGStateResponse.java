// Stand-in for the SUD mini-game SDK's wrapper: the reply body to a game request.
package tech.sud.mgp.SudMGPWrapper.state;

public class MGStateResponse {
    public static final int SUCCESS = 0;

    public int ret_code;
    public String ret_msg;
}
