// Stand-in for the SUD mini-game SDK's wrapper: stock replies to a game request.
package tech.sud.mgp.SudMGPWrapper.utils;

import tech.sud.mgp.SudMGPWrapper.state.MGStateResponse;
import tech.sud.mgp.core.ISudFSMStateHandle;

public class ISudFSMStateHandleUtils {
    private ISudFSMStateHandleUtils() {
    }

    /** Replies ret_code 0 to the game. */
    public static void handleSuccess(ISudFSMStateHandle handle) {
        if (handle == null) {
            return;
        }
        MGStateResponse response = new MGStateResponse();
        response.ret_code = MGStateResponse.SUCCESS;
        response.ret_msg = "success";
        handle.success(SudJsonUtils.toJson(response));
    }
}
