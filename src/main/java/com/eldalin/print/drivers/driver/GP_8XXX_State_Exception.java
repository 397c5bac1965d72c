package com.eldalin.print.drivers.driver;

/**
 * A printer answered with a state that stops the ticket; state is a PrinterConnectState value.
 */
public class GP_8XXX_State_Exception extends Exception {

    private static final long serialVersionUID = 1L;

    private final int state;

    public GP_8XXX_State_Exception(String detailMessage, int state) {
        super(detailMessage);
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
