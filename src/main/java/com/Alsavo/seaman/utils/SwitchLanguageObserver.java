/*
 * An Observer that adds itself to the given observable when it is built and forwards each
 * notification to one ObserverChange callback, ignoring the observable and data arguments.
 */
package com.Alsavo.seaman.utils;

import java.util.Observable;
import java.util.Observer;

/**
 * 切换语言观察者: registers itself and calls back on the notifying thread.
 */
public class SwitchLanguageObserver implements Observer {
	private ObserverChange observerChange;

	public SwitchLanguageObserver(SwitchLanguageObservable obs) {
		obs.addObserver(this);
	}

	public void setOnObserverChange(ObserverChange observerChange) {
		this.observerChange = observerChange;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications that arrive before a callback is set are dropped.
		if (observerChange != null) {
			observerChange.observerChange();
		}
	}

	public interface ObserverChange {
		void observerChange();
	}
}
