/*
 * Carries the error text from a BoxCoder "error" response; getErrorCode returns it bare, while the
 * exception message prefixes it with "BoxCoder error => ".
 */
package com.cynoro.boji;

public class BoxcoderErrorException extends Exception {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public BoxcoderErrorException(String errorCode) {
        super(new StringBuffer().append("BoxCoder error => ").append(errorCode).toString());
        this.errorCode = errorCode;
    }
}
