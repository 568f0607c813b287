// Part of the AppLovin MAX stand-in (ad service, not rebuilt here): a load or display error.
package com.applovin.impl.standin;

import com.applovin.mediation.MaxError;

public final class StandInError implements MaxError {
    private final int code;
    private final String message;

    public StandInError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static StandInError forCode(int code) {
        return new StandInError(code, code == 204 ? "No Fill" : "Load failed (" + code + ")");
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
