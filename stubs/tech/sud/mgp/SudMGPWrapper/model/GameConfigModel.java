// Stand-in for the SUD mini-game SDK's wrapper: the UI settings the app sends to a game (which
// parts to hide, which buttons the app handles itself).
package tech.sud.mgp.SudMGPWrapper.model;

public class GameConfigModel {
    public int gameMode = 1;
    public int gameCPU = 0;
    public int gameSoundControl = 0;
    public int gameSoundVolume = 100;
    public GameUi ui = new GameUi();

    public static class GameUi {
        public UiItem ping = new UiItem();
        public UiItem level = new UiItem();
        public UiItem version = new UiItem();
        public UiItem start_btn = new UiItem();
        public UiItem join_btn = new UiItem();
        public UiItem cancel_join_btn = new UiItem();
        public UiItem share_btn = new UiItem();
        public UiItem lobby_players = new UiItem();
    }

    public static class UiItem {
        public boolean hide;
        public boolean custom;
    }
}
