/*
 * Keeps dialog beans in arrival order in a synchronized Vector; H5DialogManager also reads items
 * directly to copy it and to log its size.
 */
package com.bralefen.h5Dialog;

import java.util.Vector;

class H5DialogQueue{

    /**
     * Package-visible for the manager's direct access; duplicates are allowed, and remove drops
     * only the first equal element.
     */
    Vector<PRoomH5Bean> items;

    H5DialogQueue() {
        items = new Vector<>();
    }

    /**
     * 清空队列中数据
     */
    public void clear(){
        items.clear();
    }

    /**
     * 查看队列头部数据
     */
    public PRoomH5Bean peek(){
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    /**
     * 是否有数据
     */
    public boolean isNotEmpty(){
        return  !items.isEmpty();
    }

    /**
     * 入队
     */
    public void push(PRoomH5Bean val){
        items.add(val);
    }

    /**
     * 取出数据
     */
    public void remove(PRoomH5Bean bean) {
        items.remove(bean);
    }
}
