package com.yo.tv.database.remote;

/**
 * One function of a remote-control code set (e.g. "POWER", "VOL_UP") with its IR codes, as
 * listed by the IR-code service.
 */
public class Function {

    private long setId;
    private String function;
    private String code1;
    private String code2;

    public Function() {
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setSetId(long setId) {
        this.setId = setId;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }

    public void setCode2(String code2) {
        this.code2 = code2;
    }
}
