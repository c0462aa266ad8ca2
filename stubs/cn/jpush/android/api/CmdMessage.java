// Stand-in for the JPush SDK: the result of an SDK command.
package cn.jpush.android.api;

public class CmdMessage {
}
