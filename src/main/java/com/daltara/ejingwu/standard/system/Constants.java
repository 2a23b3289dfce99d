/*
 * Declares a Constants class that has no members.
 */
package com.daltara.ejingwu.standard.system;

public class Constants {
}
