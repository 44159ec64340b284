package com.evrabex.ayy.view;

/** Hears a SwitchView turned on or off by the user. */
public interface SwitchChangeListener {
	void onSwitchChanged(boolean on);
}
