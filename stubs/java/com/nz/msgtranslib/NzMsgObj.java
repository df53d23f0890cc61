// Stand-in for NzMsgTransLib (not served by any registry here): one message (text plus timestamp) to or from the host.
package com.nz.msgtranslib;

public class NzMsgObj {
    String msg;
    long ts;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
