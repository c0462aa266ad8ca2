// Stand-in for the iPayNow payment SDK: the outcome of a payment ("00" paid, "02" cancelled,
// "03" waiting for confirmation, anything else failed).
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
