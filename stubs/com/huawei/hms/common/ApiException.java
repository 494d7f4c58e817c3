// Stand-in for the HMS push host: the exception its calls declare.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
