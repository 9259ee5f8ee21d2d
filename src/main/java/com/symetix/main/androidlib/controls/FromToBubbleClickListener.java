/*
 * One-method callback that receives the two ints fromto and side.
 */
package com.symetix.main.androidlib.controls;

public interface FromToBubbleClickListener
{
    void SetFromTo (int fromto, int side);
}
