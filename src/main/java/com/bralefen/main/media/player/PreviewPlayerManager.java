/*
 * Keeps preloaded preview players in insertion order and finds them by a linear scan on their url
 * field. add ignores a url already present. takeFirst removes the oldest and throws
 * NoSuchElementException when the list is empty.
 */
package com.bralefen.main.media.player;

import java.util.LinkedList;

public class PreviewPlayerManager {

    private LinkedList<IPlayer> players = new LinkedList<>();

    public IPlayer findPlayer(String url){
        for (int i = 0; i < players.size(); i++) {
            IPlayer iPlayer = players.get(i);
            if (iPlayer.url.equals(url)) {
                return iPlayer;
            }
        }
      return null;
    }

    public int size(){
        return players.size();
    }

    public void add(String url,IPlayer player){
        IPlayer p = findPlayer(url);
        if(p!=null){
            return;
        }
        players.add(player);
    }

    public IPlayer takeFirst() {
        return players.removeFirst();
    }
}
