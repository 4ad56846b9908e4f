/*
 * Carries the code and message of a failed service call. Both constructors set these fields
 * directly; a getter falls back to the backing JSON's "code" or "message" string only while its
 * field is null. The two constants are the codes used for a parse failure and for an unknown
 * error.
 */
package com.norbetro.service.modle;

/**
 * Title：ServiceError
 */
public class ServiceError extends Base {
    /**
     * 网络请求解析错误
     */
    public static final String ERROR_CODE_PARSE = "1000";

    /**
     * 未知错误
     */
    public static final String ERROR_CODE_UNKNOWN = "2";

    private static final long serialVersionUID = 1L;

    String _code;
    String _message;

    /**
     * Fills in a fixed generic network-error message when only a code is known.
     */
    public ServiceError(String code) {
        super();
        this._code = code;
        this._message = "网络请求出错";
    }

    public ServiceError(String code, String message) {
        super();
        this._code = code;
        this._message = message;
    }


    /**
     * Because both constructors set _code, the JSON fallback only matters after a null argument or
     * set_code(null).
     */
    public String get_code() {
        if (null == _code) {
            _code = getString("code");
        }
        return _code;
    }

    public void set_code(String _code) {
        this._code = _code;
    }

    public String get_message() {
        if (null == _message) {
            _message = getString("message");
        }
        return _message;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

}
