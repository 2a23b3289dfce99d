/*
 * Declares a single constant, so every LayoutMode value sent to the engine carries that one name.
 */
package com.valvirex.shared;

/**
 * How the call engine lays out the call's video; sent to it by constant name.
 */
public enum LayoutMode {
	kLayoutModeNemoApp
}
