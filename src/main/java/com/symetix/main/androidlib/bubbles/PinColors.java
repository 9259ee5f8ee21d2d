/*
 * Four pin colors, used as the key type of GLData's pins_coloured map.
 */
package com.symetix.main.androidlib.bubbles;

public enum PinColors {
    RED,
    BLUE,
    GREEN,
    YELLOW
}
