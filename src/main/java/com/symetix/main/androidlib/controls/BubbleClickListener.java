/*
 * One-method callback that receives an integer id for ViewProfile.
 */
package com.symetix.main.androidlib.controls;

public interface BubbleClickListener
{
    void ViewProfile(int id);
}
