/*
 * Declares an empty class; it holds no constants or members.
 */
package com.daltara.ejingwu.standard.constans;

public class Constants {
}
