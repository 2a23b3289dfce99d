package com.daltara.ejingwu.standard.bean;

/**
 * Mail delivery part of a certificate record. The app reads nothing from it; the
 * delivery details come as EmsInfo.
 */
public class Ems {
}
