package com.valsafen.jasper.utils;

public class ValsafenDecode {


    static {
        System.loadLibrary("ValsafenDecode");
    }


    /**
     * Implemented in the native ValsafenDecode library loaded above; calling it before that library
     * loads fails.
     */
    public native String Dat2JsonString(String packagePath, String datPath);
}
