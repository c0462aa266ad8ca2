package com.bralefen.bean;

/**
 * A user as the audience and message lists send it, with the student verification in its own
 * object; UserHttpManager copies that object into the flat fields.
 */
public class MessageAuthorBean extends AuchorBean {

    public String vs_realname;
    public String vs_school;
    public String option_student;
    public VerifyStudent verify_student;

    public static class VerifyStudent {
        public int vs_status;
        public String vs_realname;
        public String vs_school;
        public String option_student;
    }
}
