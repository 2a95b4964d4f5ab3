package com.evnebex.app.presentation.view.impl;

import android.os.Bundle;

/**
 * Utilizado para forzar la recarga
 */
public interface IForceReload {

	/**
	 * Método de entrada para iniciar el evento de recarga
	 * @param data: Objeto con información necesaria para iniciar una recarga
	 */
	public void forceReload(Bundle data);
	
}
