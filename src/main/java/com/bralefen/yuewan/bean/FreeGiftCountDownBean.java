/*
 * Holds a status code, a message and two int frozen-time values, with plain getters and setters
 * and no checks. The ints read 0 and msg reads null until set.
 */
package com.bralefen.yuewan.bean;

import com.lidroid.xutils.BaseBean;

public class FreeGiftCountDownBean extends BaseBean {
    /**
     *   code: 状态码
     *   msg: 描述信息
     *   totalFrozenTime: 总倒计时时间
     */
    private int code;
    private String msg;
    /**
     * Nothing here relates frozenTime to totalFrozenTime; neither is compared, clamped or kept
     * non-negative.
     */
    private int frozenTime;
    private int totalFrozenTime;

    public int getCode() {
        return code;
    }

    public int getFrozenTime() {
        return frozenTime;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalFrozenTime() {
        return totalFrozenTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFrozenTime(int frozenTime) {
        this.frozenTime = frozenTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTotalFrozenTime(int totalFrozenTime) {
        this.totalFrozenTime = totalFrozenTime;
    }
}
