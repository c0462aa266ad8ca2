/*
 * An Exception carrying an integer errorType, 0 by default, and its own cause field that getCause
 * returns. Constructors that take a cause pass it to Exception and also store it in that field,
 * while the message-only ones leave getCause null. toString shows the type and the message.
 */
package com.bralefen.network;

/**
 * Http错误结果封装
 * 
 */
public class HttpError extends Exception {

    /**
     * 错误类型
     */
    public int errorType = ErrorType.ERROR_TYPE_0;
    
    public interface ErrorType {
        public static final int ERROR_TYPE_0 = 0;
        public static final int ERROR_TYPE_1 = 1;
        public static final int ERROR_TYPE_2 = 2;
        public static final int ERROR_TYPE_3 = 3;
        public static final int ERROR_TYPE_4 = 4;
        public static final int ERROR_TYPE_5 = 5;

    }
    /**
     * getCause returns only this field, which is set by setCause or by the constructors
     * that take a cause.
     */
    private Throwable cause;
    public HttpError(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Only the field changes; the cause held by Exception stays as the constructor set it.
     */
    public void setCause(Throwable cause){
        this.cause  = cause;
    }
    @Override
    public Throwable getCause(){
        return cause;
    }
    @Override
    public String toString(){
      return "HttpError{"+
              "mErrorType="+errorType+
              "msg="+getMessage()+
              "}";
    }

    public int getErrorType(){
        return errorType;
    }
    public HttpError(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        setCause(cause);
    }
    
    /**
     * 设置错误类型
     */
    public void setErrorType(int errorType){
        this.errorType=errorType;
    }

    public HttpError(Throwable cause) {
        super(cause);
        setCause(cause);
    }
    
    public HttpError(Throwable cause, int errorType) {
        super(cause);
        setCause(cause);
        this.errorType=errorType;
    }
    
    /**
     * Sets the type but leaves the cause null.
     */
    public HttpError(String detailMessage, int errorType) {
        super(detailMessage);
        this.errorType=errorType;
    }
}
