/*
 * Holds the CircularSeekBar it was built for, as a SeekBarCallback.
 */
package com.valsafen.jasper.utils;

final class CircularSeekBarListener implements SeekBarCallback {

    final CircularSeekBar seekBar;

    CircularSeekBarListener(CircularSeekBar seekBar) {
        this.seekBar = seekBar;
    }

}
