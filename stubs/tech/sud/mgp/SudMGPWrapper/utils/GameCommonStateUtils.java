// Stand-in for the SUD mini-game SDK's wrapper: turns a game's public message into display text.
package tech.sud.mgp.SudMGPWrapper.utils;

import java.util.Map;

import tech.sud.mgp.SudMGPWrapper.state.SudMGPMGState;

public class GameCommonStateUtils {
    private GameCommonStateUtils() {
    }

    /**
     * Joins the message parts: a text part in the given language (or its "default" text), a user
     * part as the user's name. Null when there is nothing to show.
     */
    public static String parseMGCommonPublicMessage(SudMGPMGState.MGCommonPublicMessage message, String language) {
        if (message == null || message.msg == null || message.msg.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (SudMGPMGState.PublicMessageMsg part : message.msg) {
            if (part == null) {
                continue;
            }
            if (part.phrase == 1 && part.text != null) {
                Map<String, String> text = part.text;
                String s = language == null ? null : text.get(language);
                if (s == null) {
                    s = text.get("default");
                }
                if (s != null) {
                    sb.append(s);
                }
            } else if (part.phrase == 2 && part.user != null && part.user.name != null) {
                sb.append(part.user.name);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}
