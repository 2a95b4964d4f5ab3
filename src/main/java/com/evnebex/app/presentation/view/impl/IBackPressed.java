package com.evnebex.app.presentation.view.impl;

/**
 * Utilizado para comunicar que un evento del back button esta siendo interceptado
 */
public interface IBackPressed {

	/**
	 * Método de entrada de back button
	 * @return si esta siendo atendido (no debe pasar a la siguiente capa)
	 */
	public boolean handleBackPress();
}
