/*
 * Marker type that the host activity of AudioListFragment must implement. It declares no methods.
 */
package com.almerix.mp3player.fragment;

public interface OnGotoListListener {
}
