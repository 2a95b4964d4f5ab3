/*
 * Single-method callback interface whose implementers receive onGaSent with no arguments.
 */
package com.evnebex.app.domain.ga;

public interface IGaSendListener {

    public void onGaSent();

}
