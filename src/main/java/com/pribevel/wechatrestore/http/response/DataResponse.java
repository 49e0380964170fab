/*
 * Generic reply envelope holding a string code, a message and a typed payload. A code of "0" means
 * success: success() builds a reply with that code and the message "ok", and isOk checks for it.
 * fail() overwrites the code and message but leaves any data in place.
 */
package com.pribevel.wechatrestore.http.response;

/**
 * @Description: Http请求响应数据对象
 */
public class DataResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public DataResponse setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DataResponse setMessage(String message) {
        this.message = message;
        return this;
    }

    public T getData() {
        return data;
    }

    public DataResponse setData(T data) {
        this.data = data;
        return this;
    }

    public DataResponse<T> fail(String code, String errMsg) {
        this.code = code;
        this.message = errMsg;
        return this;
    }

    public boolean isOk() {
        // Throws NullPointerException when the code is null, for example when a reply carries no
        // code field.
        return getCode().equals("0");
    }

    /**
     * Returns the raw DataResponse type, so callers lose the generic type unless they cast.
     */
    public static <T> DataResponse success(T value) {
        DataResponse response = new DataResponse();
        response.setCode("0").setMessage("ok").setData(value);
        return response;
    }

    @Override
    public String toString() {
        return "BaseResponse{"
                + "code='"
                + code
                + '\''
                + ", message='"
                + message
                + '\''
                + ", data="
                + data
                + '}';
    }
}
