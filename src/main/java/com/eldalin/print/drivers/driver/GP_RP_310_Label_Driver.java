/*
 * Reuses GP_Label_Driver unchanged, giving this model only its own TAG.
 */
package com.eldalin.print.drivers.driver;

public class GP_RP_310_Label_Driver extends GP_Label_Driver{
    public static final String TAG = GP_RP_310_Label_Driver.class.getSimpleName();
}
