package com.pribevel.wechatrestore.http.response;

/**
 * The envelope of calls that return no data: {code, message}; code "0" means success.
 */
public class BaseResponse {
    private String code;
    private String message;

    public static BaseResponse fail(String code, String message) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.message = message;
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isOk() {
        return "0".equals(code);
    }
}
