package com.evnebex.app.presentation.view.impl;

/**
 * Utilizado para notificar que algun contenido expandible ha cambiado de valor.
 */
public interface IExpandableContentChanged {
	
}
