/*
 * An Observable whose notifyObservers always reaches the registered observers on the calling
 * thread, without a separate setChanged call.
 */
package com.Alsavo.seaman.utils;

import java.util.Observable;

/**
 * 切换语言被观察者: one per process, held by the application.
 */
public class SwitchLanguageObservable extends Observable {

	@Override
	public void notifyObservers() {
		// Observable notifies nobody unless it is marked changed first.
		setChanged();
		super.notifyObservers();
	}
}
