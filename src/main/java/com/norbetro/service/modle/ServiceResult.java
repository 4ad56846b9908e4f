/*
 * Wraps the JSON returned by a server call and interprets its top-level fields. The string "ACK"
 * under "code" means success, "NACK" produces an error, and "data" and "detail" carry the payload.
 * getError converts a NACK response into a ServiceError and caches it. A result can also be built
 * directly from a ServiceError with no JSON at all.
 */
package com.norbetro.service.modle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Title：ServiceResult
 * Description：服务器返回数据商业逻辑部分
 */
public class ServiceResult extends Base {
    private static final long serialVersionUID = 1L;

    ServiceError _error;
    String _code;
    String _message;


    public String getCode() {
        if (null == _code) {
            _code = getString("code");
        }

        return _code;
    }

    public void setCode(String code) {
        _code = code;
    }

    public String getMessage() {
        if (null == _message) {
            _message = getString("message");
        }

        return _message;
    }

    public void setMessage(String message) {
        _message = message;
    }

    public ServiceResult() {

    }

    public ServiceResult(ServiceError error) {
        this._error = error;
    }

    /**
     * Throws a plain Exception for null, so a result built this way always has JSON to inspect.
     */
    public ServiceResult(JsonObject obj) throws Exception {
        if (obj == null) {
            throw new Exception();
        }
        _obj = obj;
    }

    public JsonObject get_obj() {
        return _obj;
    }

    public void set_obj(JsonObject obj) {
        _obj = obj;
    }

    /**
     * An error passed in at construction takes priority. Otherwise only a code equal to "NACK"
     * builds one, from the code and message strings, and it is cached so later calls return the
     * same instance. Any other code, or no JSON, gives null.
     */
    public ServiceError getError() {
        if (_error != null) {
            return _error;
        } else if (_obj != null && _obj.has("code") && "NACK".equals(_obj.get("code").getAsString())) {

            _error = new ServiceError(
                    _obj.getAsJsonPrimitive("code").getAsString(),
                    _obj.getAsJsonPrimitive("message").getAsString());
            return _error;
        }

        return null;
    }

    /**
     * Success requires "code" to be exactly the string "ACK". A missing code, a number or any
     * other string gives false, so isOK and getError can both report nothing for the same result.
     */
    public boolean isOK() {
        if (_obj != null) {
            JsonPrimitive result = _obj.getAsJsonPrimitive("code");

            if (result != null && result.isString()
                    && result.getAsString().equals("ACK")) {
                return true;
            }
        }
        return false;
    }

    public JsonElement getDetail() {
        return _obj.get("detail");
    }

    /**
     * Returns null when "data" is absent or is not a JSON object, for example when it holds an
     * array or a string.
     */
    public JsonObject getData() {
        if (_obj != null && _obj.has("data") &&_obj.get("data").isJsonObject() ) {
           return _obj.getAsJsonObject("data");
        }
        return null;
    }

}
