/*
 * Callback that MyRelativeLayout calls when the tracked back key is released.
 */
package com.bririvan.thelastwar.utils.view;

public interface ImeBackKeyListener
{
    public abstract void onImeBack();
}
