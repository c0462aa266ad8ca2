/*
 * Holds a reply's sub error number and a jump target, whose type and data say where the user is
 * sent. The fields are private and have no setters, so they are filled directly by whatever builds
 * the object and are only read back here.
 */
package com.bralefen.bean;

/**
 * Reply asking the user to bind a phone or verify their name first.
 */
public class BindPhoneBean {

    private int sub_errno;
    private JumpDataBean jump_data;

    public int getSub_errno() {
        return sub_errno;
    }

    public JumpDataBean getJump_data() {
        return jump_data;
    }

    public static class JumpDataBean {
        private String type;
        private DataBean data;

        public String getType() {
            return type;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private int force;

            public int getForce() {
                return force;
            }
        }
    }
}
