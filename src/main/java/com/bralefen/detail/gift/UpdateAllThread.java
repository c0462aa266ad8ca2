/*
 * Runs one updateAll pass off the calling thread: seeds local versions, then requests server
 * versions, which are handled by UpdateAllVersionCallBack.
 */
package com.bralefen.detail.gift;

class UpdateAllThread extends Thread {

    final GiftBaseCache cache;
    final String reqPos;
    final boolean force;

    UpdateAllThread(GiftBaseCache cache, String name, String reqPos, boolean force) {
        super(name);
        this.cache = cache;
        this.reqPos = reqPos;
        this.force = force;
    }


    @Override
    public void run() {
        cache.initLocalVersions();
        cache.requestGiftVersions(this.reqPos, new UpdateAllVersionCallBack(this));
    }

}
