/*
 * An empty marker type that CircularSeekBarListener implements.
 */
package com.valsafen.jasper.utils;

public interface SeekBarCallback {
}
